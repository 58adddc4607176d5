/*
 * Starts a payment through the SDK's PayTask on a worker thread and reports the outcome on the
 * thread that created the object. payV2 starts a thread that blocks in PayTask.payV2, wraps the
 * result map in a Message and sends it to mHandler. handleMessage then reads the status and either
 * posts a sticky success event or shows a failure toast.
 */
package com.weldatia.yuecoolchat.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.weldatia.yuecoolchat.utils.EventBusUtil;

import java.util.Map;

public class AlipayUtil {
    private int mType = 0;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without an explicit Looper, so it binds to the looper of the constructing thread; an
     * AlipayUtil must therefore be built on a thread that has one, such as the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBusUtil.postSticky("充值成功");
                    } else {
                        ToastUtils.showShort("付款失败");
                    }
                    break;
                }
            }
        }
    };

    public void payV2(final Activity activity, final String info, final int type ) {
        mType = type;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // 获取支付结果
                Map<String, String> result = alipay.payV2(info, true);
                Log.i("msp", result.toString());
                // 通知handler支付结果
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 使用Thread类，也可在线程池中执行该任务。
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
