/*
 * Sends an outgoing friend message again by handing its stored content to the same sender each
 * message type uses for a first send. Incoming or null messages, and types not listed, only get a
 * prompt dialog. Nothing in this method removes or updates the stored message being resent.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.app.Activity;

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
 * Resends a stored outgoing friend chat message, choosing the route by its message type (the
 * friend chat's counterpart of GReSendHelper and TReSendHelper).
 */
public class ReSendHelper
{
	public static void reSend(Activity activity, Message message, String friendUid)
	{
		// Only outgoing messages can be resent; a null or incoming message stops here with a
		// prompt.
		if (message == null || !message.isOutgoing())
		{
			WidgetUtils.showWithDialog(activity, activity.getString(R.string.general_prompt), "数据不完整，无法进行消息重发！");
			return;
		}
		switch (message.getMsgType())
		{
			case 0:
				// The burn-after-reading flag is passed on, so a resent text keeps it.
				MessageHelper.sendPlainTextMessageAsync(activity, friendUid, message.getText(), null, message.getIsReadDel());
				break;
			case 1:
				PreviewAndSendActivity.doSendLogic(activity, friendUid, Const.CHAT_TYPE_FREIDN$CHAT, message.getText());
				break;
			case 2:
				SendVoiceProcessor.doSendLogic(activity, friendUid, Const.CHAT_TYPE_FREIDN$CHAT, message.getText());
				break;
			case 5:
			{
				FileMeta fm = (FileMeta) message.getTextObject();
				// The file is sent from the path stored on this device, with its stored MD5. The
				// message's text object must be a FileMeta.
				SendFileProcessor.doSendLogic(activity, friendUid, null, Const.CHAT_TYPE_FREIDN$CHAT, fm.getFilePath(), fm.getFileMd5());
				break;
			}
			case 6:
			{
				FileMeta fm = (FileMeta) message.getTextObject();
				// Same as the file case, but through the short video sender.
				SendShortVideoProcessor.doSendLogic(activity, friendUid, null, Const.CHAT_TYPE_FREIDN$CHAT, fm.getFilePath(), fm.getFileMd5());
				break;
			}
			case 7:
				MessageHelper.sendContactMessageAsync(activity, friendUid, (ContactMeta) message.getTextObject(), null);
				break;
			case 8:
				MessageHelper.sendLocationMessageAsync(activity, friendUid, (LocationMeta) message.getTextObject(), null);
				break;
			// Types 3 and 4, negative types, and any type above 8 are refused with a dialog that
			// names the type.
			default:
				WidgetUtils.showWithDialog(activity, activity.getString(R.string.general_prompt), "暂时不支持重发类型为" + message.getMsgType() + "的消息！");
				break;
		}
	}
}
