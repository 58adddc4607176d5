/*
 * Item decoration that spaces a grid of mSpanCount columns, splitting each gap between
 * neighbouring columns so every cell gets the same total horizontal inset. The column comes from
 * the adapter position modulo the span count.
 */
package com.weldatia.yuecoolchat.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MediaGridInset extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // With 3 columns and 12px spacing, the columns get left/right insets of 12/4, 8/8 and
            // 4/12. The outer edges get 12 and each inner gap gets 4+8=12, and the integer
            // division can drop fractions for other sizes.
            outRect.left = mSpacing - column * mSpacing / mSpanCount; // mSpacing - column * ((1f / spanCount) * mSpacing)
            outRect.right = (column + 1) * mSpacing / mSpanCount; // (column + 1) * ((1f / spanCount) * mSpacing)
            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom
        } else {
            // Without edges the same grid gets 0/8, 4/4 and 8/0, so inner gaps stay 12 and the
            // outer sides get none; the first row gets no top inset.
            outRect.left = column * mSpacing / mSpanCount; // column * ((1f / spanCount) * mSpacing)
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount; // mSpacing - (column + 1) * ((1f /    spanCount) * mSpacing)
            if (position >= mSpanCount) {
                outRect.top = mSpacing; // item top
            }
        }
    }
}
