/*
 * Sets up Umeng push in two calls. preInit registers the app key, message secret and channel
 * early. init starts the SDK, installs message and click handlers, turns off notifications while
 * the app is in the foreground, and registers the device. When registration succeeds, the device
 * is bound to an alias made from the logged-in IM user's uid. Each handler calls the SDK default
 * and at most adds a log line with the raw message.
 */
package com.melvirex.helper;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;

public class PushHelper {
    private static final String TAG = "PushHelper";
    /**
     * Filled from the IM client inside the registration callback and read only there.
     */
    private static RosterElementEntity localUser;
    public static void preInit(Context context) {
        PushAgent.setup(context,PushConstants.APP_KEY,PushConstants.MESSAGE_SECRET);
        UMConfigure.preInit(context,PushConstants.APP_KEY,PushConstants.CHANNEL);
    }

    public static void init(final Context context) {
        UMConfigure.setLogEnabled(true);
        // SDK logging is switched on in every build. init passes the phone device type and the
        // message secret along with the key and channel.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setResourcePackageName("com.weldatia.yuecoolchat");

        // Message and click handlers are installed before register is called.
        pushSetting(context);
        PushAgent.getInstance(context).setNotificationOnForeground(false);

        // 注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // Needs a logged-in local user when the callback runs. The uid is then used both
                // as the alias and as setAlias's second argument, held here in pwd.
                localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
                final String alias = localUser.getUser_uid();
                String pwd = localUser.getUser_uid();
                Log.i(TAG, localUser.getUser_uid());
                PushAgent.getInstance(context).setAlias(alias, pwd, new UPushAliasCallback() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i(TAG, "setAlias " + isSuccess + " msg:" + message);
                    }
                });

            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed registration is only logged; nothing retries it and no alias is set.
                Log.e(TAG, "register failure：--> " + "code:" + s + ",desc:" + s1);
            }
        });

        registerDeviceChannel(context);
    }
    private static void pushSetting(Context context){
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        // Both message callbacks call super first, so default handling runs before the raw payload
        // is logged.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                //调用super，会展示通知，不调用super，则不展示通知。
                Log.i(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            @Override
            public Notification getNotification(final Context context, UMessage msg) {
                // Defers to the SDK's default notification building.
                return super.getNotification(context, msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Log.i(TAG, "custom receiver:" + msg.getRaw().toString());
            }
        });
        // Each click action keeps the SDK's default behavior through super and then logs the raw
        // message.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.i(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Log.i(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                Log.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private static void registerDeviceChannel(final Context context) {
    }
}
