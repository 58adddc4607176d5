/*
 * Wraps MessageHelper and GMessageHelper send calls in fire-and-forget AsyncTasks so callers on
 * the main thread do not wait on them. Each method starts one task and returns at once: the helper
 * runs in doInBackground, and onPostExecute does nothing with the result, so callers learn nothing
 * about success or failure. The methods share no state with each other.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.agora;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SendRefreshBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;

public class SendUtils {
    /**
     * Unlike MultiCallActivity.sendRefuse, which uses the $Abort_from$a helper, this one calls the
     * $Accept_to$a helper with userId and chanId.
     */
    public static void sendRefuse(Context context, String userId, String chanId) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {

                return MessageHelper.sendVideoAndVoiceRequest$Accept_to$a(context, userId, chanId);
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

    /**
     * Sends the fixed argument "0" with the given id through the SwitchToVoiceAndVideo helper;
     * MultiCallActivity calls it with the local user's own uid on both accept and hangup.
     */
    public static void sendMore(Context context, String id) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {

                return MessageHelper.sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(context, id, "0");
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

    /**
     * This overload sends the fixed text "已读" with a null final argument and yields 0 once the
     * helper call returns.
     */
    public static void sendRead(Activity context, String toUserId, String fbId) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                MessageHelper.sendReadMessageAsync(context, toUserId, "已读", null);
                return 0;
            }

            protected void onPostExecute(Integer result) {

            }
        }.execute();
    }

    /**
     * This overload passes fbId and a trailing 1 to the five-argument sendReadMessageAsync.
     */
    public static void sendRead(Activity context, String toUserId, String fbId, int type) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                MessageHelper.sendReadMessageAsync(context, toUserId, fbId, null, 1);

                return 0;
            }

            protected void onPostExecute(Integer result) {

            }
        }.execute();
    }

    /**
     * Hands gid and toUserId to GMessageHelper.sendKickingMessageAsync with a null last argument;
     * the task always yields 0.
     */
    public static void sendKicking(Activity context, String gid, String toUserId) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                GMessageHelper.sendKickingMessageAsync(context, gid, toUserId, null);

                return 0;
            }

            protected void onPostExecute(Integer result) {

            }
        }.execute();
    }

    public static void sendGroupRead(Context context, String gid, String uid) {


        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                return MessageHelper.sendRead(context, gid, uid);
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

    /**
     * toUid and uId go unchanged to the EndChatting helper.
     */
    public static void sendRefresh(Context context, String toUid, String uId) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {

                return MessageHelper.sendVideoAndVoice$EndChatting_from$a(context, toUid, uId);
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

    /**
     * sendConsultation and sendRefreshNum share the SwitchToVoiceOnly helper and differ only in
     * the payload: raw msg here, JSON there.
     */
    public static void sendConsultation(Context context, String toUid, String msg) {
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {

                return MessageHelper.sendVideoAndVoice$SwitchToVoiceOnly_from$a(context, toUid, msg);
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

    public static void sendRefreshNum(Context context, String toUid, String userId) {
        // The bean is built on the calling thread before the task starts; Gson turns it into JSON
        // in the background, with field names taken from SendRefreshBean.
        SendRefreshBean sendRefreshBean = new SendRefreshBean();
        sendRefreshBean.setUserID(userId);
        new AsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {

                return MessageHelper.sendVideoAndVoice$SwitchToVoiceOnly_from$a(context, toUid, new Gson().toJson(sendRefreshBean));
            }

            protected void onPostExecute(Integer result) {
                if (result != 0) {
                }
            }
        }.execute();
    }

}
