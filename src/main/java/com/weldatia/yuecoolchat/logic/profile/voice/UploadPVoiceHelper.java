package com.weldatia.yuecoolchat.logic.profile.voice;

import android.content.Context;

import com.weldatia.yuecoolchat.network.http.bigfile.BigFileDownloadManager;

import java.io.File;

/**
 * Where profile voices are recorded and kept on the phone, and where they are fetched from (the
 * file service, kind "profile_voice").
 */
public class UploadPVoiceHelper
{
	public static String getSendVoiceSavedDir(Context context)
	{
		File dir = new File(context.getFilesDir(), "pvoice");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		return getSendVoiceSavedDir(context) + "/";
	}

	public static String getVoiceDownloadURL(Context context, String fileName)
	{
		return BigFileDownloadManager.getDownloadURL(context, "profile_voice", fileName);
	}
}
