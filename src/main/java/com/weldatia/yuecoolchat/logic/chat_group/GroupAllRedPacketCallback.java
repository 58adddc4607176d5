/*
 * Turns the server reply to a red packet tap in a group-all chat into UI. The packet is first
 * recorded as opened; a status of 0 then shows the open dialog, and any other status goes to the
 * detail screen. The activity, packet bean and fid stay in fields so GroupAllRedPacketDialogBinder
 * can use them.
 */
package com.weldatia.yuecoolchat.logic.chat_group;

import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.utils.IntentFactory;

class GroupAllRedPacketCallback extends HttpCallback {
    final GroupAllChattingActivity activity;
    final SentRedPacketFriendBean beans;
    final String fid;

    GroupAllRedPacketCallback(GroupAllChattingActivity activity, SentRedPacketFriendBean beans, String fid) {
        this.activity = activity;
        this.beans = beans;
        this.fid = fid;
    }

    @Override
    public void onSuccess(int code, String message, String result) {
        GetRedPacketBean bean1 = JSONObject.parseObject(result, GetRedPacketBean.class);
        // Set before updateRedPacket so the stored copy carries the opened flag; this happens for
        // every status.
        this.beans.setIsOpen(1);
        MyApplication.getInstance(this.activity).getIMClientManager().getGroupsProvider().updateRedPacket(this.activity, this.fid, this.beans);
        if (bean1.getStatus() == 0) {
            CustomDialog.show(this.activity, R.layout.dialog_check_red, new GroupAllRedPacketDialogBinder(this, bean1));
        } else {
            IntentFactory.launchRedDetailed(this.activity, this.beans.getOrderId(), 1, this.beans.getType());
        }
    }
}
