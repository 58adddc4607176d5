/*
 * Searches news articles by name and pages through them with pull-to-refresh and load-more. Edits
 * of the search field and pulls to refresh reset to page 1 and replace the list; load-more asks
 * for the next page and adds it. loadDatas tags each request with a sequence number and the page
 * it asked for, so only the success of the most recently sent request moves the page counter and
 * fills the adapter. Tapping an item opens HeadLinesDetailsActivity with that item serialized to
 * JSON.
 */
package com.galvorio;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.galvorio.adapter.HeadLinesAdapter;
import com.galvorio.bean.StockInfoBean;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpCallback;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.List;

/**
 * 查询头条新闻
 */

public class SearchNewsActivity extends BaseActivity implements OnRecyclerMultipleClickListener {


    @Override
    public int setInflateId() {
        return R.layout.activity_search_news;
    }

    private RosterElementEntity localUser;


    private EditText et;
    private RecyclerView rv;
    private InputMethodManager imm;
    private HeadLinesAdapter mAdapter;

    /**
     * The next page to request. It is 1 after any reset, and becomes the requested page plus one
     * when the newest request succeeds.
     */
    private int mPageNum = 1;

    private int mPageSize = 20;

    /**
     * Count of requests sent so far. Each loadDatas call increases it and keeps the new value, so
     * a success callback can tell whether a newer request has gone out since.
     */
    private int mRequestSeq = 0;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Holds only the rows parsed from the most recent response, not everything shown, because
     * load-more adds to the adapter while this field is replaced on each page.
     */
    private List<StockInfoBean> mList;


    @Override
    public void init() {
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et = (EditText) findViewById(R.id.et);
        rv = (RecyclerView) findViewById(R.id.rv);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HeadLinesAdapter(this, this);
        rv.setAdapter(mAdapter);
        // Close leaves the screen when the field is empty; otherwise the clearing setText triggers
        // afterTextChanged, which reloads page 1 for an empty name.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (StringUtils.isEmpty(et.getText())) {
                finish();
            } else {
                et.setText("");
            }
        });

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

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change resets to page 1 and replaces the list. The sequence check in
                // loadDatas stops a slow reply for earlier text from overwriting the results for
                // the current text.
                mPageNum = 1;
                loadDatas(true);
            }
        });
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back or Enter hides the keyboard on both key-down and key-up, since the action
                // isn't checked. Returning false lets the activity still handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    private void loadDatas(final boolean isFromSmartRefresh) {
        // The page is kept here rather than read in the callback, because an edit or refresh may
        // reset mPageNum to 1 while this request is in flight.
        final int requestPage = mPageNum;
        // Example: typing "a" sends request 1, then "ab" sends request 2 before either replies. If
        // request 1 answers last, 1 != 2, so its reply is dropped. Request 2 applies and sets
        // mPageNum to 1 + 1 = 2.
        final int requestSeq = ++mRequestSeq;
        HttpClient.getInstance().post("article/getArticleInfo", Tag)
                .params("pageNum", mPageNum)
                .params("pageSize", mPageSize)
                .params("name", et.getText().toString())
                .execute(new HttpCallback(this, !isFromSmartRefresh) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The page advances after every success, even an empty one. After
                        // refreshing page 1 it reads 2, so the next load-more asks for page 2.
                        // A response superseded by a newer request is ignored.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mPageNum = requestPage + 1;
                        if (!StringUtils.isEmpty(data)) {
                            // A refresh passes the page to setList and a load-more passes it to
                            // addList, so only the load-more path builds up several pages in the
                            // adapter.
                            mList = JSONArray.parseArray(data, StockInfoBean.class);
                            if (isFromSmartRefresh) {
                                mAdapter.setList(mList);
                            } else {
                                mAdapter.addList(mList);
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        } else {
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors are not checked against the sequence number, so a failure of any
                        // pending request closes both indicators. mPageNum stays unchanged, so a
                        // retried load-more asks for the same page again.
                        super.onError(code, msg);
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onclick(int position, int type) {
        // position indexes the adapter's own data, which holds every added page, so the item is
        // read from there and not from mList.
        startActivity(new Intent(this, HeadLinesDetailsActivity.class)
                .putExtra("bean", new Gson().toJson(mAdapter.getmData().get(position))));
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
