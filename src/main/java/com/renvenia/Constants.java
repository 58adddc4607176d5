/*
 * Holds shared string constants: service addresses used by the app and the preference key name
 * KEY_SP.
 */
package com.renvenia;

public class Constants {

    /**
     * 默认公用服务器地址
     */
    public static final String BASE_URL = "https://api.agora.io";

    /**
     * 申请声网SDK的URL
     */
    public static final String AGORAURL = "https://sso.agora.io/cn/v3/signup";

    /**
     * 声网隐私政策
     */
    public static final String POLICYURL = "https://www.agora.io/cn/privacy-policy/";

    public static final String KEY_SP = "EyeProtect";
}
