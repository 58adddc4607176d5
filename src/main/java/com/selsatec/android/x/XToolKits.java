/*
 * Switches the status bar between drawing over the content with a transparent colour and the look
 * the activity's theme asks for. Turning it off restores the window flag and colour from the theme
 * rather than from what was set before.
 */
package com.selsatec.android.x;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class XToolKits
{
	/**
	 * Lets the screen's content run under a transparent status bar (true), or puts the normal
	 * status bar back (false).
	 */
	public static void setStatusBarTranslucent(Activity activity, boolean translucent)
	{
		Window window = activity.getWindow();
		View decor = window.getDecorView();
		// The same two layout flags are added when turning on and removed when turning off.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (translucent)
		{
			// The translucent-status flag would make the system draw its own tint, which would
			// stop the transparent colour from showing.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				window.setStatusBarColor(Color.TRANSPARENT);
		}
		else
		{
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// The flag stays only if the theme sets it, the colour falls back to black, and
				// the TypedArray must be recycled.
				TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowDrawsSystemBarBackgrounds, android.R.attr.statusBarColor });
				if (!a.getBoolean(0, false))
					window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(a.getColor(1, Color.BLACK));
				a.recycle();
			}
		}
	}
}
