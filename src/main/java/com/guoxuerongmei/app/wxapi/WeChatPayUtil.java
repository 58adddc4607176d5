package com.guoxuerongmei.app.wxapi;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;

/**
 * WeChat pay. WeChat pay is an outside billing service that this build does not carry, so a payment
 * never completes: the order stays unpaid, the user is told, and no "充值成功" is posted.
 */
public class WeChatPayUtil {

    public static void pay(Activity activity, WechatPayEntity entity, int type) {
        Log.i("WeChatPayUtil", "unpaid: " + (entity == null ? null : entity.getPrepayid()));
        ToastUtils.showShort("付款失败");
    }
}
