package com.weldatia.yuecoolchat.logic.chat_root.sendimg;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;

import java.io.File;

/**
 * Where the pictures of chat messages lie on the device and on the file service, and their
 * upload. A picture is stored under its MD5 name; the service answers "th_" + name with its
 * thumbnail.
 */
public class SendImageHelper
{
	/** The name a picture with this MD5 is sent under. */
	public static String constructImageFileName(String fileMd5)
	{
		return fileMd5 + ".jpg";
	}

	/** The local folder of sent and received pictures. */
	public static String getSendPicSavedDir(Context context)
	{
		return context.getExternalFilesDir("sendpic").getAbsolutePath();
	}

	public static String getSendPicSavedDirHasSlash(Context context)
	{
		return getSendPicSavedDir(context) + "/";
	}

	/**
	 * @param needDump false when the service may drop the picture once it is fetched
	 */
	public static String getImageDownloadURL(Context context, String fileName, boolean needDump)
	{
		return BigFileDownloadManager.getDownloadURL(context, "image", fileName) + (needDump ? "" : "&need_dump=0");
	}

	/**
	 * Uploads a picture of the local picture folder (or, with isFullPath, the given file).
	 */
	public static void processImageUpload(Context context, String fileName, Message.SendStatusSecondaryResult result, boolean isFullPath)
	{
		String path = isFullPath ? fileName : getSendPicSavedDirHasSlash(context) + fileName;
		MyApplication.getInstance(context).getBigFileUploadManager().upload("image", new File(path).getName(), null, path, null, result);
	}
}
