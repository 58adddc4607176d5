/*
 * Handles the HTTP reply to a red-packet status query from a friend chat. It parses the JSON data
 * into a GetRedPacketBean; when the status is 0 it shows the check-red dialog bound by
 * RedPacketDialogBinder, and otherwise it opens the red-packet detail page for the sent packet's
 * order id. The activity, sent-packet bean and fid are kept in package-visible final fields
 * because the binder reads them to load the sender avatar and to call robRedPacket. Errors call
 * the base handler and then toast the message. The nested ForUnFriendChatting does the same for
 * UnFriendChattingActivity, binding its dialog inline.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.utils.IntentFactory;

class RedPacketCallback extends HttpCallback {
    final FriendChattingActivity activity;
    final SentRedPacketFriendBean beans;
    /**
     * Not read here; it is passed unchanged to robRedPacket when the user opens the packet.
     */
    final String fid;

    RedPacketCallback(FriendChattingActivity friendChattingActivity, SentRedPacketFriendBean sentRedPacketFriendBean, String str) {
        this.activity = friendChattingActivity;
        this.beans = sentRedPacketFriendBean;
        this.fid = str;
    }

    @Override
    public void onSuccess(int i, String str, String str2) {
        // The third argument carries the JSON payload, which fastjson maps onto GetRedPacketBean.
        GetRedPacketBean bean = JSONObject.parseObject(str2, GetRedPacketBean.class);
        if (bean.getStatus() == 0) {
            CustomDialog.show(activity, R.layout.dialog_check_red, new RedPacketDialogBinder(this, bean));
        } else {
            // The order id comes from the sent-packet bean, not from the reply; the trailing 0 is
            // passed as given.
            IntentFactory.launchRedDetailed(activity,beans.getOrderId(),0);
        }
    }

    @Override
    public void onError(int i, String str) {
        // The base handler runs first, and then the server's message is toasted.
        super.onError(i, str);
        ToastUtils.showShort(str);
    }

    /**
     * The same for UnFriendChattingActivity, binding the dialog in place (was RedPacketCallback.2.java).
     * Handles the server reply to a red-packet query. Only status 0 shows the dialog with the open
     * button; any other status goes straight to the detail page for this order.
     */
    static class ForUnFriendChatting extends HttpCallback {
        final UnFriendChattingActivity activity;
        final SentRedPacketFriendBean beans;
        final String fid;

        ForUnFriendChatting(UnFriendChattingActivity activity, SentRedPacketFriendBean beans, String fid) {
            this.activity = activity;
            this.beans = beans;
            this.fid = fid;
        }

        @Override
        public void onSuccess(int type, String msg, String data) {
            // The data string is parsed the same way as in the friend-chat callback; only status 0
            // leads to the dialog.
            GetRedPacketBean bean = JSONObject.parseObject(data, GetRedPacketBean.class);
            if (bean.getStatus() == 0) {
                CustomDialog.show(activity, R.layout.dialog_check_red, new CustomDialog.OnBindView() {
                    SimpleDraweeView head;
                    TextView name, count;
                    ImageView iconImg;
                    ImageView open, close;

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
                        // The avatar URL is built from the sender userId in the sent-packet bean;
                        // the reply supplies only the nickname and greeting.
                        head.setImageURI(AvatarHelper.getUserAvatarDownloadURL(activity, beans.getUserId() + ""));
                        close.setOnClickListener(v1 -> dialog.doDismiss());
                        open.setOnClickListener(v12 -> {
                            // The dialog is dismissed before robRedPacket, so it does not stay on
                            // screen during the rob request.
                            dialog.doDismiss();
                            activity.robRedPacket(bean, beans, fid);
                        });
                    }
                });
            } else {
                IntentFactory.launchRedDetailed(activity, beans.getOrderId(), 0);
            }
        }

        @Override
        public void onError(int type, String msg) {
            super.onError(type, msg);
            ToastUtils.showShort(msg);
        }
    }
}
