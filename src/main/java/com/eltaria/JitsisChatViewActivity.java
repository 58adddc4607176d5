package com.eltaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.utils.RingingControl;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one voice/video call screen, opened with the call invitation (extra "localInvitation":
 * Mode 1 voice / else video, ChanId, fromUserId, from_name, toUserId, to_name, token). It shows the
 * parties and the state of the call. The caller (extra "RecCall" false) sends the invitation and
 * waits; the called side (RecCall true) answers or refuses. Hanging up or refusing sends the abort
 * signal to the other party; the other party's abort or busy answer ends the screen. The sound and
 * picture of the call are a device service and are not carried here.
 */
public class JitsisChatViewActivity extends BaseActivity {

    protected RosterElementEntity localUser;
    protected JSONObject invitation;
    protected boolean recCall;
    /** who the signals of this call go to */
    protected final List<String> peers = new ArrayList<>();

    private TextView tvState;
    private Button btnAccept;
    private Button btnHangup;
    protected boolean inCall;
    private long callStart;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;

    @Override
    public int setInflateId() {
        return 0;
    }

    @Override
    public void init() throws Exception {
        localUser = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
        recCall = getIntent().getBooleanExtra("RecCall", false);
        invitation = new JSONObject(getIntent().getStringExtra("localInvitation"));
        // While this screen is open, a second invitation is answered busy.
        MyApplication.getInstance(this).setInP2PVideoGroup(true);
        initPeers();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#2D324F"));
        int pad = ConvertUtils.dp2px(24);
        root.setPadding(pad, pad * 4, pad, pad * 2);
        TextView tvParties = new TextView(this);
        tvParties.setTextColor(Color.WHITE);
        tvParties.setTextSize(22);
        tvParties.setGravity(Gravity.CENTER);
        tvParties.setText(partiesText());
        root.addView(tvParties);
        tvState = new TextView(this);
        tvState.setTextColor(Color.parseColor("#CCFFFFFF"));
        tvState.setGravity(Gravity.CENTER);
        tvState.setPadding(0, pad / 2, 0, 0);
        root.addView(tvState);
        root.addView(new View(this), new LinearLayout.LayoutParams(1, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        btnHangup = new Button(this);
        btnHangup.setText(recCall ? "拒绝" : "挂断");
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        buttons.addView(btnHangup);
        btnAccept = new Button(this);
        btnAccept.setText("接听");
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        buttons.addView(btnAccept);
        root.addView(buttons);
        setContentView(root);

        String kind = invitation.optInt("Mode", 0) == 1 ? "语音" : "视频";
        if (recCall) {
            tvState.setText("邀请你进行" + kind + "通话");
        } else {
            btnAccept.setVisibility(View.GONE);
            tvState.setText("正在等待对方接受" + kind + "通话邀请…");
            for (String uid : peers) {
                send(uid, invitation.toString(), false);
            }
        }
        IntentFilter filter = new IntentFilter();
        for (String action : endActions()) {
            filter.addAction(action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPeerEnded(intent.getAction(), intent.getStringExtra("localInvitation"));
            }
        };
        registerReceiver(receiver, filter);
    }

    @Override
    public void initToolbar() throws Exception {
    }

    /**
     * The caller's signals go to the called user, the called side's to the caller.
     */
    protected void initPeers() throws JSONException {
        peers.add(recCall ? invitation.getString("fromUserId") : invitation.getString("toUserId"));
    }

    protected String partiesText() {
        return recCall ? invitation.optString("from_name") : invitation.optString("to_name");
    }

    /** broadcasts of the other party's abort and busy answers */
    protected String[] endActions() {
        return new String[]{"android.P2PVideo.refuse", "android.P2PVideo.refuse.busy"};
    }

    /**
     * The other party hung up, cancelled, refused or is busy: the call is over.
     */
    protected void onPeerEnded(String action, String peerInvitation) {
        RingingControl.stopRing();
        if (action.endsWith(".busy")) {
            ToastUtils.showShort("对方忙线中");
        } else if (inCall) {
            ToastUtils.showShort("对方已挂断");
        } else {
            ToastUtils.showShort(recCall ? "对方已取消" : "对方已拒绝");
        }
        finish();
    }

    private void accept() {
        RingingControl.stopRing();
        inCall = true;
        btnAccept.setVisibility(View.GONE);
        btnHangup.setText("挂断");
        callStart = SystemClock.elapsedRealtime();
        timer.post(new Runnable() {
            @Override
            public void run() {
                long seconds = (SystemClock.elapsedRealtime() - callStart) / 1000;
                tvState.setText(String.format("通话中 %02d:%02d", seconds / 60, seconds % 60));
                timer.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Ends the call (or refuses it): every party gets the abort signal, from this user.
     */
    protected void hangUp() {
        RingingControl.stopRing();
        try {
            JSONObject abort = new JSONObject();
            abort.put("Conference", invitation.optBoolean("Conference"));
            abort.put("ChanId", invitation.optString("ChanId"));
            abort.put("fromUserId", localUser.getUser_uid());
            abort.put("from_name", localUser.getNickname());
            abort.put("token", invitation.optString("token"));
            for (String uid : peers) {
                send(uid, abort.toString(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    /**
     * Sends the invitation (abort false) or the abort signal to a user, off the main thread.
     */
    private void send(final String toUid, final String content, final boolean abort) {
        final Context context = getApplicationContext();
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                return abort ? MessageHelper.sendVideoAndVoiceRequest$Abort_from$a(context, toUid, content)
                        : MessageHelper.sendVideoAndVoiceRequest$Requestting_from$a(context, toUid, content);
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        MyApplication.getInstance(this).setInP2PVideoGroup(false);
        super.onDestroy();
    }
}
