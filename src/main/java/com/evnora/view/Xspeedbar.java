/*
 * Lays out a row of equal-width speed labels, highlights the chosen one and reports a newly chosen
 * step to a single listener; tapping a label is the only way the selection changes.
 */
package com.evnora.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The speed choices of the video editor: 0.5x to 2.0x in steps of 0.25x. Choosing one reports its
 * step (0 = 0.5x, 2 = 1.0x, 6 = 2.0x).
 */
public class Xspeedbar extends LinearLayout {

    /**
     * Seven steps give labels 0.5 + 0.25 × i, so step 6 reads 2.0x.
     */
    private static final int STEPS = 7;
    private OnChangeListener mListener;
    /**
     * Starts at step 2 (1.0x); the constructor highlights it without calling any listener.
     */
    private int mSelected = 2;

    public Xspeedbar(Context context) {
        this(context, null);
    }

    public Xspeedbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STEPS; i++) {
            final int step = i;
            TextView item = new TextView(context);
            item.setText((0.5f + 0.25f * i) + "x");
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> select(step));
            // Zero width with weight 1 splits the row evenly among the labels.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelected();
    }

    public void addOnChangeListener(OnChangeListener listener) {
        // Replaces any earlier listener; only one is kept.
        mListener = listener;
    }

    private void select(int step) {
        // Tapping the step already shown reports nothing.
        if (step == mSelected) {
            return;
        }
        mSelected = step;
        showSelected();
        if (mListener != null) {
            mListener.change(step);
        }
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == mSelected ? Color.parseColor("#FACE15") : Color.WHITE);
        }
    }

    public interface OnChangeListener {
        void change(int progress);
    }
}
