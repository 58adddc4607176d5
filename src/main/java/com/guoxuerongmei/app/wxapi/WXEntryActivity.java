package com.guoxuerongmei.app.wxapi;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;

/**
 * WeChat sign-in. WeChat sign-in is an outside service that this build does not carry, so sign-in
 * through WeChat is not available: the user is told so and stays on the login screen.
 */
public class WXEntryActivity extends Activity {

    public static void wxLogin(Activity activity) {
        ToastUtils.showShort("微信登录暂不可用");
    }
}
