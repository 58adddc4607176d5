package com.weldatia.yuecoolchat.http.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the HTTP code (set by HttpClient.init).
 */
public class Utils {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return sContext;
    }
}
