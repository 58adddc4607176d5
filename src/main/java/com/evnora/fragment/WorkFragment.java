/*
 * Shows a three-column grid of one user's published videos with pull-to-refresh and load-more.
 * newInstance stores "toType" and "toUserId"; initView reads them, configures GridVideoWorkAdapter
 * and calls loadData. loadData requests page mPageNum and either replaces or appends rows,
 * depending on the response's first-page flag. The refresh layout's no-more-data state follows the
 * response's hasNextPage flag.
 */
package com.evnora.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evnora.activity.BaseFragment;
import com.evnora.adapter.GridVideoWorkAdapter;
import com.evnora.utils.ShortVideoHttpUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.ShortVideoBean;
import com.weldatia.yuecoolchat.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WorkFragment extends BaseFragment {
    private RecyclerView recyclerview;
    /**
     * Static, so the list is shared by every instance of this fragment; loadData keeps it in step
     * with the adapter.
     */
    public static List<DynamicBean> mData = new ArrayList<>();
    private GridVideoWorkAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int mPageNum = 1;
    /**
     * Default used when the fragment has no arguments.
     */
    private String toType = "2";
    private String toUserId;
    private RosterElementEntity localUserInfo;

    /**
     * The canDelete value is stored under the "toType" key.
     */
    public static WorkFragment newInstance(String canDelete, String toUserId) {
        WorkFragment homeFragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toType", canDelete);
        bundle.putString("toUserId", toUserId);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initView() {
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        try {
            // A missing key yields null without an exception; only null arguments reach the catch.
            toType = getArguments().getString("toType");
        } catch (Exception e) {
            toType = "2";
        }
        try {
            toUserId = getArguments().getString("toUserId");
        } catch (Exception e) {
            // Falls back to the local user's own id when there are no arguments.
            toUserId = localUserInfo.getUser_uid();
        }
        recyclerview = mRootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new GridVideoWorkAdapter(getActivity());
        recyclerview.setAdapter(adapter);
        adapter.setType(2);
        adapter.setToType(toType);
        adapter.setToUserid(toUserId);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the server return its first page, which replaces the grid
                // instead of appending.
                mPageNum = 1;
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        ShortVideoHttpUtil.getSearchPublishsPages(localUserInfo.getUser_uid(), mPageNum, "", toUserId, "", toType, "person", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                if (!StringUtils.isEmpty(response)) {
                    // The page counter advances only on a non-empty response, so an empty reply
                    // retries the same page next time.
                    mPageNum += 1;
                    ShortVideoBean shortVideoBean = new Gson().fromJson(response, ShortVideoBean.class);
                    if (shortVideoBean.isFirstPage()) {
                        mData.clear();
                        adapter.setVideoBean(shortVideoBean.getList());
                    } else {
                        adapter.addVideoBean(shortVideoBean.getList());
                    }
                    // Passes the adapter the next page number to request.
                    adapter.setmPageNum(mPageNum);
                    mData.addAll(shortVideoBean.getList());
                    refreshLayout.finishRefresh();
                    // hasNextPage decides whether load-more stays enabled or shows the
                    // no-more-data footer.
                    if (shortVideoBean.isHasNextPage()) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // On an empty response both indicators stop and the data and counter stay
                    // unchanged.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
