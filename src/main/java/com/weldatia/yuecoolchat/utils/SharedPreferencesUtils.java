package com.weldatia.yuecoolchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in one preferences file: font size, roaming, chat drafts, whether a pay
 * password is set, and the privacy consent.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";
    /** true once the server said this account has a pay password */
    private static final String KEY_PWS = "pws";
    private static final String KEY_AGREE_PRIVACY = "agree_privacy_agreement";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /** Whether a pay password is known to be set (false after logout). */
    public static boolean getPws(Context context) {
        return sp(context).getBoolean(KEY_PWS, false);
    }

    public static void putPws(Context context, boolean hasPayPassword) {
        sp(context).edit().putBoolean(KEY_PWS, hasPayPassword).apply();
    }

    public static void setAgreePrivacyAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }
}
