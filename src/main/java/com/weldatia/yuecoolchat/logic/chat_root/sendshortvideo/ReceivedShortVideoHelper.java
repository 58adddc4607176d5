package com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;

/**
 * Short video files: their names, where they lie on the device and where they are fetched from.
 * The preview of video X.mp4 is th_X.jpg.
 */
public class ReceivedShortVideoHelper
{
	/** The name a recorded video is stored under: its MD5 and size. */
	public static String constructShortVideoFileName(long fileLength, String fileMd5)
	{
		return fileMd5 + "_" + fileLength + ".mp4";
	}

	/** The preview (first frame) name of a video. */
	public static String constructShortVideoThumbName_localSaved(String shortVideoFileName)
	{
		int dot = shortVideoFileName.lastIndexOf('.');
		return "th_" + (dot > 0 ? shortVideoFileName.substring(0, dot) : shortVideoFileName) + ".jpg";
	}

	public static String getReceivedShortVideoSavedDirHasSlash()
	{
		return MyApplication.getInstance2().getExternalFilesDir("shortvideo").getAbsolutePath() + "/";
	}

	public static String getReceivedShortVideoPreviewSavedDirHasSlash()
	{
		return MyApplication.getInstance2().getExternalFilesDir("shortvideo_preview").getAbsolutePath() + "/";
	}

	/** @param fileMd5 the video's MD5 (only identifies it; the name finds it) */
	public static String getShortVideoDownloadURL(Context context, String fileName, String fileMd5)
	{
		return BigFileDownloadManager.getDownloadURL(context, "shortvideo", fileName) + "&md5=" + fileMd5;
	}

	public static String getShortVideoThumbDownloadURL(Context context, String thumbFileName, String fileMd5)
	{
		return BigFileDownloadManager.getDownloadURL(context, "shortvideo_thumb", thumbFileName) + "&md5=" + fileMd5;
	}
}
