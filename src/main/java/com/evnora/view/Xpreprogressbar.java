/*
 * Draws the played share as a white bar from the left. play() replaces any running animator with
 * one that moves mFraction linearly from the current share to 1 over the remaining time, redrawing
 * on each frame. cancelProgressTimer() stops it and leaves the bar where it is; detaching does the
 * same.
 */
package com.evnora.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The playing position of the video being edited: play(current, duration) runs the bar from the
 * current position to the end in real time, cancelProgressTimer() stops it where it is, clear()
 * empties it.
 */
public class Xpreprogressbar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** played share, 0..1 */
    private float mFraction;
    private ValueAnimator mAnimator;

    public Xpreprogressbar(Context context) {
        this(context, null);
    }

    public Xpreprogressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void play(long current, long duration) {
        cancelProgressTimer();
        // A zero or negative length stops the bar and leaves it as it was.
        if (duration <= 0) {
            return;
        }
        // Playing from 2000 of 8000 ms starts at 0.25 and runs 6000 ms to full. A position past
        // the end starts at 1 with no time left.
        float start = Math.min(1f, Math.max(0f, current / (float) duration));
        mAnimator = ValueAnimator.ofFloat(start, 1f);
        mAnimator.setDuration(Math.max(0, duration - current));
        // Linear, so the bar keeps pace with playback; the default easing would speed up and then
        // slow down.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void cancelProgressTimer() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropped so that the next play starts with a fresh animator.
            mAnimator = null;
        }
    }

    public void clear() {
        cancelProgressTimer();
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelProgressTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * mFraction, getHeight(), mPaint);
    }
}
