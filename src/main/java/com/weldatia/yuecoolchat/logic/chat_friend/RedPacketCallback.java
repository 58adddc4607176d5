package com.weldatia.yuecoolchat.logic.chat_friend;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * Handles the red packet status query. Status 0 shows the open dialog; any other status goes
 * straight to the detail screen for the order.
 */
class RedPacketCallback extends HttpCallback {
    final FriendChattingActivity activity;
    final SentRedPacketFriendBean beans;
    final String fid;

    RedPacketCallback(FriendChattingActivity friendChattingActivity, SentRedPacketFriendBean sentRedPacketFriendBean, String str) {
        this.activity = friendChattingActivity;
        this.beans = sentRedPacketFriendBean;
        this.fid = str;
    }

    @Override
    public void onSuccess(int i, String str, String str2) {
        // str2 is parsed as the JSON response body.
        GetRedPacketBean bean = JSONObject.parseObject(str2, GetRedPacketBean.class);
        if (bean.getStatus() == 0) {
            CustomDialog.show(activity, R.layout.dialog_check_red, new RedPacketDialogBinder(this, bean));
        } else {
            IntentFactory.launchRedDetailed(activity,beans.getOrderId(),0);
        }
    }

    @Override
    public void onError(int i, String str) {
        // Base error handling runs first, then the returned message is shown as a short toast.
        super.onError(i, str);
        ToastUtils.showShort(str);
    }
}
