// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk). The served tbssdk runs under Robolectric
// only by falling back to the system WebView, and its initX5Environment starts a core downloader
// that runs "getprop" and contacts Tencent's servers. Here there is no X5 core: the web views are
// the system WebView, and init reports that the X5 core was not loaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
