// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure). Umeng analytics and push are
// services that are not rebuilt: the keys are kept in this process and nothing is reported to
// Umeng's servers.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static volatile boolean logEnabled;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
        if (logEnabled) {
            Log.i(TAG, "init appKey=" + key + " channel=" + channelName + " (no Umeng service here)");
        }
    }
}
