/*
 * Shows a paged list of articles for one category, fetched from "article/getArticleInfo" into a
 * RecyclerView inside a pull-to-refresh layout. newInstance stores the category in the arguments.
 * onCreateView builds the request tag and calls initView, which reads the category, sets up the
 * adapter, wires refresh and load-more, and runs the first load. loadDatas posts the current page
 * number; on success it advances the page and either replaces the list (refresh) or appends to it
 * (load more). Tapping an item opens a video or details screen with the item as JSON, and
 * onDestroyView cancels requests still pending under the tag.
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

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.HeadLinesDetailsActivity;
import com.galvorio.HeadLinesVideoActivity;
import com.galvorio.adapter.HeadLinesAdapter;
import com.galvorio.bean.StockInfoBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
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

public class HeadLinesListFragment extends Fragment implements OnRecyclerMultipleClickListener {

    /**
     * Category sent as the "category" request parameter; read from the arguments in initView.
     */
    private String type;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HeadLinesAdapter mAdapter;
    private List<StockInfoBean> mBean;
    /**
     * mPageNum is the next page to request and starts at 1; every successful response increments
     * it and a refresh resets it to 1 first. mPageSize stays 20.
     */
    private int mPageNum = 1,
            mPageSize = 20;
    public String Tag;
    private RosterElementEntity localUserInfo;

    /**
     * The category goes into the arguments Bundle rather than a field so that it is still there
     * when the framework re-creates the fragment.
     */
    public static HeadLinesListFragment newInstance(String type) {
        HeadLinesListFragment fragment = new HeadLinesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here and the fragment host
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_shop_list, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // Requests are posted with this tag and onDestroyView cancels by it. It is the simple
        // class name plus this instance's identity, so each instance cancels only its own.
        Tag = getClass().getSimpleName() + "@" + System.identityHashCode(this);
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        initView();
        return view;
    }

    public void initView() {
        // Requires arguments to be set, as newInstance does; a fragment built any other way has no
        // arguments and fails here.
        type = getArguments().getString("type");
        initRecycler();
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDatas(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so a pull-to-refresh fetches page 1; load more skips
                // this and continues from the current mPageNum.
                mPageNum = 1;
                loadDatas(true);
            }
        });
        // The first load counts as a refresh, so its page replaces whatever the adapter holds.
        loadDatas(true);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HeadLinesAdapter(this, getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onclick(int position, int type) {
        // position indexes the adapter's current data, and the item's isVideo flag picks the
        // screen; both screens get the same item serialized by Gson under "bean".
        if (((StockInfoBean) mAdapter.getmData().get(position)).isVideo()) {
            startActivity(new Intent(getActivity(), HeadLinesVideoActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getmData().get(position))));
        } else {
            startActivity(new Intent(getActivity(), HeadLinesDetailsActivity.class).putExtra("bean", new Gson().toJson(mAdapter.getmData().get(position))));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtil.cancel(Tag);
    }


    /**
     * isFromSmartRefresh true replaces the adapter list and false appends to it; the callback's
     * second constructor argument is its negation.
     */
    private void loadDatas(final boolean isFromSmartRefresh) {
        HttpClient.getInstance().post("article/getArticleInfo", Tag)
                .params("pageNum", mPageNum)
                .params("pageSize", mPageSize)
                .params("category", type)
                .execute(new HttpCallback(this, !isFromSmartRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, final String data) {
                        // Incremented on every success, even when data is empty. For example, the
                        // first load requests page 1 and leaves 2, and the next load more requests
                        // 2 and leaves 3.
                        mPageNum++;
                        if (!StringUtils.isEmpty(data)) {
                            // mBean holds only the page just parsed, not the whole list.
                            mBean = JSONArray.parseArray(data, StockInfoBean.class);
                            if (isFromSmartRefresh) {
                                mAdapter.setList(mBean);
                            } else {
                                mAdapter.addList(mBean);
                            }
                            // Both are called so that whichever indicator started this request is
                            // stopped.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            // Empty data leaves the adapter untouched, so a refresh that returns
                            // nothing keeps the old items on screen.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // mPageNum is not advanced on error, so the next load more asks for the
                        // same page again.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }


}
