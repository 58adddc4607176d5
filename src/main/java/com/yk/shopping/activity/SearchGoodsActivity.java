/*
 * Searches goods by keyword, one page at a time. Every text change resets page to 1 and requests
 * if the text is non-empty. Pull-to-refresh and the keyboard search or back key also restart at
 * page 1, while load-more requests the current page. loadData sends the uid, keyword, page and
 * limit to goods/list. Its callback drops responses whose keyword no longer matches the field,
 * advances page from the value captured when the request was sent, then replaces or appends the
 * list and updates the footer. Tapping a row opens GoodsDetailsActivity.
 */
package com.yk.shopping.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.adapter.SearchShopListAdapter;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.GoodsListBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.http.utils.Utils;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.utils.LaunchUtil;
import com.yk.shopping.utils.OnRecyclerMultipleClickListener;

/*
 * 搜索商品
 */
public class SearchGoodsActivity extends BaseActivity implements OnRecyclerMultipleClickListener {
    ImageView ivBack;
    EditText etSearch;
    ImageView ivClear;
    SmartRefreshLayout smartRefresh;
    RecyclerView rvGoods;
    /**
     * Next page to request: it starts at 1, is reset to 1 by each new search or refresh, and is
     * advanced only in onSuccess.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    private SearchShopListAdapter mAdapter;
    /**
     * Latest text in the search box; load-more and refresh reuse it, and loadData's callback
     * compares it to spot stale responses.
     */
    private String searchContent;
    private InputMethodManager imm;
    private GoodsListBean goodBean;

    @Override
    public void init() throws Exception {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        // Enables the load-more footer; its state is later set by finishLoadMore or
        // finishLoadMoreWithNoMoreData.
        smartRefresh.setEnableLoadMore(true);
        rvGoods = (RecyclerView) findViewById(R.id.rvGoods);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchShopListAdapter(this);
        rvGoods.setAdapter(mAdapter);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires afterTextChanged with an empty string. That resets page
                // and stores "" but sends no request, so the old results stay on screen.
                etSearch.setText("");
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reset before the request so a changed keyword always starts again from the first
                // page.
                page = 1;
                searchContent = s.toString();
                if (!StringUtils.isEmpty(searchContent)) {
                    loadData(searchContent);
                }
            }

        });
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here: this requests the page left by the last successful response.
                loadData(searchContent);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadData(searchContent);
            }
        });
        // Shows a search action on the keyboard and keeps input to plain single-type text.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Runs once per press, on key-up, and searches afresh from page 1. Returning false
                // lets normal key handling continue, so back still closes the screen.
                if ((event == null || event.getAction() == KeyEvent.ACTION_UP)
                        && (keyCode == KeyEvent.KEYCODE_BACK || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {
                    page = 1;
                    loadData(searchContent);
                    if (imm != null)  //收起软键盘
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public int setInflateId() {
        return R.layout.activity_search_goods;
    }
/*
 * 请求搜索列表的数据
 */

    private void loadData(String searchContent) {
        String uid = AppConfig.getUid(Utils.getContext());
        // Captured at send time so the callback advances page from the page this request asked
        // for, even if page changed while the request was in flight.
        final int requestPage = page;
        HttpClient.getInstance().get("goods/list", "s")
                .params("userId", uid)
                .params("keyword", searchContent)
                .params("page", page)
                .params("limit", limit)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Compares the keyword this request was sent with against the field's
                        // current value. If the user has typed since, the response is ignored and
                        // page is left unchanged. StringUtils.equals also treats two nulls as
                        // equal.
                        if (!StringUtils.equals(searchContent, SearchGoodsActivity.this.searchContent)) {
                            return;
                        }
                        // Set before the checks below, so page - 1 is the page just
                        // requested. Example: requesting page 3 leaves page at 4, and 4 - 1 = 3 is
                        // compared with getPages().
                        page = requestPage + 1;
                        goodBean = JSONObject.parseObject(data, GoodsListBean.class);
                        // A null parse returns with page already advanced and the list untouched.
                        if (goodBean == null) {
                            return;
                        }
                        // This branch covers a requested page within the total. A response for
                        // page 1 replaces the list and any later page appends to it. The footer is
                        // reset while more pages remain and marked as having no more data on the
                        // last page.
                        if (page - 1 <= goodBean.getPages()) {
                            if (goodBean != null) {
                                if (goodBean.getPage() == 1) {
                                    mAdapter.setList(goodBean.getList());
                                } else {
                                    mAdapter.addList(goodBean.getList());
                                }
                                smartRefresh.finishRefresh();
                                if (goodBean.getPage() < goodBean.getPages()) {
                                    smartRefresh.resetNoMoreData();
                                    smartRefresh.finishLoadMore();
                                } else {
                                    smartRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }

                        } else {
                            // This branch covers a requested page beyond the total. For example,
                            // with 3 pages, requesting page 4 sets page to 5, and 4 > 3. Zero
                            // pages means nothing matched, so the response's list replaces the old
                            // results; otherwise the footer is marked as having no more data.
                            if (goodBean.getPages() == 0) {
                                mAdapter.setList(goodBean.getList());
                                smartRefresh.finishRefresh();
                            } else {
                                smartRefresh.finishLoadMoreWithNoMoreData();
                            }

                        }

                    }
                });
    }


    @Override
    public void onclick(int position, int type) {
        // The tapped row's id is read from the adapter's current list and passed on as a string.
        int id = mAdapter.getList().get(position).getId();
        LaunchUtil.launchIdActivity(this, GoodsDetailsActivity.class, "" + id);
    }
}
