// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.CustomDialog): a dialog of the caller's layout.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Inflates the layout into a dialog and hands the view to OnBindView, which wires its buttons.
 */
public class CustomDialog extends BaseDialog {

    /** Called once with the inflated layout, before the caller gets the dialog back. */
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private CustomDialog(AppCompatActivity context) {
        super(context);
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        customDialog.dialog = dialog;
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        customDialog.showDialog(dialog);
        return customDialog;
    }

    public CustomDialog setAlign(ALIGN align) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(align == ALIGN.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        }
        return this;
    }

    /** The width and height the layout takes in the dialog's window. */
    public CustomDialog setCustomLayoutParams(RelativeLayout.LayoutParams params) {
        Window window = dialog.getWindow();
        if (window != null && params != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = params.width;
            attrs.height = params.height;
            window.setAttributes(attrs);
        }
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }
}
