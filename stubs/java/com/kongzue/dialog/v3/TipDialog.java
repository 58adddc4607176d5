// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.TipDialog): a short tip that closes itself.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Shows the text in a small dark box for a moment and then closes.
 */
public class TipDialog extends BaseDialog {

    private static final long SHOW_MILLIS = 1500;

    /** What the tip reports. */
    public enum TYPE {
        /**
         * This stub's TYPE has only WARNING, unlike DialogV3, which also offers SUCCESS and ERROR.
         */
        WARNING
    }

    private TipDialog(AppCompatActivity context) {
        super(context);
    }

    public static TipDialog show(AppCompatActivity context, CharSequence message, TYPE type) {
        final TipDialog tipDialog = new TipDialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        TextView text = new TextView(context);
        text.setText(type == TYPE.WARNING ? "⚠ " + message : message);
        text.setTextColor(0xFFFFFFFF);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        text.setBackground(background);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(text);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        tipDialog.showDialog(dialog);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tipDialog.doDismiss();
            }
        }, SHOW_MILLIS);
        return tipDialog;
    }
}
