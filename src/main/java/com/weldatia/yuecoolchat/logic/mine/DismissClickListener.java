/*
 * Click handler that dismisses the custom dialog it was built with; DynamicTimeBinder attaches it
 * to its dialog's cancel button.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

class DismissClickListener implements View.OnClickListener {

    final DynamicTimeBinder binder;
    final CustomDialog dialog;

    DismissClickListener(DynamicTimeBinder dynamicTimeBinder, CustomDialog customDialog) {
        binder = dynamicTimeBinder;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
    }
}
