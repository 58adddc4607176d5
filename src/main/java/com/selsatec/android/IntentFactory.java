package com.selsatec.android;

import android.content.Context;
import android.content.Intent;

import com.selsatec.android.shortvideo.ShortVideoPlayerActivity;
import com.selsatec.android.widget.ImageViewActivity;

/**
 * Intents of the framework's own screens: the image viewer (and screens built on its extras), the
 * short-video player and the home screen.
 */
public class IntentFactory
{
	/** The image is a local file path. */
	public static final int IMAGE_DATA_TYPE_FILE_PATH = 0;
	/** The image is a content/file Uri in text form. */
	public static final int IMAGE_DATA_TYPE_URI = 1;
	/** The image is an http(s) URL. */
	public static final int IMAGE_DATA_TYPE_URL = 2;

	public static final String EXTRA_REQUEST_CODE = "__requestCode__";
	public static final String EXTRA_IMAGE_DATA_SRC = "__imageDataSrc__";
	public static final String EXTRA_IMAGE_DATA_TYPE = "__imageDataType__";
	public static final String EXTRA_PLACEHOLDER_RES_ID = "__placeholderResId__";
	/** Keys of the six free text extras; their meaning belongs to the target screen. */
	public static final String[] EXTRA_EX_DATA = {"__exData1__", "__exData2__", "__exData3__", "__exData4__", "__exData5__", "__exData6__"};

	/** Shows the home screen, leaving the app in the background. */
	public static Intent createPrssedHomeKeyIntent()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Opens an image screen (the viewer, or another screen that reads these extras).
	 *
	 * @param imageDataType     one of IMAGE_DATA_TYPE_*, or -1 to tell it from imageDataSrc
	 * @param placeholderResId  drawable shown while the image loads, -1 for none
	 * @param exData1..exData6  extras passed through to the target screen
	 */
	public static Intent createImageViewActivityIntent(Context context, int requestCode, String imageDataSrc
			, Class<?> activityClass, int imageDataType, int placeholderResId
			, String exData1, String exData2, String exData3, String exData4, String exData5, String exData6)
	{
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		intent.putExtra(EXTRA_IMAGE_DATA_SRC, imageDataSrc);
		intent.putExtra(EXTRA_IMAGE_DATA_TYPE, imageDataType < 0 ? guessImageDataType(imageDataSrc) : imageDataType);
		intent.putExtra(EXTRA_PLACEHOLDER_RES_ID, placeholderResId);
		String[] ex = {exData1, exData2, exData3, exData4, exData5, exData6};
		for (int i = 0; i < ex.length; i++)
			intent.putExtra(EXTRA_EX_DATA[i], ex[i]);
		return intent;
	}

	private static int guessImageDataType(String src)
	{
		if (src != null && (src.startsWith("http://") || src.startsWith("https://")))
			return IMAGE_DATA_TYPE_URL;
		if (src != null && (src.startsWith("content:") || src.startsWith("file:")))
			return IMAGE_DATA_TYPE_URI;
		return IMAGE_DATA_TYPE_FILE_PATH;
	}

	/** Views a local image file. */
	public static Intent createImageViewActivityIntent_fromFile(Context context, String filePath)
	{
		return createImageViewActivityIntent_fromFile(context, filePath, null, null, null, null);
	}

	/**
	 * Views a local image file of a chat message (row position, "1" when burn-after-reading, sender
	 * uid and message fingerprint travel as exData2..exData5).
	 */
	public static Intent createImageViewActivityIntent_fromFile(Context context, String filePath
			, String position, String isReadDel, String senderId, String fingerPrint)
	{
		return createImageViewActivityIntent(context, -1, filePath, ImageViewActivity.class, IMAGE_DATA_TYPE_FILE_PATH, -1
				, null, position, isReadDel, senderId, fingerPrint, null);
	}

	/** Views an image from a URL, keeping the downloaded copy in saveDir (exData1). */
	public static Intent createImageViewActivityIntent_fromUrl(Context context, String url, String saveDir)
	{
		return createImageViewActivityIntent_fromUrl(context, url, saveDir, null, null, null, null);
	}

	/** As {@link #createImageViewActivityIntent_fromUrl(Context, String, String)}, for a chat message. */
	public static Intent createImageViewActivityIntent_fromUrl(Context context, String url, String saveDir
			, String position, String isReadDel, String senderId, String fingerPrint)
	{
		return createImageViewActivityIntent(context, -1, url, ImageViewActivity.class, IMAGE_DATA_TYPE_URL, -1
				, saveDir, position, isReadDel, senderId, fingerPrint, null);
	}

	/** Plays a local short video. */
	public static Intent createShortVideoPlayerActivityIntent_fromFile(Context context, String filePath)
	{
		return createShortVideoPlayerActivityIntent_fromFile(context, filePath, null, null, null, null);
	}

	/** Plays a local short video of a chat message. */
	public static Intent createShortVideoPlayerActivityIntent_fromFile(Context context, String filePath
			, String position, String isReadDel, String senderId, String fingerPrint)
	{
		return createShortVideoPlayerIntent(context, filePath, null, position, isReadDel, senderId, fingerPrint);
	}

	/** Plays a short video from a URL while saving it into saveDir. */
	public static Intent createShortVideoPlayerActivityIntent_fromUrl(Context context, String url, String saveDir)
	{
		return createShortVideoPlayerActivityIntent_fromUrl(context, url, saveDir, null, null, null, null);
	}

	/** As {@link #createShortVideoPlayerActivityIntent_fromUrl(Context, String, String)}, for a chat message. */
	public static Intent createShortVideoPlayerActivityIntent_fromUrl(Context context, String url, String saveDir
			, String position, String isReadDel, String senderId, String fingerPrint)
	{
		return createShortVideoPlayerIntent(context, url, saveDir, position, isReadDel, senderId, fingerPrint);
	}

	private static Intent createShortVideoPlayerIntent(Context context, String dataSrc, String saveDir
			, String position, String isReadDel, String senderId, String fingerPrint)
	{
		Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
		intent.putExtra(EXTRA_IMAGE_DATA_SRC, dataSrc);
		String[] ex = {saveDir, position, isReadDel, senderId, fingerPrint, null};
		for (int i = 0; i < ex.length; i++)
			intent.putExtra(EXTRA_EX_DATA[i], ex[i]);
		return intent;
	}
}
