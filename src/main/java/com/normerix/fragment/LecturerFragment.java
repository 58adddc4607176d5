/*
 * Lists the lecturers of one category, given as the "type" argument, and opens a detail screen for
 * a tapped row. onCreateView binds the views, turns off load-more and calls initView. initView
 * sets up the adapter, wires pull-to-refresh and issues the first request. loadDatas posts to
 * "lecturer/getLecturer" with categoryId and hands each non-empty reply to the adapter as a whole
 * list. The tag built from the class name is sent with the request and is also passed to
 * HttpUtil.cancel in onDestroyView.
 */
package com.normerix.fragment;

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

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.normerix.activity.LecturerDetailActivity;
import com.normerix.adapter.LecturerAdapter;
import com.normerix.bean.TeacherBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

public class LecturerFragment extends Fragment implements OnRecyclerMultipleClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private List<TeacherBean> mList;
    private LecturerAdapter mAdapter;
    /**
     * Reset to 1 on refresh and increased after each successful reply; the request itself sends
     * only categoryId.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    public String Tag;
    private String type;
    private RosterElementEntity localUserInfo;

    public static LecturerFragment newInstance(String type) {
        LecturerFragment fragment = new LecturerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecturer, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(false);
        // The class's simple name, "LecturerFragment", so every instance of this fragment uses the
        // same tag.
        Tag = getClass().getSimpleName();
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        initView();
        return view;
    }

    public void initView() {
        // Must be set before loadDatas runs, because it is sent as categoryId.
        type = getArguments().getString("type");
        initRecycler();
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadDatas(true);
            }
        });
        loadDatas(true);

    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed in as the OnRecyclerMultipleClickListener, so row clicks arrive
        // in onclick.
        mAdapter = new LecturerAdapter(this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int value) {
        // position indexes the adapter's current data list, and value is ignored; the tapped item
        // is serialized with Gson and passed as the "bean" string extra.
        startActivity(new Intent(getActivity(), LecturerDetailActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getmData().get(position))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtil.cancel(Tag);
    }


    private void loadDatas(boolean model) {
        HttpClient.getInstance().post("lecturer/getLecturer", Tag)
                .params("categoryId", type)
                .execute(new HttpCallback(LecturerFragment.this, !model) {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        mPageNum++;
                        // An empty reply leaves the adapter's current list as it was; both
                        // branches finish the refresh and load-more indicators so neither stays
                        // showing.
                        if (!StringUtils.isEmpty(data)) {
                            mList = JSONArray.parseArray(data, TeacherBean.class);
                            mAdapter.setList(mList);
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        // super.onError runs first, and then the indicators are finished so that a
                        // failed request does not leave them spinning.
                        super.onError(code, error);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }


}
