/*
 * Two static helpers: getScreenWidth reads the default display's metrics through the activity's
 * window manager, and dp2px passes the conversion to ToolKits.dip2px.
 */
package com.weldatia.yuecoolchat.dynamic.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.weldatia.yuecoolchat.utils.ToolKits;

/**
 * Screen width and dp sizes for laying out picture grids.
 */
public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return ToolKits.dip2px(context, dp);
    }
}
