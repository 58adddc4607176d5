package com.eltaria;

import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The group video call screen: as the one-to-one screen, with every member of the call (extra
 * "callArray", and the inviter) as a party. A party that hangs up, refuses or is busy leaves the
 * call; the call ends when no other party is left, or when the inviter cancels before it is
 * answered.
 */
public class JitsisGroupChatViewActivity extends JitsisChatViewActivity {

    @Override
    protected void initPeers() throws JSONException {
        ArrayList<String> callArray = getIntent().getStringArrayListExtra("callArray");
        if (callArray != null) {
            peers.addAll(callArray);
        }
        String inviter = invitation.optString("fromUserId");
        if (recCall && !peers.contains(inviter)) {
            peers.add(inviter);
        }
        peers.remove(localUser.getUser_uid());
    }

    @Override
    protected String partiesText() {
        return (recCall ? invitation.optString("from_name") + " 的视频会议\n" : "视频会议\n") + peers;
    }

    @Override
    protected String[] endActions() {
        return new String[]{"android.P2PVideoGroup.refuse", "android.P2PVideoGroup.refuse.busy"};
    }

    @Override
    protected void onPeerEnded(String action, String peerInvitation) {
        String from = null;
        try {
            from = new JSONObject(peerInvitation).optString("fromUserId");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        if (from == null || !peers.contains(from)) {
            return;
        }
        peers.remove(from);
        boolean inviterLeft = recCall && from.equals(invitation.optString("fromUserId"));
        if (peers.isEmpty() || inviterLeft && !inCall) {
            super.onPeerEnded(action, peerInvitation);
        } else {
            ToastUtils.showShort(from + (action.endsWith(".busy") ? " 忙线中" : " 已退出"));
        }
    }
}
