/*
 * Starts outgoing calls by requesting microphone and camera access and, only inside the granted
 * callback, building a JSON invitation that describes the caller, callees, channel and token. The
 * invitation is then passed as a string extra to the matching call screen. The local user is read
 * from the application's IM client manager before the permission request, and the callback uses
 * that entity. Denial starts nothing.
 */
package com.weldatia.yuecoolchat.logic.voip.utils;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.eltaria.JitsisChatViewActivity;
import com.eltaria.JitsisGroupChatViewActivity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.PermissionHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMCallUtil {

    /**
     * mode is written unchanged into "Mode". Constans uses 0 for video and 1 for audio, yet the
     * same two permission names are requested for either mode.
     */
    public static void toCallP2P(AppCompatActivity context, int mode, String toUserId, String toUserName, String toUserAvatar, String token) {
        RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
        PermissionHelper.request(context,
                new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("Mode", mode);
                            object.put("Conference", false);
                            // The channel id joins the caller and callee ids with a hyphen, so
                            // local uid "100" calling "200" gives "100-200", and it differs
                            // depending on who dials.
                            object.put("ChanId", localUserInfo.getUser_uid() + "-" + toUserId);
                            object.put("toUserId", toUserId);
                            object.put("fromUserId", localUserInfo.getUser_uid());
                            object.put("from_name", localUserInfo.getNickname());
                            object.put("from_avatar", localUserInfo.getUserAvatarFileName());
                            object.put("to_name", toUserName);
                            object.put("to_avatar", toUserAvatar);
                            object.put("token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, JitsisChatViewActivity.class);
                        intent.putExtra("ReCall", false);
                        intent.putExtra("localInvitation", object.toString());
                        // The token travels twice: once inside the invitation JSON and once as its
                        // own extra.
                        intent.putExtra("token", token);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onDenied() {

                    }
                },
                false,
                "MICROPHONE",
                "CAMERA");
    }

    public static void multiVideo(AppCompatActivity context, ArrayList<String> callArrays, String gid, String token) {
        RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
        PermissionHelper.request(context,
                new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        JSONObject object = new JSONObject();
                        JSONArray array = new JSONArray();
                        array.put(localUserInfo.getUser_uid());
                        String chanId = gid;
                        try {
                            // Group calls hard-code Mode 0, the value Constans names VIDEO_MODE,
                            // and use the group id directly as the channel, so every invitation
                            // built here for one group shares a channel id.
                            object.put("Mode", 0);
                            object.put("Conference", true);
                            object.put("ChanId", chanId);
                            object.put("fromUserId", localUserInfo.getUser_uid());
                            object.put("from_name", localUserInfo.getNickname());
                            // The callee list is flattened into one string by
                            // OtherUtil.strListToString for the JSON, while the raw list also
                            // reaches the screen as the "callArray" extra.
                            object.put("toUserId", OtherUtil.strListToString(callArrays));
                            object.put("token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, JitsisGroupChatViewActivity.class);
                        intent.putExtra("ReCall", false);
                        intent.putStringArrayListExtra("callArray", callArrays);
                        intent.putExtra("ChanId", chanId);
                        intent.putExtra("localInvitation", object.toString());
                        // Unlike the one-to-one path, the group screen also receives the channel
                        // id and "isCall" true as separate extras.
                        intent.putExtra("isCall",true);
                        intent.putExtra("token",token);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onDenied() {

                    }
                },
                false,
                "MICROPHONE",
                "CAMERA");
    }
}
