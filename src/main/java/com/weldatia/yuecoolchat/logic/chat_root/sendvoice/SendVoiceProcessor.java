package com.weldatia.yuecoolchat.logic.chat_root.sendvoice;

import android.content.Context;

import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Sends a recorded voice: adds it as an outgoing voice message, which the chat list then uploads
 * and, once uploaded, sends.
 */
public class SendVoiceProcessor
{
	/**
	 * @param toId the friend uid or group id
	 * @param chatType Const.CHAT_TYPE_FREIDN$CHAT, CHAT_TYPE_GUEST$CHAT or CHAT_TYPE_GROUP$CHAT
	 * @param voiceFileName the file in the local voice folder
	 */
	public static void doSendLogic(Context context, String toId, String chatType, String voiceFileName)
	{
		String fingerPrint = Protocal.genFingerPrint();
		if (Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType))
			ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(voiceFileName, fingerPrint));
		else if (Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
			TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(voiceFileName, fingerPrint));
		else if (Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
			GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(voiceFileName, fingerPrint), fingerPrint);
	}
}
