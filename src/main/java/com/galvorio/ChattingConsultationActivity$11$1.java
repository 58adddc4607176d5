/*
 * Binds the forward dialog's three options: forward one by one, forward merged, or cancel. Each
 * forward path dismisses the dialog, leaves multi-select mode, redraws the message list and opens
 * the forward-target picker with the selected messages. The merged path also looks up the chat
 * partner so the picker can show their nickname.
 */
package com.galvorio;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.guoxuerongmei.app.R;
import com.kongzue.dialog.v3.CustomDialog;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.sns_group.MessageForwardMemberActivity;

import java.io.Serializable;

class ChattingConsultationActivity$11$1
  implements CustomDialog.OnBindView
{
  final ChattingConsultationActivity$11 this$1;

  ChattingConsultationActivity$11$1(ChattingConsultationActivity$11 paramAnonymous)
  {
    this.this$1 = paramAnonymous;
  }

  @Override
  public void onBind(CustomDialog paramCustomDialog, View paramView)
  {
    ((TextView)paramView.findViewById(R.id.tv_transmit_single)).setOnClickListener(view -> {
      paramCustomDialog.doDismiss();
      // Multi-select is switched off before the refresh so the redrawn list no longer shows
      // selection state.
      this.this$1.this$0.isMulti = false;
      this.this$1.this$0.listAdapter.notifyDataSetChanged();
      Intent intent = new Intent(this.this$1.this$0, MessageForwardMemberActivity.class);
      intent.putExtra("transmitList", (Serializable) this.this$1.this$0.selectedList);
      // Type 0 marks item-by-item forwarding; the merged branch below sends 16 instead.
      intent.putExtra("transmitType", 0);
      this.this$1.this$0.startActivity(intent);
    });
    ((TextView)paramView.findViewById(R.id.tv_transmit_group)).setOnClickListener(view -> {
      // Looked up before the dialog closes; its nickname is sent with the merged forward.
      RosterElementEntity friendInfoByUid = MyApplication.getInstance(this.this$1.this$0).getIMClientManager()
          .getFriendsListProvider().getFriendInfoByUid(this.this$1.this$0.friendUIDForInit);
      paramCustomDialog.doDismiss();
      this.this$1.this$0.isMulti = false;
      this.this$1.this$0.listAdapter.notifyDataSetChanged();
      Intent intent = new Intent(this.this$1.this$0, MessageForwardMemberActivity.class);
      intent.putExtra("transmitList", (Serializable) this.this$1.this$0.selectedList);
      intent.putExtra("transmitType", 16);
      intent.putExtra("friend_name", friendInfoByUid.getNickname());
      this.this$1.this$0.startActivity(intent);
    });
    ((TextView)paramView.findViewById(R.id.tv_cancel)).setOnClickListener(view -> paramCustomDialog.doDismiss());
  }
}
