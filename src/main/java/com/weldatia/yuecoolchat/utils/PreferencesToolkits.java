package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldatia.yuecoolchat.logic.launch.loginimpl.LoginInfoToSave;

/**
 * The saved login and the per-user switches (message tone for the app and per friend or group,
 * group nicknames).
 */
public class PreferencesToolkits {

    private static final String FILE_NAME = "yuecoolchat_prefs";
    private static final String KEY_DEFAULT_LOGIN = "__default_login_info__";
    private static final String KEY_APP_MSG_TONE = "__app_msg_tone_open__";
    private static final String KEY_GROUP_MSG_TONE = "__msg_tone_open__";
    private static final String KEY_GROUP_SHOW_NICK = "__group_show_nick__";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 读取最后一次登录的用户信息，没有时返回null。 */
    public static LoginInfoToSave getDefaultLoginName(Context context) {
        String json = sp(context).getString(KEY_DEFAULT_LOGIN, null);
        return json == null ? null : LoginInfoToSave.fromJSON(json);
    }

    public static void saveDefaultLoginName(Context context, LoginInfoToSave loginInfo) {
        sp(context).edit().putString(KEY_DEFAULT_LOGIN, LoginInfoToSave.toJSON(loginInfo)).apply();
    }

    /** Turns auto login on or off for the saved login, if there is one. */
    public static void setAutoLogin(Context context, boolean autoLogin) {
        LoginInfoToSave loginInfo = getDefaultLoginName(context);
        if (loginInfo != null) {
            loginInfo.setAutoLogin(autoLogin);
            saveDefaultLoginName(context, loginInfo);
        }
    }

    public static boolean isAPPMsgToneOpen(Context context) {
        return sp(context).getBoolean(KEY_APP_MSG_TONE, true);
    }

    public static void setAPPMsgToneOpen(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_APP_MSG_TONE, open).apply();
    }

    /** Message tone of one friend or group (id), on unless turned off. */
    public static boolean isGroupMsgToneOpen(Context context, String id) {
        return sp(context).getBoolean(KEY_GROUP_MSG_TONE + id, true);
    }

    public static void setGroupMsgToneOpen(Context context, boolean open, String id) {
        sp(context).edit().putBoolean(KEY_GROUP_MSG_TONE + id, open).apply();
    }

    /** Whether members' nicknames show in the group, on unless turned off. */
    public static boolean isGroupShowNick(Context context, String gid) {
        return sp(context).getBoolean(KEY_GROUP_SHOW_NICK + gid, true);
    }

    public static void setGroupShowNick(Context context, boolean show, String gid) {
        sp(context).edit().putBoolean(KEY_GROUP_SHOW_NICK + gid, show).apply();
    }

    public static boolean is(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void set(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
