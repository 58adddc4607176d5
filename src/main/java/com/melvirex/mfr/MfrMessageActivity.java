/*
 * Receives clicks on push notifications that arrive through device-maker channels. The Umeng base
 * activity passes the click intent to onMessage, which logs its extras and its JSON "body" extra,
 * parses that body into a PushBean, then starts the app's launch screen with a tag extra of 1 and
 * closes itself. newIntent maps a parsed payload to a chat, group chat or friend-request screen by
 * its type code.
 */
package com.melvirex.mfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.melvirex.helper.PushBean;
import com.umeng.message.UmengNotifyClickActivity;
import com.weldatia.yuecoolchat.bean.MsgBody4Friend2;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.launch.AppStart;
import com.weldatia.yuecoolchat.utils.IntentFactory;

/**
 * 友盟厂商通道消息点击后打开的Activity。
 */
public class MfrMessageActivity extends UmengNotifyClickActivity {

    private static final String TAG = "MfrMessageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
    }

    /**
     * 厂商通道消息被点击时的回调，收到后启动应用。
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent); //必须调用此行代码

        Bundle mBundle = intent.getExtras();
        if (mBundle != null) {
            Log.d(TAG, "bundle: " + mBundle);
        }

        // The payload JSON is carried in the "body" string extra.
        String body = intent.getStringExtra("body");

        Log.d(TAG, "body: " + body);
        PushBean body_bean = JSONObject.parseObject(body, PushBean.class);

        Intent intent2 = new Intent(MfrMessageActivity.this, AppStart.class);
        // The launch screen starts in a new task with tag 1, and finish removes this screen so it
        // does not stay behind the app.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("tag", 1);
        startActivity(intent2);
        finish();
    }


    private void newIntent(PushBean body_bean){
        // The type arrives as a string, and parseInt throws NumberFormatException if it is not
        // numeric. Type 0 opens a one-to-one chat, 1 a group chat and 3 a friend-request screen;
        // any other value opens nothing before finish.
        int type = Integer.parseInt(body_bean.getExtra().getType());
        switch (type) {
            case 0:
                Log.d(TAG, "bodyssss: " + body_bean.getExtra().getMessage());
                MsgBody4Friend2 body4Friend2 = MsgBody4Friend2.parseFromSender(body_bean.getExtra().getMessage());

                Intent intent = IntentFactory.createChatIntent(MfrMessageActivity.this, body4Friend2
                        .getT());
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = IntentFactory.createGroupChatIntent(MfrMessageActivity.this, GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(body_bean.getExtra().getMessage()).getT(), "");
                startActivity(intent1);
                break;
            case 3:
                Intent intent2 = IntentFactory.createFriendReqProcessIntent(MfrMessageActivity.this, MessageHelper.parseAddFriendRequestInfo_server$to$b(body_bean.getExtra().getMessage()));
                startActivity(intent2);
                break;
        }
        finish();
    }
}
