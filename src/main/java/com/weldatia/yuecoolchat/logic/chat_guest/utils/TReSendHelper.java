/*
 * Re-sends an outgoing guest chat message by switching on its type code and calling the matching
 * send path. Text, contact and location go back through TMessageHelper with no extra observer.
 * Image, voice, file and short video go to doSendLogic on PreviewAndSendActivity or the matching
 * processor, tagged with the guest chat type. A null entity, an incoming message or an unknown
 * type ends in a prompt dialog instead.
 */
package com.weldatia.yuecoolchat.logic.chat_guest.utils;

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

/**
 * 临时聊天消息重发的帮助类。
 */
public class TReSendHelper
{
	public static void reSend(Activity context, Message entity, String toUid, String toNickName)
	{
		if(entity != null && entity.isOutgoing())
		{
			// Type codes match those used by TMessageHelper; any other code, for example 3,
			// reaches default, and the dialog names that number.
			switch(entity.getMsgType())
			{
				// 文本
				case 0:
				{
					reSendTextMessage(context, toUid, toNickName, entity.getText());
				}
				break;
				// 图片
				case 1:
				{
					// For image and voice, the entry's text holds the local file path, which is
					// handed on unchanged.
					reSendImageMessage(context, toUid, entity.getText());
				}
				break;
				// 语音
				case 2:
				{
					reSendVoiceMessage(context, toUid, entity.getText());
				}
				break;
				// 文件
				case 5:
				{
					// For files and short videos, getTextObject is cast to FileMeta, and only its
					// local path and MD5 are passed on.
					FileMeta fm = (FileMeta)entity.getTextObject();
					reSendFileMessage(context, toUid, toNickName, fm.getFilePath(), fm.getFileMd5());
				}
				break;
				// 短视频
				case 6:
				{
					FileMeta fm = (FileMeta)entity.getTextObject();
					reSendShortVideoMessage(context, toUid, toNickName, fm.getFilePath(), fm.getFileMd5());

				}
				break;
				// 名片
				case 7:
				{
					// Contact and location payloads are cast from getTextObject and then
					// serialized again by TMessageHelper.
					reSendContactMessage(context, toUid, toNickName, (ContactMeta)entity.getTextObject());
				}
				break;
				// 位置
				case 8:
				{
					reSendLocationMessage(context, toUid, toNickName, (LocationMeta)entity.getTextObject());
				}
				break;

			default:
				WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt), "暂时不支持重发类型为"+entity.getMsgType()+"的消息！");
				break;
			} 
			
		}
		else
			WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt), "数据不完整，无法进行消息重发！");
	}
	
	private static void reSendTextMessage(Activity context, String toUid, String toNickName, String text)
	{
		// A null observer means nothing extra runs after the outgoing entry is added.
		TMessageHelper.sendPlainTextMessageAsync(context, toUid, toNickName, text, null);
	}
	
	private static void reSendImageMessage(Context context, String toUid, String localFullFileName)
	{
		// Const.CHAT_TYPE_GUEST$CHAT marks the target as a guest chat; the nickname is not passed
		// for image or voice.
		PreviewAndSendActivity.doSendLogic(context, toUid
				, Const.CHAT_TYPE_GUEST$CHAT
				, localFullFileName);
	}
	
	private static void reSendVoiceMessage(Context context, String toUid, String localFullFileName)
	{
		SendVoiceProcessor.doSendLogic(context, toUid
				, Const.CHAT_TYPE_GUEST$CHAT
				, localFullFileName);
	}
	
	private static void reSendFileMessage(Context context, String toUid, String toNickName, String fileNameLocal, String fileMD5)
	{
		SendFileProcessor.doSendLogic(context, toUid
				, toNickName
				, Const.CHAT_TYPE_GUEST$CHAT
				, fileNameLocal
				, fileMD5);
	}
	
	private static void reSendShortVideoMessage(Context context, String toUid, String toNickName, String videoFileNameLocal, String fileMD5)
	{
		SendShortVideoProcessor.doSendLogic(context, toUid
				, toNickName
				, Const.CHAT_TYPE_GUEST$CHAT
				, videoFileNameLocal
				, fileMD5);
	}

	private static void reSendContactMessage(final Activity activity, final String toUid, final String toNickName, final ContactMeta cm)
	{
		TMessageHelper.sendContactMessageAsync(activity, toUid, toNickName, cm, null);
	}

	private static void reSendLocationMessage(final Activity activity, final String toUid, final String toNickName, final LocationMeta lm)
	{
		TMessageHelper.sendLocationMessageAsync(activity, toUid, toNickName, lm, null);
	}
}
