/*
 * Watches every global layout of an activity's decor view and compares the visible frame height
 * with the last accepted height. A drop of more than 200 pixels is reported as the keyboard
 * showing and a rise of more than 200 as it hiding, with the difference passed as the height.
 */
package com.weldatia.yuecoolchat.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** A height change smaller than this is a bar, not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Zero until the first layout, which only records the baseline. Changes of 200 pixels or less
     * never move it.
     */
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            if (visibleHeight == 0) {
                visibleHeight = height;
                return;
            }
            if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(visibleHeight - height);
                visibleHeight = height;
            } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - visibleHeight);
                visibleHeight = height;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance stays alive through the layout listener it registers, which is never
        // removed.
        new SoftKeyBoardListener(activity, listener);
    }
}
