/*
 * Binds the views of dialog_check_red for a red packet whose status query returned 0. It fills the
 * nickname and greeting from the reply bean and loads the sender's avatar from the callback's
 * sent-packet userId. Close only dismisses the dialog. Open dismisses it and passes the reply
 * bean, together with the sent bean and fid held by RedPacketCallback, to
 * FriendChattingActivity.robRedPacket.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;

class RedPacketDialogBinder implements CustomDialog.OnBindView {
    final RedPacketCallback callback;
    final GetRedPacketBean bean;
    SimpleDraweeView head;
    TextView name, count;
    ImageView iconImg, open, close;

    RedPacketDialogBinder(RedPacketCallback redPacketCallback, GetRedPacketBean robRedPacketBean) {
        this.callback = redPacketCallback;
        this.bean = robRedPacketBean;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        head = v.findViewById(R.id.head);
        name = v.findViewById(R.id.name);
        count = v.findViewById(R.id.count);
        iconImg = v.findViewById(R.id.iconImg);
        open = v.findViewById(R.id.open);
        close = v.findViewById(R.id.close);
        name.setText(bean.getNickName());
        count.setText(bean.getGreetings());
        // The userId is converted to a string by appending "" before the avatar URL is built.
        head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(callback.activity, callback.beans.getUserId() + ""));
        close.setOnClickListener(view -> {
            dialog.doDismiss();
        });
        open.setOnClickListener(view -> {
            dialog.doDismiss();
            callback.activity.robRedPacket(bean, callback.beans, callback.fid);
        });
    }
}
