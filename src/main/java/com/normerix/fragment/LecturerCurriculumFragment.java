/*
 * Lists the courses for one user, whose id is passed in under the "type" argument key.
 * onCreateView wires up the list and refresh views and then calls initView, which sends the first
 * request and sets up pull-to-refresh and load-more. Both gestures re-run the same request, and
 * each non-empty reply replaces the list. A row tap opens the course detail screen using the most
 * recently parsed list.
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
import com.guoxuerongmei.app.R;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.adapter.KnowledgeRecommendAdapter;
import com.normerix.bean.CurriculumBean;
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

/**
 * Implements OnRecyclerMultipleClickListener because the adapter is constructed with this fragment
 * and reports row taps to onclick.
 */
public class LecturerCurriculumFragment extends Fragment implements OnRecyclerMultipleClickListener {
    private RecyclerView recyclerView;
    private KnowledgeRecommendAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    private int mPageNum = 1;
    private int mPageSize = 20;
    public String Tag;
    private List<CurriculumBean> mBean;
    private RosterElementEntity localUser;
    private String type;

    /**
     * Stores the value under "type" for initView, which must find it there; getArguments() is null
     * without it. loadDatas sends this value as "userId".
     */
    public static LecturerCurriculumFragment newInstance(String type) {
        LecturerCurriculumFragment fragment = new LecturerCurriculumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecturer_curriculum, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // The tag "LecturerCurriculumFragment" labels the course request, and onDestroyView
        // cancels requests by it. It is set before initView sends anything.
        Tag = getClass().getSimpleName();
        localUser = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        initView();

        return view;


    }

    public void initView() {
        // Read before loadDatas runs, because the request sends it as the "userId" parameter.
        type = getArguments().getString("type");
        initRecycler();
        // Both gestures call loadDatas. The boolean only sets the second argument passed to
        // HttpCallback.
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
        // First load when the view is built. mAdapter already exists at this point, so the reply
        // can call setList.
        loadDatas(true);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new KnowledgeRecommendAdapter(LecturerCurriculumFragment.this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        // Indexes mBean, the last list parsed in loadDatas, not the adapter's data. A tap is only
        // valid once a non-empty reply has filled mBean; before that, mBean is null.
        startActivity(new Intent(getActivity(), CurriculumDetailActivity.class).putExtra("id", "" + mBean.get(position).getId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests labelled with Tag so no callback updates views after the view is
        // destroyed.
        HttpUtil.cancel(Tag);
    }

    private void loadDatas(boolean isOnRefresh) {
        // Requests the courses for the given user, with orderType=1 and no page number or page
        // size.
        HttpClient.getInstance().post("lecturer/getCurriculums", Tag)
                .params("orderType", 1)
                .params("userId", type)
                .execute(new HttpCallback(this, !isOnRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Empty data and "[]" both leave mBean and the list as they were, but the
                        // spinners still stop. Any other reply replaces both.
                        if (!StringUtils.isEmpty(data) && !"[]".equals(data)) {
                            mBean = JSONArray.parseArray(data, CurriculumBean.class);
                            mAdapter.setList(mBean);
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // super.onError runs before the indicators finish, so the refresh or
                        // load-more spinner always stops on failure.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }


}
