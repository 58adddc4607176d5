/*
 * Wires the three buttons of the transmit-choice dialog used by multi-select forwarding in a
 * friend chat, reaching FriendChattingActivity through the listener that opened it. Both
 * forwarding buttons dismiss the dialog, clear isMulti and refresh the message list to leave
 * multi-select mode, and start MessageForwardMemberActivity with the selected messages as a
 * Serializable extra. They differ only in transmitType, 0 for one-by-one and 16 for merged, and
 * the merged path also passes the friend's nickname.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Intent;
import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;

import java.io.Serializable;

class TransmitDialogBinder implements CustomDialog.OnBindView {
    final TransmitDialogClickListener activity;

    TransmitDialogBinder(TransmitDialogClickListener transmitDialogClickListener) {
        this.activity = transmitDialogClickListener;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        // 逐条转发
        v.findViewById(R.id.tv_transmit_single).setOnClickListener(view -> {
            dialog.doDismiss();
            activity.activity.isMulti = false;
            activity.activity.listAdapter.notifyDataSetChanged();
            Intent intent = new Intent(activity.activity, MessageForwardMemberActivity.class);
            // The cast requires selectedList's runtime class to be Serializable; otherwise the
            // Intent cannot carry it.
            intent.putExtra("transmitList", (Serializable) activity.activity.selectedList);
            intent.putExtra("transmitType", 0);
            activity.activity.startActivity(intent);
        });
        //  合并转发
        v.findViewById(R.id.tv_transmit_group).setOnClickListener(view -> {
            // The friend is looked up by friendUIDForInit before dismissing, and its nickname is
            // read without a check below, so the friend must be in the friends list.
            RosterElementEntity info = MyApplication.getInstance(activity.activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(activity.activity.friendUIDForInit);
            dialog.doDismiss();
            activity.activity.isMulti = false;
            activity.activity.listAdapter.notifyDataSetChanged();
            Intent intent = new Intent(activity.activity, MessageForwardMemberActivity.class);
            intent.putExtra("transmitList", (Serializable) activity.activity.selectedList);
            intent.putExtra("transmitType", 16);
            intent.putExtra("friend_name", info.getNickname());
            activity.activity.startActivity(intent);
        });
        //取消
        v.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.doDismiss());
    }

}
