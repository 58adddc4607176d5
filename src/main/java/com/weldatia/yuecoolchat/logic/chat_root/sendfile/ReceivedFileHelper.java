/*
 * Returns the absolute path of the app's external "file" folder, ending in a slash, for appending
 * a bare file name.
 */
package com.weldatia.yuecoolchat.logic.chat_root.sendfile;

import com.weldatia.yuecoolchat.MyApplication;

/**
 * Where received files are kept.
 */
public class ReceivedFileHelper
{
	public static String getReceivedFileSavedDirHasSlash()
	{
		return MyApplication.getInstance2().getExternalFilesDir("file").getAbsolutePath() + "/";
	}
}
