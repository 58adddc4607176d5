package com.weldatia.yuecoolchat.logic.chat_root.sendvoice;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.io.File;

/**
 * Voice messages: where their files lie, how long they are and their upload. A voice file is
 * named {@code <time ms>_<seconds>.amr}, so its length travels with its name.
 */
public class SendVoiceHelper
{
	/** The name a recording of this length is sent under. */
	public static String constructVoiceFileName(int durationSeconds)
	{
		return System.currentTimeMillis() + "_" + durationSeconds + ".amr";
	}

	/** @return the length in seconds a voice file name carries, 0 when it carries none */
	public static int getDurationFromVoiceFileName(String fileName)
	{
		try
		{
			String base = new File(fileName).getName();
			base = base.substring(0, base.lastIndexOf('.'));
			return Integer.parseInt(base.substring(base.lastIndexOf('_') + 1));
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** The local folder of sent and received voices. */
	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		return context.getExternalFilesDir("sendvoice").getAbsolutePath() + "/";
	}

	/**
	 * Uploads a voice: a chat voice of the local voice folder, or (isProfileVoice) a profile voice
	 * given by its full path.
	 */
	public static void processVoiceUpload(Context context, String fileNameOrPath, Message.SendStatusSecondaryResult result, boolean isProfileVoice)
	{
		String path = isProfileVoice ? fileNameOrPath : getSendVoiceSavedDirHasSlash(context) + fileNameOrPath;
		MyApplication.getInstance(context).getBigFileUploadManager().upload(isProfileVoice ? "profile_voice" : "voice"
				, new File(path).getName(), null, path, null, result);
	}
}
