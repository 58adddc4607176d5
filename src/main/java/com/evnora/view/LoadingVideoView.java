/*
 * Draws a white bar that grows from the centre of the view while fading out. An animator drives
 * it, repeating every 600 ms until the view is detached.
 */
package com.evnora.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar that pulses under a video while it loads: start() runs it until the view is hidden.
 */
public class LoadingVideoView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** share of the width lit, 0..1 */
    private float mProgress;
    private ObjectAnimator mAnimator;

    public LoadingVideoView(Context context) {
        super(context);
    }

    public LoadingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mAnimator == null) {
            // ObjectAnimator finds setProgress by the name "progress", so renaming the setter
            // stops the bar. The animator is made once and reused; calling start() on a running
            // one restarts it.
            mAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
            mAnimator.setDuration(600);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnimator.start();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 200 and progress 0.5 the bar spans 50 to 150 at alpha 127; at 1 it covers the
        // whole width but is fully transparent.
        float half = getWidth() * mProgress / 2f;
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), mPaint);
    }
}
