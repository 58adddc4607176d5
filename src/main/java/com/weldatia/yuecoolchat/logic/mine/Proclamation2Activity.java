/*
 * Edits a group announcement. onCreate reads the room id and finds the text field, then
 * initActionBar loads the current announcement into the field and wires the publish button.
 * Publishing checks the text's length and that it is not empty, then posts the content to the
 * server. On success, it sends a group message through GMessageHelper, shows a toast and closes
 * the screen.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.ShangPingBean;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class Proclamation2Activity extends AppCompatActivity {
    private java.lang.String mLoginUserId;
    private java.lang.String mLoginNickName;
    private java.lang.String mRoomJid;
    private java.lang.String mRoomId;
    private EditText et_proclamation;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_proclamation);
        mRoomId = getIntent().getStringExtra("roomId");
        mRoomJid = getIntent().getStringExtra("roomJid");
        // initView must run first, because the load started in initActionBar writes into
        // et_proclamation.
        initView();
        initActionBar();
    }

    private void initActionBar() {
        findViewById(R.id.cancel).setOnClickListener(v -> {
            finish();
        });

        StatusBarUtil.setTranslucentForImageView(this, 255, findViewById(R.id.ll));
        final TextView more = findViewById(R.id.more);
        loadShangPing();
        more.setOnClickListener(v -> {
            String str = et_proclamation.getText().toString();
            // A 601-character text is refused here and 600 passes. An empty text skips this check
            // and gets its own toast below.
            if (!TextUtils.isEmpty(str) && str.length() > 600) {
                ToastUtils.showShort("长度不能大于600");
                return;
            }
            if (!TextUtils.isEmpty(str)) {
                release(str);
            } else {
                ToastUtils.showShort("不能为空");
            }
        });
    }

    private void initView() {
        et_proclamation = findViewById(R.id.et_proclamation);
    }

    /**
     * By the caller's checks, str is non-empty and at most 600 characters long.
     */
    private void release(String str) {
            HttpClient.getInstance().get("groupBase/UpGroupInformation", "qq").params("clusterId", mRoomId)
            .params("content", str).execute(new HttpCallback() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    // send starts its background task before finish closes the screen.
                    send();
                    ToastUtils.showShort("发布成功");
                    finish();
                }
            });

    }

    private void loadShangPing() {
        HttpClient.getInstance().get("groupBase/getGroupInformation", "qq").params("clusterId", mRoomId).execute(new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // An empty response leaves the field unchanged. An empty gtopContent is shown as a
                // single space.
                if (!StringUtils.isEmpty(data)) {
                    ShangPingBean shangPingBean = JSONObject.parseObject(data, ShangPingBean.class);
                    et_proclamation.setText(StringUtils.isEmpty(shangPingBean.getGtopContent()) ? " " : shangPingBean.getGtopContent());
                }
            }
        });
    }

    /**
     * Same steps as in MucPageManagerActivity: the fingerprint is made here, then the body for
     * mRoomId is built with the value 100 and sent from the background thread.
     */
    private void send() {
        String msgFingerPrint = Protocal.genFingerPrint();
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                String msgBody = new Gson().toJson(GMessageHelper.constructGroupChatMsgBodyForSend(Proclamation2Activity.this, 100, mRoomId, "msg"));
                int code = GMessageHelper.sendMessage(Proclamation2Activity.this, msgBody, true, msgFingerPrint, 100);
                return code;
            }

            @Override
            protected void onPostExecute(Integer sucess) {
                if (sucess != 0) {
                }
            }
        }
                // 一定调用execute方法才能开启这个线程。
                .execute();
    }
}
