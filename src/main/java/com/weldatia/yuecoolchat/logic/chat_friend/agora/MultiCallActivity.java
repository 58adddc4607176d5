/*
 * Shows an incoming video-conference invitation and rings until the user answers, then either
 * joins the call or sends a refusal to every participant before closing. The invitation arrives as
 * a JSON string extra whose from_name, ChanId, token and fromUserId fields are read at different
 * steps, alongside the participant list callArray. Both buttons record a choice in actionType and
 * then go through checkPermission, and permissionsAllow acts on that choice, so actionType must be
 * set before the permission check. A broadcast receiver registered in initViews and removed in
 * onDestroy closes the screen when the invitation is handled elsewhere.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.agora;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.gyf.immersionbar.ImmersionBar;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCallActivity extends DataLoadableActivity implements View.OnClickListener {

    private Button btn_multi_hangup;
    private Button btn_multi_accept;
    private MediaPlayer player = null;
    private String mineUserId = null;
    private ArrayList<String> callArray = new ArrayList<>();
    private ImageView iv_multi_user;
    private TextView tv_call_user_arr;
    private TextView tv_state;
    private String callName = null;
    private Boolean isCall = false;
    private Boolean isWaiting = false;
    /**
     * chanId and token are filled from the invitation only once the user answers, in
     * permissionsAllow or showInputLayout.
     */
    private String chanId = "";
    private String token;
    private IntentFilter intentFilter;
    private P2PVideoMoreBroadcastReceiver myBroadcastReceiver;
    private String fromUserId;
    private String intentRemoteInvitation;
    private int actionType = -1; //-1：无 0：接受 1：挂断
    private RosterElementEntity localUserInfo;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_multi_hangup: {
                // Both answers first send the local user's own uid through SendUtils.sendMore and
                // then run the permission check; only hangup clears the in-group flag here, while
                // accepting leaves it set as initViews did.
                SendUtils.sendMore(this, localUserInfo.getUser_uid());
                MyApplication.getInstance(this).setInP2PVideoGroup(false);
                actionType = 1;
                checkPermission();
                break;
            }
            case R.id.btn_multi_accept: {
                SendUtils.sendMore(this, localUserInfo.getUser_uid());
                actionType = 0;
                checkPermission();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void initViews(Bundle bundle) {
        setContentView(R.layout.activity_multicall);
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
        // localUserInfo must be loaded before any button press, since both click branches and the
        // refusal payload read its uid and nickname.
        localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        mineUserId = localUserInfo.getUser_uid();
        // Views are bound before showWaitingLayout, which writes to tv_state and tv_call_user_arr.
        initView();
        Boolean isRecCall = getIntent().getBooleanExtra("RecCall", false);
        intentRemoteInvitation = getIntent().getStringExtra("localInvitation");
        callArray = getIntent().getStringArrayListExtra("callArray");

        // If from_name is missing, the exception is only logged and callName stays null, so the
        // waiting screen falls back to callArray.toString(), for example "[u1, u2]" for two ids.
        try {
            JSONObject json = new JSONObject(intentRemoteInvitation);
            callName = json.getString("from_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without the RecCall extra no ring starts and the two status texts are left as the layout
        // sets them.
        if (isRecCall) {
            showWaitingLayout();
        }
        //监听广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.P2PVideo.more");
        myBroadcastReceiver = new P2PVideoMoreBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, intentFilter);
        // Set only after the receiver is registered; hangup and the receiver are the two places in
        // this class that reset it to false.
        MyApplication.getInstance(this).setInP2PVideoGroup(true);
    }

    private void initView() {
        iv_multi_user = findViewById(R.id.iv_multi_user);
        tv_call_user_arr = findViewById(R.id.tv_call_user_arr);
        tv_state = findViewById(R.id.tv_state);
        btn_multi_hangup = (Button) findViewById(R.id.btn_multi_hangup);
        btn_multi_accept = (Button) findViewById(R.id.btn_multi_accept);
        btn_multi_hangup.setOnClickListener(this);
        btn_multi_accept.setOnClickListener(this);
    }

    private void showWaitingLayout() {
        startRing();
        isWaiting = true;
        tv_state.setText("邀请你加入视频会议");
        tv_call_user_arr.setText(callName == null ? callArray.toString() : callName);
    }

    private void showInputLayout(Boolean isHangup) {
        stopRing();
        isWaiting = false;
        tv_state.setText("");
        tv_call_user_arr.setText("");
        // The refusal goes out only on hangup. It reuses the invitation's ChanId and token but
        // names the local user as sender, marks Conference true and m2 "android", and is sent
        // separately to each id in callArray, one background task per id; three participants yield
        // three sendRefuse calls with the same JSON text.
        if (isHangup) {
            try {
                JSONObject json = new JSONObject(intentRemoteInvitation);
                fromUserId = json.getString("fromUserId");
                chanId = json.getString("ChanId");
                token = json.getString("token");
                JSONObject jo = new JSONObject();
                jo.put("Conference", true);
                jo.put("ChanId", chanId);
                jo.put("fromUserId", localUserInfo.getUser_uid());
                jo.put("from_name", localUserInfo.getNickname());
                jo.put("token", token);
                jo.put("m2", "android");
                for (int i = 0; i < callArray.size(); i++) {
                    sendRefuse(callArray.get(i), jo.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopRing() {
        try {
            // player is nulled after release so a later startRing can build a fresh MediaPlayer;
            // errors from stop on a player in a bad state are only logged.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRing() {
        try {
            // The null check keeps repeated calls from starting a second, overlapping ring. If
            // MediaPlayer.create returns null, the following call throws, the catch logs it and no
            // ring plays.
            if (player == null) {
                player = MediaPlayer.create(this, R.raw.video_request);
                player.setLooping(true);
                player.setLooping(true);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected DataFromServer queryData(String... strings) {
        return null;
    }

    @Override
    protected void refreshToView(Object o) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the ring and unregistering here pair with startRing and registerReceiver in
        // initViews.
        stopRing();
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }


    /**
     * Actions proceed at once below API 23 or target SDK 23, or when both microphone and camera are
     * already granted; otherwise permissions are requested with code 1 and the answer goes on in
     * onRequestPermissionsResult. targetSdkVersion stays 0 if the package lookup fails.
     */
    public void checkPermission() {
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.RECORD_AUDIO;
        permissions[1] = Manifest.permission.CAMERA;
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).
                    applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= 23) {
            if (checkPermissionAllGranted(permissions)) {
                permissionsAllow();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        } else {
            permissionsAllow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal needs neither permission; joining needs both.
        if (requestCode == 1 && (actionType == 1 || checkPermissionAllGranted(permissions))) {
            permissionsAllow();
        }
    }

    private void permissionsAllow() {
        // On the accept path, if ChanId or token is missing the exception is logged,
        // MultiVideosActivity is not started and the screen still closes at the finish below.
        if (actionType == 0) {
            try {
                JSONObject json = new JSONObject(intentRemoteInvitation);
                chanId = json.getString("ChanId");
                token = json.getString("token");
                Intent intent = new Intent(MultiCallActivity.this, MultiVideosActivity.class);
                intent.putStringArrayListExtra("callArray", callArray);
                intent.putExtra("ChanId", chanId);
                intent.putExtra("isCall", false);
                intent.putExtra("token", token);
                // Passing false stops the ring without sending any refusal.
                showInputLayout(false);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showInputLayout(true);
        }
        // finish runs on every path, so the screen never stays open once a decision gets past the
        // permission check.
        finish();
    }

    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call sends the abort message off the main thread; a nonzero result from MessageHelper
     * calls finish() on this activity.
     */
    private void sendRefuse(String userId, String localInvitation) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // 发送消息
                return MessageHelper.sendVideoAndVoiceRequest$Abort_from$a(MultiCallActivity.this, userId, localInvitation);
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Inner, not static, so it can call stopRing and finish on the enclosing activity; it receives
     * only while registered, between initViews and onDestroy.
     */
    public class P2PVideoMoreBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Type "0" is ignored. Any other type stops the ring and closes the screen with a
            // toast saying the call was already handled on another device, clearing the in-group
            // flag as hangup does.
            if (action.equals("android.P2PVideo.more")) {
                if (!bundle.getString("type").equals("0")) {
                    stopRing();
                    MyApplication.getInstance(context).setInP2PVideoGroup(false);
                    ToastUtils.showShort("已在其他端处理");
                    finish();
                }
            }
        }
    }
}
