/*
 * Lists the logged-in user's prescription orders for one status code, fetched from
 * "doctor/prescriptionList". newInstance stores the status as showType, and onCreateView sets up
 * the views, request tag, adapter and refresh listener. onResume calls loadData, so the list is
 * fetched again every time the fragment resumes, and each response replaces the whole adapter
 * list. Tapping an item with click type 0 or 1 opens the detail screen with that item as JSON.
 */
package com.galvorio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvorio.MyPrescriptionOrderDetailActivity;
import com.galvorio.adapter.MyPrescriptionOrderAdapter;
import com.galvorio.bean.PrescriptionListBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

public class MyPrescriptionOrderFragment extends Fragment implements OnRecyclerMultipleClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Sent as the "status" request parameter; 0 when the argument is missing.
     */
    private int showType;

    private MyPrescriptionOrderAdapter mAdapter;
    private List<PrescriptionListBean> mBean;
    private int page = 1,
            limit = 20;
    /**
     * Supplies the "userId" parameter. It is read in onCreateView, which runs before the first
     * onResume and so before any loadData call.
     */
    private RosterElementEntity localUserInfo=null;

    public String Tag;


    public static MyPrescriptionOrderFragment newInstance(int showType) {
        MyPrescriptionOrderFragment fragment = new MyPrescriptionOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_prescription_order, null);
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Tag unique to this instance: class name, "_" and identity hash. Requests are posted
        // under it and onDestroyView cancels by it.
        Tag = getClass().getSimpleName() + "_" + System.identityHashCode(this);
        // Load more is off because every response replaces the full list, so only pull-to-refresh
        // reloads.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mAdapter = new MyPrescriptionOrderAdapter(this, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Requires arguments, as set by newInstance; the default 0 applies only when the key
        // itself is absent.
        showType = getArguments().getInt("showType", 0);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Wired for completeness, but with load more disabled above this callback is not
                // reached through the layout.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, for example when coming back from the detail screen, so status
        // changes show without a manual refresh.
        loadData();
    }

    @Override
    public void onclick(int position, int type) {
        // Click types 0 and 1 both open the detail screen for the item at position; any other type
        // does nothing.
        switch (type) {
            case 0:
            case 1:
                startActivity(new Intent(getActivity(), MyPrescriptionOrderDetailActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getList().get(position))));
                break;
            default:
                break;
        }
    }


    /**
     * 获取处方订单列表
     */
    private void loadData() {
        HttpClient.getInstance().post("doctor/prescriptionList", Tag)
                .params("userId", localUserInfo.getUser_uid())
                .params("status", showType)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        page++;
                        mBean = JSONObject.parseArray(data, PrescriptionListBean.class);
                        // setList replaces rather than appends, matching a single request that
                        // carries no page parameter.
                        mAdapter.setList(mBean);
                        // Only the refresh indicator is stopped on success, since load more is
                        // disabled.
                        mSmartRefreshLayout.finishRefresh();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Stops both indicators after the base callback has handled the error.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's pending requests by its own tag once the view is gone.
        HttpUtil.cancel(Tag);
    }
}
