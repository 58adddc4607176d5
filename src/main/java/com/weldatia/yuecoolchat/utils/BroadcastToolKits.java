/*
 * Registers, unregisters and sends the app's own broadcast actions. Receivers are registered at
 * runtime and kept private to the app. The group-avatar sender is limited to this package. Each
 * REGISTER needs its matching UNREGISTER when the screen ends.
 */
package com.weldatia.yuecoolchat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The app's in-process broadcasts: a location preview image was saved ("fname"), and a group's
 * avatar changed so its cached copy must go ("gid").
 */
public class BroadcastToolKits {

    private static final String ACTION_LOCATION_MSG_PREVIEW_IMG_UPLOADED = "com.weldatia.yuecoolchat.locationMsgPreviewImgUploaded";
    private static final String ACTION_RESET_GROUP_AVATAR_CACHE = "com.weldatia.yuecoolchat.resetGroupAvatarCache";

    /**
     * From API 33, runtime receivers are registered with an export flag. RECEIVER_NOT_EXPORTED
     * means only broadcasts from this app reach them.
     */
    private static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A null receiver is ignored. Unregistering one that was never registered is swallowed, so
     * this can be called unconditionally from teardown code.
     */
    private static void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                // the screen closed before it registered
            }
        }
    }

    public static void locationMsgPreviewImgUploaded_REGISTER(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_LOCATION_MSG_PREVIEW_IMG_UPLOADED);
    }

    /**
     * Both UNREGISTER methods behave the same, because unregistering depends only on the receiver.
     */
    public static void locationMsgPreviewImgUploaded_UNREGISTER(Context context, BroadcastReceiver receiver) {
        unregister(context, receiver);
    }

    public static void resetGroupAvatarCache_SEND(Context context, String gid) {
        Intent intent = new Intent(ACTION_RESET_GROUP_AVATAR_CACHE);
        // Setting the package delivers the intent only to this app's receivers.
        intent.setPackage(context.getPackageName());
        // Receivers read the group id from the "gid" extra.
        intent.putExtra("gid", gid);
        context.sendBroadcast(intent);
    }

    public static void resetGroupAvatarCache_REGISTER(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_RESET_GROUP_AVATAR_CACHE);
    }

    public static void resetGroupAvatarCache_UNREGISTER(Context context, BroadcastReceiver receiver) {
        unregister(context, receiver);
    }
}
