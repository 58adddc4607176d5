package com.amap.api.col.sl3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device facts written into the records of {@link ll}.
 */
public final class iu {

    /**
     * @return the type of the active network (ConnectivityManager.TYPE_*), or -1 when offline
     */
    public static int s(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
