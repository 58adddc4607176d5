// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.interfaces.OnDialogButtonClickListener).
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {

    /** Return true to keep the dialog open, false to close it. */
    boolean onClick(BaseDialog baseDialog, View v);
}
