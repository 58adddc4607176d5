/*
 * Fills the red packet dialog with the sender's nickname, greeting and avatar. The close button
 * only dismisses it, while the open button dismisses it and asks the activity to claim the packet
 * with this response bean, the sent packet and the friend id.
 */
package com.galvorio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxuerongmei.app.R;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;

class ChattingConsultationActivity$30$1
  implements CustomDialog.OnBindView
{
  TextView count;
  ImageView iconImg;
  SimpleDraweeView head;
  ImageView open;
  TextView name;
  ImageView close;
  final ChattingConsultationActivity$30 this$1;
  final GetRedPacketBean val$bean;

  ChattingConsultationActivity$30$1(ChattingConsultationActivity$30 paramAnonymous, GetRedPacketBean paramGetRedPacketBean)
  {
    this.this$1 = paramAnonymous;
    this.val$bean = paramGetRedPacketBean;
  }

  @Override
  public void onBind(CustomDialog paramCustomDialog, View paramView)
  {
    this.head = ((SimpleDraweeView)paramView.findViewById(R.id.head));
    this.name = ((TextView)paramView.findViewById(R.id.name));
    this.count = ((TextView)paramView.findViewById(R.id.count));
    this.iconImg = ((ImageView)paramView.findViewById(R.id.iconImg));
    this.open = ((ImageView)paramView.findViewById(R.id.open));
    this.close = ((ImageView)paramView.findViewById(R.id.close));
    this.name.setText(this.val$bean.getNickName());
    this.count.setText(this.val$bean.getGreetings());
    // The avatar URL is built from the sender's user id turned into a string.
    this.head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(this.this$1.activity, "" + this.this$1.sentRedPacket.getUserId()));
    this.close.setOnClickListener(view -> paramCustomDialog.doDismiss());
    // Copied into locals so the click lambda below keeps these exact values.
    ImageView localImageView = this.open;
    GetRedPacketBean localGetRedPacketBean = this.val$bean;
    SentRedPacketFriendBean localSentRedPacketFriendBean = this.this$1.sentRedPacket;
    String str = this.this$1.fid;
    localImageView.setOnClickListener(view -> {
      paramCustomDialog.doDismiss();
      this.this$1.activity.robRedPacket(localGetRedPacketBean, localSentRedPacketFriendBean, str);
    });
  }
}
