// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.util.BaseDialog): what every dialog shares.
package com.kongzue.dialog.util;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Wraps one android.app.Dialog shown over an activity.
 */
public abstract class BaseDialog {

    /** Where a custom dialog sits on the screen. */
    public enum ALIGN {
        DEFAULT,
        BOTTOM
    }

    protected AppCompatActivity context;
    protected Dialog dialog;
    protected boolean cancelable = true;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Shows the built dialog unless the activity is already going away. */
    protected void showDialog(Dialog built) {
        dialog = built;
        dialog.setCancelable(cancelable);
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
    }

    protected void applyCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone; nothing is left on screen.
            }
        }
    }
}
