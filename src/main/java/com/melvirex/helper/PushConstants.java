/*
 * Holds fixed string settings for Umeng push: the app key, message secret and channel that
 * PushHelper passes to the SDK, plus ids, keys and secrets for individual device makers' push
 * channels.
 */
package com.melvirex.helper;

/**
 * 友盟推送的常量类。
 */

public class PushConstants {

    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    /**
     * Channel name handed to both UMConfigure.preInit and UMConfigure.init.
     */
    public final static String CHANNEL = "android";

    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * 小米上的AppKey
     */
    public static final String MI_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String MI_ID = "YOUR_XIAOMI_APP_ID";

    /**
     * Oppo上的AppKey
     */
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";


}
