/*
 * Collects device facts once, in the constructor, from Build, the package manager and the display
 * metrics; the getters only return them.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the login tells the server about the device (sent as JSON, read through the getters).
 */
public class BusinessIntelligence
{
	private String model;
	private String osVersion;
	private String appVersion;
	private String screenSize;

	public BusinessIntelligence(Context context)
	{
		this.model = Build.MANUFACTURER + " " + Build.MODEL;
		this.osVersion = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
		try
		{
			// When the package lookup fails, appVersion is left null instead of stopping the
			// constructor.
			this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			this.appVersion = null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size as width x height, e.g. "1080x2340". It follows the screen orientation at the
		// time of construction.
		this.screenSize = dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getModel()
	{
		return model;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public String getScreenSize()
	{
		return screenSize;
	}
}
