/*
 * Implements a short-video search screen that sends a new query to the server each time the search
 * text changes. One request feeds two views: a suggestion list (rv1), drawn by the inner
 * SearchKeyWord adapter from the shared mBean list, and a two-column video grid (rv2), fed through
 * GridVideoAdapter. Typing shows the suggestion list. Pressing Enter or Back, or tapping a
 * suggestion, hides the keyboard and shows the grid instead. Pull-to-refresh and load-more on the
 * SmartRefreshLayout also go through loadData, which shares the mPageNum counter with the text
 * watcher and the refresh listener.
 */
package com.bramevan;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.guoxuerongmei.app.R;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evnora.adapter.GridVideoAdapter;
import com.evnora.utils.ShortVideoHttpUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.dynamic.bean.DynamicBean;
import com.weldatia.yuecoolchat.dynamic.bean.ShortVideoBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchVideoActivity extends BaseActivity {
    private EditText et;
    private InputMethodManager imm;
    private RecyclerView rv1;
    private RecyclerView rv2;
    private SmartRefreshLayout refreshLayout;
    private SearchKeyWord searchKeyWord;
    private GridVideoAdapter gridVideoAdapter;
    /**
     * Items from every page loaded for the current search, in arrival order. It backs the
     * suggestion adapter's rows and is read again when a suggestion is tapped. A first-page
     * response empties it before appending.
     */
    private List<DynamicBean> mBean = new ArrayList<>();
    /**
     * Page sent with the next request. It is reset to 1 on refresh and on every text change, and
     * advances after each non-empty response. For example, after a refresh it is 2, so a load-more
     * sends 2 and then sets it to 3.
     */
    private int mPageNum = 1;
    public static int initPos;
    /**
     * Read once in init; every request in loadData sends its uid, so loadData relies on init
     * having run.
     */
    private RosterElementEntity localUser;

    @Override
    public int setInflateId() {
        return R.layout.activity_search_video;
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        et = findViewById(R.id.et);
        rv1 = findViewById(R.id.rv1);
        rv2 = findViewById(R.id.rv2);
        refreshLayout = findViewById(R.id.refreshLayout);

        rv1.setLayoutManager(new LinearLayoutManager(this));
        searchKeyWord = new SearchKeyWord();
        rv1.setAdapter(searchKeyWord);

        // Results grid with two columns, scrolling vertically, where items of uneven height are
        // packed per column.
        rv2.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        gridVideoAdapter = new GridVideoAdapter(this);
        rv2.setAdapter(gridVideoAdapter);
        gridVideoAdapter.setType(2);

        // With empty text the close button leaves the screen. Otherwise setText("") runs the text
        // watcher synchronously, which shows rv1 and sends a search for the empty string; the two
        // following lines then hide both lists, overriding the watcher's VISIBLE.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (StringUtils.isEmpty(et.getText())){
                finish();
            }else {
                et.setText("");
                rv1.setVisibility(View.GONE);
                rv2.setVisibility(View.GONE);
            }

        });

        // Load-more sends the current mPageNum unchanged, because the previous successful response
        // already advanced it; refresh first rewinds it to 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadData(false);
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
                rv1.setVisibility(View.VISIBLE);
                rv2.setVisibility(View.GONE);
                mPageNum = 1;
                loadData(false);
            }
        });
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et.setInputType(InputType.TYPE_CLASS_TEXT);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is matched on keyCode for any action and Enter on the event's key code, so
                // a key-down and its key-up both pass and the switch to the grid runs twice.
                // Returning false leaves the key unconsumed, so Back still gets its default
                // handling afterwards.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //关闭EditText键盘事件
                    rv1.setVisibility(View.GONE);
                    rv2.setVisibility(View.VISIBLE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    }
                }

                return false;
            }

        });
    }

    /**
     * Requests one page of search results for the current text and the user's uid. The page is
     * captured in requestedPage so the callback advances the counter from the page this request
     * actually sent; for example, a load-more sent with 2 sets mPageNum to 3 when it returns.
     */
    private void loadData(boolean isAdd) {
        final int requestedPage = mPageNum;
        ShortVideoHttpUtil.getSearchPublishsPages(localUser
                .getUser_uid(), mPageNum, "", "", et.getText().toString(), "", "search", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String json) {
                // An empty body leaves the lists as they are and only stops both spinners.
                if (!StringUtils.isEmpty(json)) {
                    mPageNum = requestedPage + 1;

                    ShortVideoBean bean = new Gson().fromJson(json, ShortVideoBean.class);
                    // The server's isFirstPage flag, not requestedPage, decides whether the
                    // response replaces or extends the lists. On a first page the grid is
                    // replaced, and the highlight text is read from the field as it stands when
                    // the response arrives.
                    if (bean.isFirstPage()) {//加载第一页的数据
                        mBean.clear();
                        gridVideoAdapter.setVideoBean(bean.getList());
                        searchKeyWord.setTx(et.getText().toString());
                        searchKeyWord.notifyDataSetChanged();
                    } else {//加载其他页的数据
                        gridVideoAdapter.addVideoBean(bean.getList());
                    }
                    //设置页码
                    gridVideoAdapter.setmPageNum(mPageNum);

                    //添加到集合当中
                    mBean.addAll(bean.getList());
                    // Redraws suggestions after the new items are appended; on a first page this
                    // follows the earlier notify that ran on the just-cleared list.
                    searchKeyWord.notifyDataSetChanged();

                    refreshLayout.finishRefresh();
                    // When more pages exist, resetNoMoreData clears a no-more state left by an
                    // earlier last page, for example before a new search or refresh, so load-more
                    // works again. Otherwise the footer is put into the no-more state and stops
                    // triggering load-more.
                    if (bean.isHasNextPage()) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // mPageNum is not advanced here, so the next load-more asks for the same page
                    // again.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

            }
        });
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * Suggestion list adapter with no list of its own: rows come from the activity's mBean, and tx
     * holds the search text used to highlight matches in each row.
     */
    public class SearchKeyWord extends RecyclerView.Adapter<SearchKeyWord.ViewHolder> {
        private String tx;

        public void setTx(String tx) {
            this.tx = tx;
        }

        @NonNull
        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
            // tx is null until a first-page response has arrived. The row content, tx and a fixed
            // highlight color go to OtherUtil.matcherSearchTitle, and its result becomes the row
            // text.
            holder.tvResult.setText(OtherUtil.matcherSearchTitle(Color.parseColor("#FFD700"), mBean.get(position).getContent(), tx));
        }

        @Override
        public int getItemCount() {
            return mBean == null ? 0 : mBean.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvResult;

            public ViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                tvResult = itemView.findViewById(R.id.tvResult);

                // Tapping a row copies that item's content into the search field. That setText
                // fires the text watcher, which starts a page-1 search for the content and shows
                // rv1; the next lines then switch back to the grid and close the keyboard.
                itemView.setOnClickListener(v -> {
                    getOwner().getActivity().et.setText(getOwner().getActivity().mBean.get(getAdapterPosition()).getContent());
                    getOwner().getActivity().rv1.setVisibility(View.GONE);
                    getOwner().getActivity().rv2.setVisibility(View.VISIBLE);
                    if (getOwner().getActivity().imm != null) {
                        getOwner().getActivity().imm.hideSoftInputFromWindow(getOwner().getActivity().et.getWindowToken(), 0);
                    }
                });
            }

            /**
             * These accessors reach the enclosing adapter and activity, so the click handler can
             * use the activity's private views and list.
             */
            private SearchKeyWord getOwner() {
                return SearchKeyWord.this;
            }
        }

        final SearchVideoActivity getActivity() {
            return SearchVideoActivity.this;
        }
    }
}
