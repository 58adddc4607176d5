// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.WaitDialog): a spinner with a message.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A progress spinner and text shown until the static dismiss closes every wait dialog.
 */
public class WaitDialog extends BaseDialog {

    private static final List<WaitDialog> SHOWING = new ArrayList<>();

    private WaitDialog(AppCompatActivity context) {
        super(context);
    }

    public static WaitDialog show(AppCompatActivity context, CharSequence message) {
        WaitDialog waitDialog = new WaitDialog(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        waitDialog.showDialog(dialog);
        synchronized (SHOWING) {
            SHOWING.add(waitDialog);
        }
        return waitDialog;
    }

    public WaitDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    /** Closes every wait dialog still showing. */
    public static void dismiss() {
        List<WaitDialog> open;
        synchronized (SHOWING) {
            open = new ArrayList<>(SHOWING);
            SHOWING.clear();
        }
        for (WaitDialog waitDialog : open) {
            waitDialog.doDismiss();
        }
    }
}
