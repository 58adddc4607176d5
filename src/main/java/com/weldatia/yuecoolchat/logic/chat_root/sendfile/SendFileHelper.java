package com.weldatia.yuecoolchat.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.util.Locale;
import java.util.Observer;

/**
 * Sending files: choosing them, their icon, and their upload.
 */
public class SendFileHelper
{
	/** Request code the chosen files come back under (as the "paths" list). */
	private static final int REQUEST_CODE_FILE_CHOOSER = 1004;

	/** Opens the file chooser; the chosen paths come back to the activity's onActivityResult. */
	public static void openFileChooser(Activity activity)
	{
		new LFilePicker().withActivity(activity).withRequestCode(REQUEST_CODE_FILE_CHOOSER).start();
	}

	/** The icon shown for a file, by its extension. */
	public static int getFileIconDrawableId(String fileName)
	{
		String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
		switch (ext)
		{
			case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "txt":
				return R.drawable.chatting_file_icon_doc;
			case "pdf":
				return R.drawable.chatting_file_icon_pdf;
			case "zip": case "rar": case "7z":
				return R.drawable.chatting_file_icon_zip;
			case "jpg": case "jpeg": case "png": case "gif": case "mp3": case "amr": case "wav": case "mp4": case "3gp": case "avi": case "mov":
				return R.drawable.chatting_file_icon_media;
			default:
				return R.drawable.chatting_file_icon_default;
		}
	}

	/**
	 * Uploads a file, showing the progress on its message; afterUploadOk then sends the message.
	 *
	 * @param entity the outgoing file message already in the chat
	 * @param afterUploadOk called once the file is stored (main thread)
	 */
	public static void processBigFileUpload(Context context, String fileName, String filePath, String fileMd5
			, Message entity, final Observer afterUploadOk)
	{
		MyApplication.getInstance(context).getBigFileUploadManager().upload("file", fileName, fileMd5, filePath, entity
				, new Message.SendStatusSecondaryResult()
				{
					@Override
					public void processing()
					{
					}

					@Override
					public void processOk()
					{
						if (afterUploadOk != null)
							afterUploadOk.update(null, null);
					}

					@Override
					public void processFaild()
					{
					}
				});
	}
}
