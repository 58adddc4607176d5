package com.weldatia.yuecoolchat.logic.chat_root.sendlocation.utils;

import android.content.Context;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;

/**
 * Where the map previews of location messages come from.
 */
public class LocationUtils
{
	/** A stored preview picture; needDump false lets the service drop it once fetched. */
	public static String getPreviewImageDownloadURL(Context context, String previewImgFileName, boolean needDump)
	{
		return BigFileDownloadManager.getDownloadURL(context, "location_preview", previewImgFileName) + (needDump ? "" : "&need_dump=0");
	}

	/** A map picture of the spot, drawn by the service. */
	public static String getPreviewImageDownloadURL2(Context context, double longitude, double latitude)
	{
		return context.getString(R.string.rest_host) + "static_map?longitude=" + longitude + "&latitude=" + latitude;
	}
}
