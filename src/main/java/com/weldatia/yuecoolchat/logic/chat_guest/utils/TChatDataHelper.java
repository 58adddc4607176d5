/*
 * Stores guest chat messages in the message provider held by the IM client manager. An incoming
 * message is built from a received body and stored under the sender's uid. It may then trigger a
 * prompt and a notification, and is recorded as a message-list alarm whose unread flag depends on
 * whether that sender's chat is open. Outgoing messages are stored as given.
 */
package com.weldatia.yuecoolchat.logic.chat_guest.utils;

import android.content.Context;

import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.PromtHelper;
import com.weldatia.yuecoolchat.utils.ToolKits;

public class TChatDataHelper 
{
	private final static String TAG = TChatDataHelper.class.getSimpleName();

	/**
	 * A messageTime of zero or less is replaced by the local timestamp for the stored message
	 * only; the alarm call at the end still receives messageTime as passed.
	 */
	public static void addChatMessageData_incoming(final Context context, final MsgBody4Guest msgBody, long messageTime, boolean showNotification, boolean playPrompt)
	{
		// 未给出有效消息时间时，使用本地当前时间戳
		long serverTimeInMillis = messageTime <= 0 ? ToolKits.getTimeStamp() : messageTime;
		
		// 正式在内存加入该消息
		Message item = MessageExt.prepareChatMessageData_incoming(msgBody.getF()
				, msgBody.getNickName(), msgBody.getM(), context, serverTimeInMillis, msgBody.getTy());
		// A null item skips only the storing step; the prompt, notification and alarm still run.
		if(item != null)
		{
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, msgBody.getF(), item);
		}
		
		// 按需震动一下提示有消息到来
		if(playPrompt)
			PromtHelper.messagePromt(context);
		
		// 1 表示需要作为未读提醒保存，0 表示当前正与该用户聊天
		int needSaveForNotification;
		// A null front uid means no guest chat is open, so the message counts as unread and may
		// raise a notification.
		if(MyApplication.getInstance(context).getIMClientManager()
				.getCurrentFrontTempChattingUserUID() != null && 
				MyApplication.getInstance(context).getIMClientManager()
				.getCurrentFrontTempChattingUserUID().equals(msgBody.getF()))
			needSaveForNotification = 0;
		else
		{
			// 再显示系统通知栏
			if(showNotification)
				NotificationPromptHelper.showATempChatMsgNotivication(context, msgBody.getTy(), msgBody.getM(), msgBody.getF(), msgBody.getNickName());

			needSaveForNotification = 1;
		}
				
		// notice: 以下代码会使得“消息”列表中的信息被刷新哦
		MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider()
					.addATempChatMsgAlarm(context, msgBody.getTy(), msgBody.getF(), msgBody.getNickName(), msgBody.getUserAvatarFileName(), msgBody.getM(), messageTime, needSaveForNotification);
	}

	/**
	 * 将发出的消息加入到消息数据中。
	 * 
	 * @param msgRoot
	 */
	public static Message addChatMessageData_outgoing(final Context context, String dataKey, Message msgRoot)
	{
		// Callers pass the peer uid as dataKey, so outgoing entries share the key that incoming
		// ones get from the sender uid.
		MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, dataKey, msgRoot);
		
		return msgRoot;
	}
}
