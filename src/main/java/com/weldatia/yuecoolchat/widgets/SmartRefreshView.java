/*
 * Connects a RecyclerView inside a SwipeRefreshLayout to a paging DataHelper. A pull or initData()
 * requests page 1, and a downward scroll that reaches the bottom requests the page after the last
 * one loaded. The helper turns each reply into items, which either replace or extend the adapter's
 * list. finish() then clears the loading state, updates the empty view and reports back. A
 * generation counter, bumped on every reload, lets replies from superseded requests be dropped.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.base.BaseRecycleViewAdapter;
import com.weldatia.yuecoolchat.http.HttpCallback;

import java.util.List;

/**
 * A paged list: pull down reloads page 1, scrolling to the end loads the next page. What to load
 * and how to read a page comes from the {@link DataHelper}; an empty first page shows the empty
 * layout instead of the list.
 */
public class SmartRefreshView extends FrameLayout {

    /**
     * The paging contract: the adapter to fill, the request for page n (from 1), how a reply
     * becomes items, and what happens after each load.
     */
    public interface DataHelper<T, VH extends RecyclerView.ViewHolder> {
        BaseRecycleViewAdapter<T, VH> getAdapter();

        void loadData(int page, HttpCallback callback);

        List<T> processData(String data);

        /** @param isSuccess whether the page arrived */
        void onFinish(boolean isSuccess);

        /** Whether a failed load is toasted. */
        boolean showMsg();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private View emptyView;
    private int emptyLayoutId;
    private DataHelper dataHelper;
    /**
     * The last page that loaded successfully. A failed load leaves it unchanged, so the same page
     * is requested again next time.
     */
    private int page = 1;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * Bumped by initData(). Each request keeps the value it started with, and its reply is ignored
     * once the two differ.
     */
    private int loadGeneration = 0;

    public SmartRefreshView(Context context) {
        this(context, null);
    }

    public SmartRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this::initData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 stops layout passes and upward scrolls from triggering a load.
                // canScrollVertically(1) is false once the end of the list is visible.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setEmptyLayoutId(int layoutId) {
        emptyLayoutId = layoutId;
    }

    public void setDataHelper(DataHelper dataHelper) {
        this.dataHelper = dataHelper;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Loads page 1 again. */
    public void initData() {
        // Unlike loadMore(), this runs even while a load is in flight. The bumped generation turns
        // the older reply into a no-op.
        hasMore = true;
        loadGeneration++;
        load(1);
    }

    private void loadMore() {
        if (hasMore && !loading) {
            load(page + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(final int pageToLoad) {
        if (dataHelper == null) {
            return;
        }
        final BaseRecycleViewAdapter adapter = dataHelper.getAdapter();
        // The adapter comes from the helper on every load and is attached only when it differs
        // from the current one, so setAdapter is not called again needlessly.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        loading = true;
        final int generation = loadGeneration;
        dataHelper.loadData(pageToLoad, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (generation != loadGeneration) {
                    return;
                }
                List items = dataHelper.processData(data);
                page = pageToLoad;
                // Page 1 replaces the list, so a pull-to-refresh discards earlier pages. Later
                // pages are appended.
                if (pageToLoad == 1) {
                    adapter.refreshData(items);
                } else {
                    adapter.insertList(items);
                }
                // An empty or null page stops paging until the next initData(). Example: pages of
                // 20, 20 and then 0 items stop after the third request.
                hasMore = items != null && !items.isEmpty();
                finish(true);
            }

            @Override
            public void onError(int code, String msg) {
                if (generation != loadGeneration) {
                    return;
                }
                if (dataHelper.showMsg()) {
                    ToastUtils.showShort(msg);
                }
                finish(false);
            }
        });
    }

    private void finish(boolean isSuccess) {
        loading = false;
        refreshLayout.setRefreshing(false);
        showEmptyIfNeeded();
        dataHelper.onFinish(isSuccess);
    }

    private void showEmptyIfNeeded() {
        boolean empty = recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0;
        // The empty layout is inflated only once, on the first empty result with a non-zero id,
        // and added above the refresh layout. After that it is only shown or hidden.
        if (empty && emptyView == null && emptyLayoutId != 0) {
            emptyView = LayoutInflater.from(getContext()).inflate(emptyLayoutId, this, false);
            addView(emptyView);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
