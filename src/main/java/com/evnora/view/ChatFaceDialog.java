package com.evnora.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The emoji panel shown under a comment input: the face view in a window at the bottom of the
 * screen, over the input's root view. Closing it (dismiss() or a tap outside) is reported to the
 * {@link ActionListener}.
 */
public class ChatFaceDialog extends PopupWindow {

    private final View mParent;

    public ChatFaceDialog(View parent, View faceView, boolean outsideTouchable, final ActionListener listener) {
        super(faceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mParent = parent;
        // The face view may still sit in the window it was last shown in.
        if (faceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) faceView.getParent()).removeView(faceView);
        }
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(outsideTouchable);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onFaceDialogDismiss();
                }
            }
        });
    }

    public void show() {
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    public interface ActionListener {
        void onFaceDialogDismiss();
    }
}
