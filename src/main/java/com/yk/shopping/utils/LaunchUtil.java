package com.yk.shopping.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen of the shop, with its extras.
 */
public class LaunchUtil {

    public static void launch(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * The id goes in the String extra "id".
     */
    public static void launchIdActivity(Activity activity, Class<?> cls, String id) {
        activity.startActivity(new Intent(activity, cls).putExtra("id", id));
    }

    /**
     * The type (0 add, 1 edit) and the id go in the int extras "type" and "id".
     */
    public static void launchTypeAndIdActivity(Activity activity, Class<?> cls, int type, int id) {
        activity.startActivity(new Intent(activity, cls).putExtra("type", type).putExtra("id", id));
    }
}
