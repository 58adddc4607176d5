/*
 * Click handler that opens the bottom-aligned transmit-choice dialog for a FriendChattingActivity;
 * TransmitDialogBinder wires the dialog's buttons and reaches the activity through this listener's
 * field.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;

class TransmitDialogClickListener implements View.OnClickListener {
    final FriendChattingActivity activity;

    TransmitDialogClickListener(FriendChattingActivity friendChattingActivity) {
        this.activity = friendChattingActivity;
    }

    @Override
    public void onClick(View view) {
        CustomDialog.show(activity, R.layout.dialog_group_transmit, new TransmitDialogBinder(this))
                .setAlign(BaseDialog.ALIGN.BOTTOM);
    }
}
