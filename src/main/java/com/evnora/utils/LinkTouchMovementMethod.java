/*
 * Tracks which TouchableSpan sits under the finger across one gesture. On down it marks that span
 * pressed and selects its text. When the finger moves off it, the press and selection are dropped.
 * On up or cancel the press is cleared, and an up that the base method did not handle is passed on
 * to the parent view as a click.
 */
package com.evnora.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Span pressed on the last down, kept between events so that later move and up events can
     * release it.
     */
    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // The base class handles the link click first, and its result decides below whether the
        // parent receives the click.
        boolean result = super.onTouchEvent(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                widget.setClickable(false);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);

            //解决各种原因里面的textview点击时不响应父控件的点击事件
            if (!result && event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).performClick();
                }
            }
        }

        return result;
    }

    /**
     * Maps the touch point into layout coordinates by removing padding and adding scroll. It then
     * returns the first TouchableSpan covering the character offset there, or null.
     */
    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        if (link.length > 0) {
            return link[0];
        }
        return null;
    }
}
