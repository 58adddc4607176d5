package com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo;

import android.content.Context;

import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;

import java.io.File;
import java.util.Observer;

/**
 * Uploads a short video (and the first-frame preview made for it) before its message is sent.
 */
public class SendShortVideoHelper
{
	/**
	 * @param entity the outgoing short video message already in the chat
	 * @param afterUploadOk called once the video is stored (main thread)
	 */
	public static void processShortVideoUpload(Context context, String fileName, String filePath, String fileMd5
			, Message entity, final Observer afterUploadOk)
	{
		// The receivers show the preview before they fetch the video.
		File thumb = new File(ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash()
				+ ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName));
		if (thumb.exists())
			MyApplication.getInstance(context).getBigFileUploadManager().upload("shortvideo_thumb", thumb.getName(), null, thumb.getAbsolutePath(), null, null);

		MyApplication.getInstance(context).getBigFileUploadManager().upload("shortvideo", fileName, fileMd5, filePath, entity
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
