/*
 * Fills the group chat red packet check dialog and wires its buttons. Nickname and greeting come
 * from the server's GetRedPacketBean, and the avatar from the sender userId in the callback's
 * message bean. The open button passes both beans and the fid to
 * GroupChattingActivity.robRedPacket.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;

class GroupRedPacketDialogBinder implements CustomDialog.OnBindView {
    final GroupRedPacketCallback callback;
    final GetRedPacketBean bean;
    ImageView close;
    TextView count;
    SimpleDraweeView head;
    ImageView iconImg;
    TextView name;
    ImageView open;

    GroupRedPacketDialogBinder(GroupRedPacketCallback callback, GetRedPacketBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        // Views are looked up on each bind because they belong to the layout the dialog inflates,
        // which exists only once onBind is called.
        this.head = (SimpleDraweeView) v.findViewById(R.id.head);
        this.name = (TextView) v.findViewById(R.id.name);
        this.count = (TextView) v.findViewById(R.id.count);
        this.iconImg = (ImageView) v.findViewById(R.id.iconImg);
        this.open = (ImageView) v.findViewById(R.id.open);
        this.close = (ImageView) v.findViewById(R.id.close);
        this.name.setText(this.bean.getNickName());
        this.count.setText(this.bean.getGreetings());
        this.head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this.callback.activity, "" + this.callback.beans.getUserId()));
        this.close.setOnClickListener(clicked -> dialog.doDismiss());
        this.open.setOnClickListener(clicked -> {
            // Dismissing first closes the dialog before the claim request starts.
            dialog.doDismiss();
            this.callback.activity.robRedPacket(this.bean, this.callback.beans, this.callback.fid);
        });
    }
}
