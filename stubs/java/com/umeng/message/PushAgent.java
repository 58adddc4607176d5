// Stand-in for Umeng push's PushAgent (com.umeng.message). Push is a service that is not rebuilt:
// there is no Umeng server here, so register and setAlias answer as they do when the service
// cannot be reached (failure), and the settings are only kept in this process.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static final String NO_SERVICE = "push service not available";

    private static PushAgent instance;

    private String appKey;
    private String messageSecret;
    private String resourcePackageName;
    private boolean notificationOnForeground = true;
    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        PushAgent agent = getInstance(context);
        agent.appKey = appKey;
        agent.messageSecret = messageSecret;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** No device token can be had without the push service: the callback gets onFailure. */
    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NO_SERVICE);
        }
    }

    /** No alias can be bound without a registered device. */
    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        if (callback != null) {
            callback.onMessage(false, NO_SERVICE);
        }
    }
}
