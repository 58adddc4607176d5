/*
 * Shows the local user's short videos in a two-column staggered grid, fetched one page at a time
 * for the area code stored under "adcode". Pull-to-refresh restarts at page one and load-more asks
 * for the next page; both go through loadData. Each successful page goes to the adapter and also
 * to the static mData list, which is cleared when the server marks a response as the first page.
 * The refresh and load-more indicators are stopped on every outcome.
 */
package com.evnora.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evnora.activity.BaseFragment;
import com.evnora.adapter.GridVideoAdapter;
import com.evnora.utils.ShortVideoHttpUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.ShortVideoBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CurrentLocationFragment extends BaseFragment {
    /**
     * Static, so one list is shared by every instance and outlives the fragment; here it is
     * cleared on a first page and appended to on each page.
     */
    public static List<DynamicBean> mData = new ArrayList<>();

    private RosterElementEntity localUserInfo;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page number of the next request. Refresh sets it back to 1, and every successful response
     * raises it by one.
     */
    private int mPageNum = 1;
    private GridVideoAdapter adapter;

    @Override
    protected void initView() {
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new GridVideoAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setType(1);
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                // The reset alone does not clear old items; the cleared list comes from the
                // server's isFirstPage flag in the response.
                mPageNum = 1;
                loadData();
            }
        });
        // The first page loads as soon as the view is built, with no pull from the user.
        loadData();

    }

    private void loadData() {
        // If no area code is stored, the default from SharedPreferencesUtils is sent as is.
        ShortVideoHttpUtil.getPublishsPages(localUserInfo.getUser_uid(), mPageNum, SharedPreferencesUtils.getString(getActivity(), "adcode", ""), Tag, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                // This runs before the body is checked, so an empty body still moves on to the
                // next page number. A failed request goes to onError and leaves the number
                // unchanged, so the same page is asked for again.
                mPageNum++;
                if (!StringUtils.isEmpty(response)) {
                    ShortVideoBean shortVideoBean = new Gson().fromJson(response, ShortVideoBean.class);
                    // The server's flag decides whether to replace or append, not mPageNum. A
                    // first page replaces the adapter's list and clears mData, and later pages
                    // append to both.
                    if (shortVideoBean.isFirstPage()) {
                        mData.clear();
                        adapter.setVideoBean(shortVideoBean.getList());

                    } else {
                        adapter.addVideoBean(shortVideoBean.getList());
                    }
                    adapter.setmPageNum(mPageNum);
                    mData.addAll(shortVideoBean.getList());
                    refreshLayout.finishRefresh();
                    // resetNoMoreData turns load-more back on after an earlier last page, for
                    // example when a refresh follows reaching the end.
                    if (shortVideoBean.isHasNextPage()) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // An empty body stops both indicators but leaves the data and the no-more
                    // state alone.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only the indicators are stopped, so the items on screen stay as they were.
                super.onError(code, msg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_current_location;
    }

}
