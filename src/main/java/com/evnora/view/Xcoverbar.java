package com.evnora.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.Locale;

/**
 * The cover frames of a video side by side; touching or sliding over them picks one, which is
 * reported with change(path).
 */
public class Xcoverbar extends LinearLayout {

    private static final int FRAMES = 8;
    private String mPattern;
    private int mSelected = -1;
    private OnChangeListener mListener;

    public Xcoverbar(Context context) {
        this(context, null);
    }

    public Xcoverbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FRAMES; i++) {
            ImageView frame = new ImageView(context);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.setPadding(2, 2, 2, 2);
            addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the frames of a path pattern with %d for the frame number (1 to 8), the first picked.
     */
    public void setCovers(String pattern) {
        mPattern = pattern;
        mSelected = -1;
        for (int i = 0; i < FRAMES; i++) {
            GlideUtil.display(getContext(), path(i), (ImageView) getChildAt(i));
        }
        select(0);
    }

    /** the picked frame's path */
    public String getSelectedPath() {
        return mSelected < 0 ? null : path(mSelected);
    }

    private String path(int index) {
        return String.format(Locale.US, mPattern, index + 1);
    }

    private void select(int index) {
        if (index == mSelected || mPattern == null) {
            return;
        }
        mSelected = index;
        for (int i = 0; i < FRAMES; i++) {
            getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#FACE15") : Color.TRANSPARENT);
        }
        if (mListener != null) {
            mListener.change(path(index));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            int index = (int) (event.getX() / getWidth() * FRAMES);
            select(Math.max(0, Math.min(FRAMES - 1, index)));
        }
        return true;
    }

    /**
     * A frame picked while choosing (change), the choice kept (confirm) or dropped (cancel).
     */
    public interface OnChangeListener {
        void change(String path);

        void confirm(String path);

        void cancel();
    }
}
