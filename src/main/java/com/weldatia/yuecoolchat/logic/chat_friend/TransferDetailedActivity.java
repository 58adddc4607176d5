/*
 * Shows the detail screen of one transfer. Each time the screen resumes, it asks the server for
 * the transfer's state and sets the status icon, amount and tip texts. What it shows depends on
 * whether the viewer sent the transfer (type 0) or receives it. When the transfer is still pending
 * and the viewer is the receiver, the confirm button is shown. Pressing it calls robRedPacket,
 * which claims the transfer on the server, pushes a notice to the other user, switches the screen
 * to the received state and marks the locally stored message as opened.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.GetRedPacketBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.RedDetailedBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.MessagesProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TransferDetailedActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    private SentRedPacketFriendBean sBean;
    /**
     * The logged-in user, set in init. Its uid is sent as the caller on both server calls, and its
     * name and uid fill the push message.
     */
    RosterElementEntity localUserInfo = null;
    private ImageView mTransferStatusIv;
    private TextView mTransferMoneyTv, mTransferTips1Tv, mTransferTips2Tv, mTransferTips3Tv, mTransferTime1Tv;
    private Button mTransferSureBtn;
    private TextView mTransferTime2Tv;
    /**
     * uuid is passed with uid to updateRedPacket after a successful claim to pick the local
     * message to update.
     */
    private String orderId,uuid;
    /**
     * The chat partner's id: the target of the push message and the first key given to
     * updateRedPacket.
     */
    private String uid;
    //区分发送和接收   0发送   1接受
    private int type;
    private int redType;
    /**
     * The latest server state of the transfer, parsed in getRedPacket; robRedPacket reads its
     * order id and nickname.
     */
    private GetRedPacketBean bean;

    /**
     * Loading here rather than in init reloads the state every time the screen comes back to the
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRedPacket(sBean);
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_transfer_money_detail;
    }

    @Override
    public void init() throws Exception {
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getIntExtra("type", 0);
        redType = getIntent().getIntExtra("redType", -1);
        uid = getIntent().getStringExtra("uid");
        uuid = getIntent().getStringExtra("uuid");
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        // The "orderId" extra holds JSON text. It is parsed into a bean, and that bean's
        // getOrderId() is what the server lookup uses.
        sBean = SentRedPacketFriendBean.fromJSON(orderId);
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        mTransferStatusIv = findViewById(R.id.ts_status_iv);
        mTransferMoneyTv = findViewById(R.id.ts_money);
        mTransferTips1Tv = findViewById(R.id.ts_tip1_tv);
        mTransferTips2Tv = findViewById(R.id.ts_tip2_tv);
        mTransferTips3Tv = findViewById(R.id.ts_tip3_tv);
        mTransferTime1Tv = findViewById(R.id.ts_time1_tv);
        mTransferSureBtn = findViewById(R.id.ts_sure_btn);
        mTransferTime2Tv = findViewById(R.id.ts_time2_tv);
        // Claims with whatever bean the last successful getRedPacket stored.
        mTransferSureBtn.setOnClickListener(v -> {
            robRedPacket(bean, sBean);
        });


    }

    @Override
    public void onclick(int viewId, int position) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    private double getMax(List<RedDetailedBean.RedPackVoListBean> list) {
        List<Double> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list1.add(Double.valueOf(list.get(i).getRobMoney()));
        }
        Collections.sort(list1);
        return list1.get(list.size() - 1);
    }

    /**
     * The confirm button is hidden first, so only the pending, receiver-side case below makes it
     * visible again.
     */
    private void getRedPacket(SentRedPacketFriendBean sBean) {
        HttpUtil.getRedPacket(localUserInfo.getUser_uid(), sBean.getOrderId(), "getRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                bean = JSONObject.parseObject(info, GetRedPacketBean.class);
                mTransferSureBtn.setVisibility(View.GONE);
                // The amount text is built from the greetings field of the response, prefixed with
                // a yuan sign.
                mTransferMoneyTv.setText("￥" + bean.getGreetings());

                // Status 0 counts as pending; any other status is shown as received.
                if (bean.getStatus() == 0) {
                    mTransferStatusIv.setImageResource(R.mipmap.icon_pro3);
                    // Sender view: no action, only the note that an unconfirmed transfer is
                    // refunded after 24 hours.
                    if (type == 0) {
                        mTransferTips1Tv.setText("待确认收款");
                        mTransferTips2Tv.setText("24小时内朋友未确认，将退还");
                        mTransferTips3Tv.setText("");

                    } else {
                        // Receiver view: this is the only place the confirm button is made
                        // visible.
                        mTransferSureBtn.setVisibility(View.VISIBLE);
                        mTransferTips1Tv.setText("待确认收款");
                        mTransferTips2Tv.setText("24小时内未确认，将退还给对方");

                    }
                } else {
                    mTransferStatusIv.setImageResource(R.mipmap.icon_suc);

                    if (type == 0) {
                        mTransferTips1Tv.setText("对方已收钱");
                        mTransferTips2Tv.setText("已存入对方零钱");
                        mTransferTips3Tv.setVisibility(View.GONE);
                    } else {
                        mTransferTips1Tv.setText("已收钱");
                        mTransferTips2Tv.setVisibility(View.GONE);
                        mTransferTips3Tv.setText("");
                    }
                    mTransferTime2Tv.setText("");
                }
            }

            // A failure only shows the server message; the views keep their previous content.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * The push message is built before the request, from the server bean (order id, sender
     * nickname) and the local user as receiver. It is sent only after the claim succeeds.
     */
    private void robRedPacket(GetRedPacketBean bean, SentRedPacketFriendBean sBean) {
        PushRedPicketMessage message = new PushRedPicketMessage();
        message.setRedId(bean.getOrderId());
        message.setSendName(bean.getNickName());
        message.setReceiveName(localUserInfo.getNickname());
        message.setReceiveId(localUserInfo.getUser_uid());
        HttpUtil.robRedPacket(localUserInfo.getUser_uid(), bean.getOrderId(), "robRed", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // isOpen is set to 1 on sBean before it is saved through updateRedPacket, so the
                // stored chat message records the claim.
                sBean.setIsOpen(1);
                // The observer is empty, so the outcome of the push is not acted on.
                MessageHelper.sendPlainPushTransferMessageAsync(TransferDetailedActivity.this, uid, message, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {

                    }
                }, 18);
                // The screen switches straight to the same received layout that getRedPacket
                // builds for the receiver, without fetching again.
                mTransferStatusIv.setImageResource(R.mipmap.icon_suc);
                mTransferTips1Tv.setText("已收钱");
                mTransferTips2Tv.setVisibility(View.GONE);
                mTransferTips3Tv.setText("");
                mTransferSureBtn.setVisibility(View.GONE);


                MessagesProvider messagesProvider = MyApplication.getInstance(TransferDetailedActivity.this).getIMClientManager().getMessagesProvider();
                messagesProvider.updateRedPacket(TransferDetailedActivity.this,uid,uuid,sBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }
}
