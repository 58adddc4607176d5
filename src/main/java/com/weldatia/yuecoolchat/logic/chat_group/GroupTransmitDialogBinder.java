/*
 * Wires the group chat forwarding dialog. The single and group forward buttons both dismiss the
 * dialog, turn off multi-select, refresh the list and launch MessageForwardMemberActivity with
 * selectedList. They differ in transmitType (0 or 16), and the group button adds group_name from
 * the activity. Cancel just dismisses.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;

import java.io.Serializable;

class GroupTransmitDialogBinder implements CustomDialog.OnBindView {
    final GroupTransmitClickListener listener;

    GroupTransmitDialogBinder(GroupTransmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        ((TextView) v.findViewById(R.id.tv_transmit_single)).setOnClickListener(clicked -> {
            dialog.doDismiss();
            // The flag is reset before notifyDataSetChanged so the redraw sees it off; the
            // selected list is left as is and sent below.
            this.listener.activity.isMulti = false;
            this.listener.activity.listAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this.listener.activity, MessageForwardMemberActivity.class);
            // The Serializable cast throws ClassCastException unless selectedList's runtime type
            // implements Serializable.
            intent.putExtra("transmitList", (Serializable) this.listener.activity.selectedList);
            intent.putExtra("transmitType", 0);
            this.listener.activity.startActivity(intent);
        });
        ((TextView) v.findViewById(R.id.tv_transmit_group)).setOnClickListener(clicked -> {
            dialog.doDismiss();
            this.listener.activity.isMulti = false;
            this.listener.activity.listAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this.listener.activity, MessageForwardMemberActivity.class);
            intent.putExtra("transmitList", (Serializable) this.listener.activity.selectedList);
            // Debug output only: one log line per selected message, with sender id and display
            // name.
            for (int i = 0; i < this.listener.activity.selectedList.size(); i++) {
                Log.d(GroupChattingActivity.TAG, "transmitList: " + this.listener.activity.selectedList.get(i).getSenderId() + " " + this.listener.activity.selectedList.get(i).getSenderDisplayName());
            }
            intent.putExtra("transmitType", 16);
            // Only the group path sends gnameFromIntent; the single path sends just the list and
            // type.
            intent.putExtra("group_name", this.listener.activity.gnameFromIntent);
            this.listener.activity.startActivity(intent);
        });
        ((TextView) v.findViewById(R.id.tv_cancel)).setOnClickListener(clicked -> dialog.doDismiss());
    }
}
