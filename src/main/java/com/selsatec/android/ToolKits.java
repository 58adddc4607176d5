package com.selsatec.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small Android helpers: clipboard, soft keyboard, app name, video frames.
 */
public class ToolKits
{
	/** Puts text on the clipboard. */
	public static void copyTextToClipborad(Context context, String text)
	{
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null)
			cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** Hides the soft keyboard shown for the given view. */
	public static void hideInputMethod(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The app's label as the launcher shows it. */
	public static String getAppName(Context context)
	{
		ApplicationInfo ai = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(ai);
		return label == null ? "" : label.toString();
	}

	/** The first frame of a local video file, or null when it cannot be read. */
	public static Bitmap getFirstFrameForVideo(String videoFilePath)
	{
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try
		{
			r.setDataSource(videoFilePath);
			return r.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try
			{
				r.release();
			}
			catch (Exception e)
			{
				// nothing to free
			}
		}
	}
}
