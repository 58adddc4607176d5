/*
 * A LinearLayout that can stop all touch input: while setOpend(true) is in effect,
 * dispatchTouchEvent returns false at once, so neither this layout nor its children receive the
 * event.
 */
package com.evnora.camera.utils.wrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FrontViewWrapLayout extends LinearLayout {
    private boolean isOpend;
    public FrontViewWrapLayout(Context context) {
        super(context);
    }

    public FrontViewWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontViewWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false marks the event as unhandled, so the parent does not route the rest of
        // that gesture here.
        if (isOpend) {
            return false;
        }
        return super.dispatchTouchEvent(ev);

    }

    public void setOpend(boolean opend) {
        isOpend = opend;
    }
}
