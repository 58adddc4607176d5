/*
 * A custom View that draws the font-size slider. onDraw and onTouchEvent both place things through
 * stepX, which spaces the six steps evenly inside the padding. Touch snaps currentProgress to the
 * closest step and redraws. The listener is told only when the finger lifts.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A six-step slider for the font size (0 smallest to 5 largest): a line with a mark per step and
 * a round thumb. Touching or dragging moves the thumb to the nearest step and reports it.
 */
public class ControlFontSize extends View {

    public interface OnPointResultListener {
        void onPointResult(int progress);
    }

    /**
     * Steps are indexed 0 to 5.
     */
    private static final int STEPS = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentProgress;
    private OnPointResultListener listener;

    public ControlFontSize(Context context) {
        this(context, null);
    }

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#999999"));
        // The stroke is 3dp, converted to pixels.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 2, Color.GRAY);
        // A software layer is needed for the shadow layer to render on shapes drawn with a
        // hardware-accelerated canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setCurrentProgress(int progress) {
        // Clamped into 0..5, so 7 gives 5 and -1 gives 0.
        currentProgress = Math.max(0, Math.min(STEPS - 1, progress));
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        // The thumb's diameter is half the view height.
        return getHeight() / 4f;
    }

    private float stepX(int step) {
        float left = thumbRadius() + getPaddingLeft();
        float right = getWidth() - thumbRadius() - getPaddingRight();
        // The ends are inset by the thumb radius so the thumb stays inside the view. For example,
        // width 500, height 100 and no padding give radius 25, ends at 25 and 475, and step 2 at
        // 25 + 450·2/5 = 205.
        return left + (right - left) * step / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(stepX(0), y, stepX(STEPS - 1), y, linePaint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawLine(stepX(i), y - thumbRadius() / 2, stepX(i), y + thumbRadius() / 2, linePaint);
        }
        canvas.drawCircle(stepX(currentProgress), y, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The strict < means a touch exactly between two steps picks the lower one.
        int nearest = 0;
        for (int i = 1; i < STEPS; i++) {
            if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != currentProgress) {
            setCurrentProgress(nearest);
        }
        // Moves only update the drawing. The result is reported once, on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onPointResult(currentProgress);
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
}
