/*
 * Shows one category's goods in a two-column grid, loaded a page at a time from "goods/list" with
 * pull-to-refresh and load-more. newInstance stores the category and a hot-list flag in the
 * arguments, and initView reads them back, sets up the adapter and issues the first load. Refresh
 * and load-more both go through loadData. Its callback advances the shared page counter, replaces
 * or appends the adapter list, and ends the refresh or load-more state.
 */
package com.yk.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.activity.GoodsDetailsActivity;
import com.yk.shopping.adapter.ShopListAdapter;
import com.yk.shopping.bean.FirstCategoryBean;
import com.yk.shopping.bean.GoodsListBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.yk.shopping.utils.LaunchUtil;
import com.yk.shopping.utils.OnRecyclerMultipleClickListener;

/**
 * 分类商品列表
 */

public class ShopListFragment extends Fragment implements OnRecyclerMultipleClickListener {
    /**
     * Next page to request: starts at 1, grows only on a successful response and goes back to 1 on
     * pull-to-refresh.
     */
    private int page =1;
    private int limit = 10;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ShopListAdapter mAdapter;
    private FirstCategoryBean mBean;
    private GoodsListBean goodBean;
    public String Tag;
    /**
     * The keys "list" and "isFirst" are the ones initView reads back, and arguments are kept when
     * the system recreates the fragment.
     */
    public static ShopListFragment newInstance(FirstCategoryBean list, boolean isFirst) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putBoolean("isFirst", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // The tag is the class's simple name plus this instance's identity hash, so each instance
        // of this fragment tags and cancels only its own requests.
        Tag = this.getClass().getSimpleName() + "_" + System.identityHashCode(this);
        // Runs after the views are found and Tag is set, since it uses both views and loadData
        // tags its request with Tag.
        initView();
        return view;
    }

    public void initView() {
        mBean = (FirstCategoryBean) getArguments().getSerializable("list");
        final Boolean isFirst = getArguments().getBoolean("isFirst");
        initRecycler();
        loadData(mBean.getId(), isFirst);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(mBean.getId(), isFirst);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starting over at page 1 makes the callback replace the list instead of appending
                // to it.
                page = 1;
                loadData(mBean.getId(), isFirst);
            }
        });
    }

    private void initRecycler () {
        mAdapter = new ShopListAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        // position indexes the adapter's current list; the id reaches the details screen as a
        // string, and type is not used.
        int id = mAdapter.getList().get(position).getId();
        LaunchUtil.launchIdActivity(getActivity(), GoodsDetailsActivity.class, id + "");
    }

    private void loadData(Integer categoryId ,boolean isFirst) {
        // 热门列表不按分类筛选
        if(isFirst){
            categoryId = 0;
        }
        // With isFirst true the request sends categoryId 0 and isHot true; otherwise it sends the
        // category's id and isHot false.
        HttpClient.getInstance().get("goods/list", Tag)
                .params("categoryId", categoryId)
                .params("userId", AppConfig.getUid(getContext()))
                .params("page", page)
                .params("limit", limit)
                .params("isHot", isFirst)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Advanced before parsing, so page - 1 below is the page just requested.
                        page ++;
                        goodBean = JSONObject.parseObject(data, GoodsListBean.class);
                        if (goodBean == null) {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                            return;
                        }
                        // Example with 3 pages: requesting page 3 leaves page at 4, so 3 <= 3
                        // holds and the list is appended; since page 3 is not below 3, load-more
                        // is marked as having no more data.
                        if (page -1 <= goodBean.getPages()) {
                            if (goodBean != null) {
                                if (goodBean.getPage() == 1) {
                                    mAdapter.setList(goodBean.getList());
                                } else {
                                    mAdapter.addList(goodBean.getList());
                                }
                                mSmartRefreshLayout.finishRefresh();
                                if (goodBean.getPage() < goodBean.getPages()) {
                                    mSmartRefreshLayout.resetNoMoreData();
                                    mSmartRefreshLayout.finishLoadMore();
                                } else {
                                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }else if(goodBean.getPages() == 0){
                            mAdapter.setList(goodBean.getList());
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // page is left as it was, so the next load-more retries the same page.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtil.cancel(Tag);
    }
}
