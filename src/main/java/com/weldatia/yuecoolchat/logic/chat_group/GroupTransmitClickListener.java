/*
 * On click, shows the dialog_group_transmit forwarding dialog at the bottom of the screen for a
 * group chat, passing this listener to the binder so its buttons reach the activity.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;

class GroupTransmitClickListener implements View.OnClickListener {
    final GroupChattingActivity activity;

    GroupTransmitClickListener(GroupChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CustomDialog.show(this.activity, R.layout.dialog_group_transmit, new GroupTransmitDialogBinder(this)).setAlign(BaseDialog.ALIGN.BOTTOM);
    }
}
