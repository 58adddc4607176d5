/*
 * Shows the user's orders for one status filter as a paged list and runs the per-order actions
 * (cancel, pay, confirm receipt, delete, view logistics). The filter arrives through newInstance's
 * arguments. onCreateView builds the list and asks for page 1, and pull-to-refresh and load-more
 * both go through loadData. loadData shares the page counter with the action methods: each action
 * that succeeds resets it to 1 and reloads, so the list is rebuilt from the server rather than
 * edited in place. Every request carries this instance's Tag, which is handed to HttpUtil.cancel
 * when the view is destroyed.
 */
package com.yk.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.activity.LogisticsActivity;
import com.yk.shopping.adapter.OrderAdapter;
import com.yk.shopping.bean.OrderListBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.http.utils.Md5Util;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.httputils.HttpUtil;
import com.yk.shopping.utils.OnRecyclerMultipleClickListener;
import com.yk.shopping.utils.PayPasswordVerifysDialog;

/**
 * 全部
 */
public class MyAllFragment extends Fragment implements OnRecyclerMultipleClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Unique per instance because it combines the class name with the identity hash, so two
     * filters shown at once get different tags for their requests.
     */
    public String Tag;

    private OrderAdapter mAdapter;

    private OrderListBean mBean;

    /**
     * Number of the next page to request. It starts at 1 and goes up by one on every successful
     * list response, before the response is checked. Refresh and every successful order action set
     * it back to 1.
     */
    private int page = 1;
    private int limit = 10;
    private int showType;

    /**
     * Creates the fragment through arguments rather than a constructor parameter. onCreateView
     * reads "showType" with getArguments(), which would be null if the fragment were built any
     * other way.
     */
    public static MyAllFragment newInstance(int showType) {
        MyAllFragment fragment = new MyAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_all, null);
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        Tag = getClass().getSimpleName() + "_" + System.identityHashCode(this);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mAdapter = new OrderAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // Read before the first loadData call below, because that request sends showType as its
        // filter.
        showType = getArguments().getInt("showType", 0);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more does not touch page, so it asks for whatever page the last successful
                // response moved the counter to.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });

        // First fetch. page is still 1 here, so the server's answer replaces the adapter's list.
        loadData();
        return view;
    }

    @Override
    public void onclick(int pos, int type) {
        // Codes sent by OrderAdapter: 1 cancel, 2 pay, 3 confirm receipt, 4 delete, 5 open
        // logistics. Any other code is ignored. pos indexes the adapter's current list.
        switch (type){
            case 1:
                cancelOrder(pos);
                break;
            case 2:
                statusPayOrder(pos);
                break;
            case 3:
                confirmOrder(pos);
                break;
            case 4:
                delOrder(pos);
                break;
            case 5:
                startActivity(new Intent(getActivity(), LogisticsActivity.class).putExtra("id", mAdapter.getList().get(pos).getId()));
                break;
        }
    }

    private void loadData() {
        GetRequest<JSONObject> tag = HttpClient.getInstance().get("order/list", Tag)
                .params("userId", AppConfig.getUid(getActivity()))
                .params("showType", showType)
                .params("page", page)
                .params("limit", limit);
        tag.execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Incremented first, so from here on page - 1 is the page that was just requested.
                page++;
                mBean = JSONObject.parseObject(data, OrderListBean.class);
                if (mBean == null) {
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    return;
                }
                // Example with pages = 3: the reply for page 3 leaves page at 4, and 3 <= 3 takes
                // this branch. The reply for page 4 leaves page at 5, and 4 > 3 goes to the else
                // branch, which only stops loading.
                if (page - 1 <= mBean.getPages()) {
                    if (mBean != null) {
                        // Chooses replace or append from the page number the server reports, not
                        // from the local counter, so a reply for page 1 always replaces the list.
                        if (mBean.getPage() == 1) {
                            mAdapter.setList(mBean.getList());
                        } else {
                            mAdapter.addList(mBean.getList());
                        }
                        mSmartRefreshLayout.finishRefresh();
                        // Load-more stays open only while the reported page is below the page
                        // count. Reaching the last page switches the footer to its no-more-data
                        // state, and a later refresh that still has pages left resets that state.
                        if (mBean.getPage() < mBean.getPages()) {
                            mSmartRefreshLayout.resetNoMoreData();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A page count of 0 means an empty result. The adapter is still given the
                    // returned list so old rows are replaced, and the refresh spinner is stopped.
                    if (mBean.getPages() == 0) {
                        mAdapter.setList(mBean.getList());
                        mSmartRefreshLayout.finishRefresh();
                    } else {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();

                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Stops both indicators so the layout does not stay in a loading state. page is
                // not advanced, so the next load-more asks for the same page again.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(int pos) {
        // The order id is read from the adapter at the moment of the click. The list is reloaded
        // from page 1 only after the server confirms.
        PostRequest<JSONObject> tag = HttpClient.getInstance().post("order/cancelOrder", Tag)
                .params("userId",  AppConfig.getUid(getActivity()))
                .params("orderId", mAdapter.getList().get(pos).getId());

        tag.execute(new HttpCallback(this,true) {

            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("取消成功");
                page = 1;
                loadData();
            }

        });
    }

    /**
     * 支付
     */
    private void statusPayOrder(final int pos){
        // Payment needs the pay password. The request is built only after the dialog reports the
        // finished input, and the amount shown is the order's actual price.
        final PayPasswordVerifysDialog dialog = new PayPasswordVerifysDialog(getActivity());
        dialog.setAction("付款");
        dialog.setMoney(""+mAdapter.getList().get(pos).getActualPrice());
        dialog.setOnInputFinishListener(new PayPasswordVerifysDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                // Hides the keyboard using the window token of the dialog's focused view before
                // the request is sent.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The order id is looked up by pos when the password is entered, not when the
                // dialog opened. The password is sent only as its Md5Util hash.
                PostRequest<JSONObject> details = HttpClient.getInstance().post("order/statusPayOrder", Tag)
                        .params("userId", AppConfig.getUid(getActivity()))
                        .params("orderId", mAdapter.getList().get(pos).getId())
                        .params("password", Md5Util.md5(password));

                details.execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                            ToastUtils.showShort("支付成功");
                            page = 1;
                            loadData();
                    }
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Shows the server's message, so a wrong password or a failed payment is
                        // reported to the user.
                        ToastUtils.showShort(msg);
                    }
                });
            }
        });
        // Any exception from show() is caught and ignored, in which case no dialog appears and
        // nothing is sent.
        try {
            dialog.show();
        }catch (Exception e){}
    }

    /**
     * 确认收货
     */
    private void confirmOrder(final int pos){
        // Same password-dialog flow as payment, with an empty amount and the confirm-receipt
        // endpoint.
        final PayPasswordVerifysDialog dialog = new PayPasswordVerifysDialog(getActivity());
        dialog.setAction("确认收货");
        dialog.setMoney("");
        dialog.setOnInputFinishListener(new PayPasswordVerifysDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                PostRequest<JSONObject> details = HttpClient.getInstance().post("order/confirmOrder", Tag)
                        .params("userId", AppConfig.getUid(getActivity()))
                        .params("orderId", mAdapter.getList().get(pos).getId())
                        .params("password", Md5Util.md5(password));
                details.execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtils.showShort("已确认收货");
                        page = 1;
                        loadData();
                    }
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showShort(msg);
                    }
                });
            }
        });
        try {
            dialog.show();
        }catch (Exception e){}
    }
    
    /**
     * 删除订单
     */
    private void delOrder(int pos) {
        // Same request shape as cancelOrder. On success the list is rebuilt from page 1, so the
        // deleted row disappears once the server has removed it.
        PostRequest<JSONObject> tag = HttpClient.getInstance().post("order/delOrder", Tag)
                .params("userId",  AppConfig.getUid(getActivity()))
                .params("orderId", mAdapter.getList().get(pos).getId());

        tag.execute(new HttpCallback(this,true) {

            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.showShort("已删除");
                page = 1;
                loadData();
            }

        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same Tag every request from this fragment was sent with.
        HttpUtil.cancel(Tag);
    }
}
