/*
 * Offers a bottom sheet with two ways to forward the messages picked in UnFriendChattingActivity's
 * multi-select mode, plus a cancel option. Either forward option closes the sheet, turns
 * multi-select off on the activity, redraws its list and opens MessageForwardMemberActivity with
 * the selected messages and a transmitType code. The listener reads and writes the activity's
 * isMulti, listAdapter, selectedList and friendUIDForInit fields directly.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;

import java.io.Serializable;

class TransmitOnClickListener implements View.OnClickListener {

    final UnFriendChattingActivity activity;

    TransmitOnClickListener(UnFriendChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The option handlers are wired in onBind, once the dialog_group_transmit layout is
        // inflated, so their views are looked up from v rather than from the activity.
        CustomDialog.show(activity, R.layout.dialog_group_transmit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog1, View v) {
                TextView tv_transmit_single = v.findViewById(R.id.tv_transmit_single);
                tv_transmit_single.setOnClickListener(view1 -> {
                    dialog1.doDismiss();
                    // isMulti is cleared before the list refresh so the adapter redraws rows out
                    // of selection mode; selectedList itself is not emptied here and is handed on
                    // as it stands.
                    activity.isMulti = false;
                    activity.listAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(activity, MessageForwardMemberActivity.class);
                    // The cast picks the Serializable overload of putExtra; at run time
                    // selectedList's concrete list type must be Serializable or the cast throws
                    // ClassCastException.
                    intent.putExtra("transmitList", (Serializable) activity.selectedList);
                    intent.putExtra("transmitType", 0);
                    activity.startActivity(intent);
                });
                TextView tv_transmit_group = v.findViewById(R.id.tv_transmit_group);
                tv_transmit_group.setOnClickListener(view1 -> {
                    // The second option also sends the chat partner's nickname, looked up by
                    // friendUIDForInit (none for a partner no longer in the friend list), and uses
                    // transmitType 16 instead of 0.
                    RosterElementEntity friendInfo = MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(activity.friendUIDForInit);
                    dialog1.doDismiss();
                    activity.isMulti = false;
                    activity.listAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(activity, MessageForwardMemberActivity.class);
                    intent.putExtra("transmitList", (Serializable) activity.selectedList);
                    intent.putExtra("transmitType", 16);
                    intent.putExtra("friend_name", friendInfo == null ? null : friendInfo.getNickname());
                    activity.startActivity(intent);
                });
                TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                // Cancel only closes the sheet, leaving multi-select mode and the current
                // selection untouched.
                tv_cancel.setOnClickListener(view1 -> {
                    dialog1.doDismiss();
                });
            }
        }).setAlign(BaseDialog.ALIGN.BOTTOM);
    }
}
