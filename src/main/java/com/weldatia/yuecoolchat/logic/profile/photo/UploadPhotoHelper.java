package com.weldatia.yuecoolchat.logic.profile.photo;

import android.content.Context;

import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;

import java.io.File;

/**
 * Where profile photos are kept on the phone and fetched from (the file service, kind
 * profile_photo; "th_" + name asks for the photo's thumbnail).
 */
public class UploadPhotoHelper
{
	public static String getSendPhotoSavedDirHasSlash(Context context)
	{
		File dir = new File(context.getFilesDir(), "pphoto");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static String getPhotoDownloadURL(Context context, String fileName)
	{
		return BigFileDownloadManager.getDownloadURL(context, "profile_photo", fileName);
	}
}
