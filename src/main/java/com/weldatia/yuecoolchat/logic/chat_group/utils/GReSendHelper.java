/*
 * Re-sends a failed outgoing group message according to its stored msgType. Text, contact and
 * location messages go back through GMessageHelper, which generates a new fingerprint. Image,
 * voice, file and short video messages are handed to their send processors with the group chat
 * type. A null or incoming message, or an unsupported type, only shows a prompt dialog.
 */
package com.weldatia.yuecoolchat.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;

import com.selsatec.android.widget.WidgetUtils;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.weldatia.yuecoolchat.logic.chat_root.sendvoice.SendVoiceProcessor;

public class GReSendHelper
{
	/**
	 * Only outgoing messages can be re-sent. A null message and an incoming message both show the
	 * "incomplete data" dialog.
	 */
	public static void reSend(Activity activity, Message textMessage, String toGid)
	{
		if(textMessage != null
				&& textMessage.isOutgoing())
		{
			// 如果是纯文本消息
			int msgType = textMessage.getMsgType();
			// Types 0, 1 and 2 keep their content in getText(): the text itself, or a file name
			// for image and voice.
			if(0 == msgType)
				reSendTextMessage(activity, toGid, textMessage.getText());
			// 如果是图片消息
			else if(1 == msgType)
				reSendImageMessage(activity, toGid, textMessage.getText());
			// 如果是语音消息
			else if(2 == msgType)
				reSendVoiceMessage(activity, toGid, textMessage.getText());
			else if(5 == msgType)
			{
				// For types 5 and 6, getTextObject() must hold a FileMeta. Only its path and MD5
				// are passed on, and the processor rebuilds the send from them.
				FileMeta fileMeta = (FileMeta) textMessage.getTextObject();
				reSendFileMessage(activity, toGid, fileMeta.getFilePath(), fileMeta.getFileMd5());
			}
			else if(6 == msgType)
			{
				FileMeta shortVideoMeta = (FileMeta) textMessage.getTextObject();
				reSendShortVideoMessage(activity, toGid, shortVideoMeta.getFilePath(), shortVideoMeta.getFileMd5());
			}
			else if(7 == msgType)
				reSendContactMessage(activity, toGid, (ContactMeta) textMessage.getTextObject());
			else if(8 == msgType)
				reSendLocationMessage(activity, toGid, (LocationMeta) textMessage.getTextObject());
			else
			{
				// Any type other than 0, 1, 2, 5, 6, 7 or 8 ends here, including types that
				// GMessageHelper can send, such as 10 or 19.
				WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt)
						, "暂时不支持重发类型为"+textMessage.getMsgType()+"的消息！");
			}
		}
		else
		{
			WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt)
					, "数据不完整，无法进行消息重发！");
		}
	}
	
	private static void reSendTextMessage(final Activity activity, final String toGid, String textMessage)
	{
		// A new fingerprint is generated inside sendPlainTextMessageAsync, so a successful re-send
		// adds a new local record and does not reuse the original fingerprint.
		GMessageHelper.sendPlainTextMessageAsync(activity, toGid, textMessage, null);
	}

	private static void reSendImageMessage(Context context, String toGid, String textMessage)
	{
		// Image re-sends go through the same send logic as a new image, with the group chat type
		// constant.
		PreviewAndSendActivity.doSendLogic(context, toGid, Const.CHAT_TYPE_GROUP$CHAT, textMessage);
	}

	private static void reSendVoiceMessage(Context context, String toGid, String textMessage)
	{
		SendVoiceProcessor.doSendLogic(context, toGid, Const.CHAT_TYPE_GROUP$CHAT, textMessage);
	}
	
	private static void reSendFileMessage(Context context, String toGid, String filePath, String fileMd5)
	{
		// The null third argument is passed as shown, along with the group chat type.
		SendFileProcessor.doSendLogic(context, toGid, null, Const.CHAT_TYPE_GROUP$CHAT, filePath, fileMd5);
	}
	
	private static void reSendShortVideoMessage(Context context, String toGid, String filePath, String fileMd5)
	{
		SendShortVideoProcessor.doSendLogic(context, toGid, null, Const.CHAT_TYPE_GROUP$CHAT, filePath, fileMd5);
	}
	
	private static void reSendContactMessage(final Activity activity, final String toGid, ContactMeta cardMeta)
	{
		GMessageHelper.sendContactMessageAsync(activity, toGid, cardMeta, null);
	}
	
	private static void reSendLocationMessage(final Activity activity, final String toGid, LocationMeta locationMeta)
	{
		GMessageHelper.sendLocationMessageAsync(activity, toGid, locationMeta, null);
	}
}
