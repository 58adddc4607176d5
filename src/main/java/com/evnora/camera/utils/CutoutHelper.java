package com.evnora.camera.utils;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full-screen pages on screens with a notch (display cutout).
 */
public class CutoutHelper {

    /**
     * Lets the page draw beside the notch.
     */
    public static void setWindowOut(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /**
     * Makes the holder view as tall as the notch at the top of the screen (0 without one), so that
     * what follows it is not hidden.
     */
    public static void initCutoutHolderTop(final Window window, final View holder) {
        if (holder == null) {
            return;
        }
        holder.post(new Runnable() {
            @Override
            public void run() {
                int top = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = window.getDecorView().getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        top = cutout.getSafeInsetTop();
                    }
                }
                ViewGroup.LayoutParams params = holder.getLayoutParams();
                params.height = top;
                holder.setLayoutParams(params);
            }
        });
    }
}
