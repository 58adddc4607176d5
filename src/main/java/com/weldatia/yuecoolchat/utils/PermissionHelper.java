package com.weldatia.yuecoolchat.utils;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Asks for permissions (group names such as "CAMERA" or "STORAGE", or manifest names) and
 * reports to the callback.
 */
public class PermissionHelper {

    /**
     * @param showRationale when true, a permission denied before is asked for again at once
     */
    public static void request(Activity activity, PermissionUtils.SimpleCallback callback,
                               boolean showRationale, String... permissions) {
        PermissionUtils request = PermissionUtils.permission(permissions).callback(callback);
        if (showRationale) {
            request.rationale((utilsActivity, shouldRequest) -> shouldRequest.again(true));
        }
        request.request();
    }
}
