package com.weldatia.yuecoolchat.http.utils;

import android.util.Log;

/**
 * Error log of the HTTP and moments code.
 */
public class LogUtil {

    private static final String TAG = "yuecoolchat";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
