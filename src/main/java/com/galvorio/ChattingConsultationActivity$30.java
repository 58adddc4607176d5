/*
 * Handles the reply to a red packet check. The JSON body is parsed into a GetRedPacketBean: status
 * 0 shows the dialog for opening the packet, and any other status goes straight to the packet
 * detail page for this order. On error the server message is shown as a toast.
 */
package com.galvorio;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.guoxuerongmei.app.R;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.utils.IntentFactory;

class ChattingConsultationActivity$30 extends HttpCallback
{
  final ChattingConsultationActivity activity;
  final SentRedPacketFriendBean sentRedPacket;
  final String fid;

  ChattingConsultationActivity$30(ChattingConsultationActivity paramChattingConsultationActivity, SentRedPacketFriendBean paramSentRedPacketFriendBean, String paramString)
  {
    this.activity = paramChattingConsultationActivity;
    this.sentRedPacket = paramSentRedPacketFriendBean;
    this.fid = paramString;
  }

  @Override
  public void onSuccess(int paramInt, String paramString1, String paramString2)
  {
    GetRedPacketBean localGetRedPacketBean = JSONObject.parseObject(paramString2, GetRedPacketBean.class);
    // Only status 0 offers the open dialog; return stops the fall-through to the detail page.
    if (localGetRedPacketBean.getStatus() == 0)
    {
      CustomDialog.show(this.activity, R.layout.dialog_check_red, new ChattingConsultationActivity$30$1(this, localGetRedPacketBean));
      return;
    }
    IntentFactory.launchRedDetailed(this.activity, this.sentRedPacket.getOrderId(), 0);
  }

  @Override
  public void onError(int paramInt, String paramString)
  {
    // Base handling runs first, then the message is shown to the user.
    super.onError(paramInt, paramString);
    ToastUtils.showShort(paramString);
  }
}
