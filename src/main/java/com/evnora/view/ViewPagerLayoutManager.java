/*
 * Lays the list out vertically and lets a PagerSnapHelper settle it on one item at a time. After
 * the first layout that has both children and a listener, it posts onInitComplete once. Each time
 * scrolling stops on an item other than the last settled one, it reports the old item as released
 * and the new one as selected. mCurrent carries the last settled position between these callbacks.
 */
package com.evnora.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that moves one full-screen page at a time and reports the pages that settle and
 * leave to an {@link OnViewPagerListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView mRecyclerView;
    /** last settled page */
    private int mCurrent = RecyclerView.NO_POSITION;
    private boolean mInitDone;

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // PagerSnapHelper throws if the list already has a fling listener, so it is attached only
        // when there is none.
        if (view.getOnFlingListener() == null) {
            mSnapHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs once. If the listener is set after the first layout, the first later layout that
        // finds it does this.
        if (!mInitDone && getChildCount() > 0 && mListener != null) {
            mInitDone = true;
            mCurrent = findFirstVisibleItemPosition();
            // Reported after the layout pass, when the first page's views can be found.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onInitComplete();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) {
            return;
        }
        // The snap helper's target view is the item the list settled on.
        View snap = mSnapHelper.findSnapView(this);
        if (snap == null) {
            return;
        }
        int position = getPosition(snap);
        // Going from page 3 to page 4 of 5 calls onPageRelease(true, 3), then onPageSelected(4,
        // true). Settling back on the same page reports nothing.
        if (position != mCurrent) {
            if (mCurrent != RecyclerView.NO_POSITION) {
                mListener.onPageRelease(position > mCurrent, mCurrent);
            }
            mCurrent = position;
            mListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public void onDetachedFromWindow(@NonNull RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Unhooks the snap helper from the list; the next attach adds it again.
        mSnapHelper.attachToRecyclerView(null);
    }
}
