/*
 * RecyclerView that caps its measured height and width at sizes read from XML attributes. The
 * constructors read the caps once, and onMeasure lets RecyclerView measure normally before
 * clamping the result.
 */
package com.weldatia.yuecoolchat.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;

/**
 * 可限制最大高度和宽度的RecyclerView
 */
public class MaxLimitRecyclerView extends RecyclerView {

    // negative means no limit
    private int mMaxHeight = -1;
    private int mMaxWidth = -1;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inti(attrs);
    }

    /**
     * Leaves both caps at -1 when the view is built without attributes. Indexes 0 and 1 follow the
     * order of the MaxLimitRecyclerView styleable, with height at 0 and width at 1. The array is
     * recycled in finally even if reading fails.
     */
    private void inti(AttributeSet attrs) {
        if (getContext() == null || attrs == null)
            return;
        TypedArray arr = null;
        try {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (arr.hasValue(0)) {
                mMaxHeight = arr.getDimensionPixelOffset(0, -1);
            }
            if (arr.hasValue(1)) {
                mMaxWidth = arr.getDimensionPixelOffset(1, -1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A cap of 0 still counts, because only negative values mean no limit.
        boolean needReMeasure = mMaxHeight >= 0 || mMaxWidth >= 0;
        if (needReMeasure) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Only shrinks: with a 300px height cap, a 500px measurement becomes 300 while a 200px
            // one stays 200.
            int finalHeight = mMaxHeight >= 0 && getMeasuredHeight() > mMaxHeight ? mMaxHeight : height;
            int finalWidth = mMaxWidth >= 0 && getMeasuredWidth() > mMaxWidth ? mMaxWidth : width;
            setMeasuredDimension(finalWidth, finalHeight);
        }
    }
}
