/*
 * Turns each finger-up on the view into a play-or-pause call to the listener set with
 * setOnPlayPauseListener.
 */
package com.evnora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The touch layer over a playing video: a tap plays or pauses it.
 */
public class LikeView extends FrameLayout {

    private OnPlayPauseListener mListener;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onPlayOrPause();
        }
        // Consuming every event, the down included, is what lets the up arrive here. Any up fires,
        // even after a drag, and no touch passes on to views below.
        return true;
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }
}
