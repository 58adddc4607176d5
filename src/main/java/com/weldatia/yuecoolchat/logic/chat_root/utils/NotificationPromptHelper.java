/*
 * Builds and posts the app's status-bar notifications for friend, group, order, chat and call
 * events. Each show method reads localized strings, fills in the nickname or preview with
 * MessageFormat, gets the tap target from IntentFactory, and hands everything to
 * NotificationHelperEx with a fixed id from the constants above. Every show method passes true for
 * sound, and vibration is off only for the two friend-message overloads. cancalAllNotification
 * cancels the notifications by those declared ids.
 */
package com.weldatia.yuecoolchat.logic.chat_root.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.text.MessageFormat;

/**
 * 顶部通知栏（notification）有关显示的工具类。本类中定义的各种通知均有独一无二的、固定的notification id。
 * 
 */
public class NotificationPromptHelper
{
	/**
	 * 通知的ID编号：有关「加朋友」请求的通知id。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST = 1;
	/**
	 * 通知的ID编号：有关「加朋友」请求回复的通知的id。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST_RESPONSE$FOR$ERROR_SERVER$TO$A = 2;
	/**
	 * 通知的ID编号：新朋友添加成功的通知（即别人同意你的加好友请求后你所收到的通知）。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_NEW$FRIEND$ADD$SUCESS = 3;
	/**
	 * 通知的ID编号：有关「被好友拒绝」的通知id。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$BE$REJECT = 4;
	/**
	 * 通知的ID编号：有关音频视频聊天请求的通知id。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_VOICE$VIDEO$CHAT$REQUEST = 5;
	/**
	 * 通知的ID编号：有关情景模式指令事件的通知id。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$SCENSE$CMD = 6;
	/**
	 * 通知的ID编号：收到朋友消息。
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$MESSAGE = 7;
	/**
	 * 通知的ID编号：有关实时语音请求的通知id。
	 */		
	public static final int NOTIFICATION_UNIQE_IDENT_ID_REAL$TIME$VOICE$CHAT$REQUEST = 9;
	/**
	 * 通知的ID编号：收到临时聊天消息。
	 * 
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$TEMP$MESSAGE = 10;
	/**
	 * 通知的ID编号：收到群聊(BBS)消息。
	 * 
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$BBS$MESSAGE = 11;
	/**
	 * 通知的ID编号：被群主邀请加入了群聊.
	 */
	public static final int NOTIFICATION_UNIQE_IDENT_ID_MYSELF$BE$INVITED = 12;
	
	/**
	 * 显示添加朋友请求的通知。
	 * 
	 * @param context
	 * @param friendInfo
	 */
	public static void showAddFriendRequestNotivication(Context context, RosterElementEntity friendInfo)
	{
		// The requester's nickname fills placeholder {0} in both the ticker and the body
		// templates, while the title takes no argument; the tap Intent is built for this same
		// requester.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST
				, context, IntentFactory.createFriendReqProcessIntent(context, friendInfo)
				, R.drawable.main_alarms_sns_addfriendrequest_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_reauest_ticker_text), friendInfo.getNickname())
				, context.getResources().getString(R.string.notification_sns_add_friend_reauest_info_title)
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_reauest_info_text), friendInfo.getNickname())
				, true, true);
	}
	
	/**
	 * 显示加群请求的通知。
	 * 
	 * @param context
	 * @param friendInfo
	 * @param acctionCode 未使用
	 */
	public static void showAddFriendRequestNotivication(Context context, RosterElementEntity friendInfo, int acctionCode)
	{
		// Reuses id 1 and the friend-request icon but takes the group-request strings, so
		// cancalAllNotification clears a group request and a friend request with the same cancel
		// call.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST
				, context, IntentFactory.createFriendReqProcessIntent(context, friendInfo)
				
				, R.drawable.main_alarms_sns_addfriendrequest_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_group_reauest_ticker_text), friendInfo.getNickname())
				, context.getResources().getString(R.string.notification_sns_add_group_reauest_info_title)
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_group_reauest_info_text), friendInfo.getNickname())
				, true, true);
	}

	/**
	 * 显示添加朋友的请求中服务器回应中的错误提示的通知
	 * 
	 * @param context
	 * @param aErrorMessage 错误信息
	 */
	public static void showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(Context context, String aErrorMessage)
	{
		// The server's error text is shown unchanged as the body, and the tap target is a bare new
		// Intent instead of one from IntentFactory.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST_RESPONSE$FOR$ERROR_SERVER$TO$A
				, context, new Intent()
				, R.drawable.main_alarms_system_message_icon
				, context.getResources().getString(R.string.notification_sns_add_friend_response_from_server_error_ticker_text)
				, context.getResources().getString(R.string.notification_sns_add_friend_response_from_server_error_info_title)
				, aErrorMessage
				, true, true);
	}
	
	/**
	 * 显示添加朋友请求被同意后的通知。
	 * 
	 * @param context
	 * @param friendName
	 * @param friendUID
	 */
	public static void showNewFriendAddSucessNotivication(Context context, String friendName, String friendUID)
	{
		// 点按本通知后进入与该朋友的聊天界面
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_NEW$FRIEND$ADD$SUCESS
				, context, IntentFactory.createChatIntent(context, friendUID)
				
				, R.drawable.main_alarms_sns_addfriendok_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_success_ticker_text), friendName)
				, context.getResources().getString(R.string.notification_sns_add_friend_success_info_title)
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_success_info_text), friendName)
				, true, true);
	}
	

	/**
	 * 显示自已被邀请加入群聊事件的通知。
	 * 
	 * @param context
	 * @param groupName
	 * @param groupId
	 */
	public static void showMyselfBeInvitedGroupNotivication(Context context, String groupName, String groupId)
	{
		// These texts are built inline instead of from resources; for a group named G the ticker
		// reads 您已加入群聊"G" and the body appends ，点击进入... to that same ticker.
		String ticker = "您已加入群聊\""+groupName+"\"";
		String title = "已加入群聊";
		String info = ticker + "，点击进入...";
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_MYSELF$BE$INVITED
				, context, IntentFactory.createGroupChatIntent(context, groupId, groupName)
				
				, R.drawable.main_alarms_sns_addgroupok_cmd_icon
				, ticker
				, title
				, info
				, true, true);
	}
	
	/**
	 * 显示添加朋友“被人拒绝”后的通知。
	 * 
	 * @param context
	 * @param friendInfo
	 */
	public static void showAddFriendBeRejectNotivication(Context context, RosterElementEntity friendInfo)
	{
		// The rejecting user's nickname fills {0} in the ticker and body, and the tap opens that
		// user's info Intent.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$BE$REJECT
				, context, IntentFactory.createFriendInfoIntent(context, friendInfo)
				
				, R.drawable.main_alarms_sns_addfriendreject2r_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_reject_ticker_text), friendInfo.getNickname())
				, context.getResources().getString(R.string.notification_sns_add_friend_reject_info_title)
				, MessageFormat.format(context.getResources().getString(R.string.notification_sns_add_friend_reject_info_text), friendInfo.getNickname())
				, true, true);
	}

	/**
	 * 显示订单被拒绝的通知（通知id为15）。
	 * 
	 * @param context
	 */
	public static void showOrderBeRejectNotivication(Context context)
	{
		// Uses the literal id 0x000F, which is 15 in decimal and is not among the ids
		// cancalAllNotification cancels, so that method leaves this notification in place; the
		// icon is the friend-request one.
		NotificationHelperEx.addNotificaction(0x000F
				, context, IntentFactory.createOrderDetailIntent(context)
				
				, R.drawable.main_alarms_sns_addfriendrequest_message_icon
				, context.getResources().getString(R.string.notification_order_reject_ticker_text)
				, context.getResources().getString(R.string.notification_order_reject_info_title)
				, context.getResources().getString(R.string.notification_order_reject_info_text)
				, true, true);

	}


	/**
	 * 显示有关视频聊天请求的通知。
	 * 
	 * @param context
	 * @param aFriendUID 未使用
	 * @param friendName 请求方name
	 * @param fromInputLetter
	 * @param sessionID 用于构造点按通知后要启动的Intent
	 * @param chatMode 0表示实时视音频聊天请求，其它值表示实时语音聊天请求
	 * @param isGCChat 是否群聊请求
	 */
	public static void showVoiceAndVideoRequestNotivication(Context context, String aFriendUID, String friendName, boolean fromInputLetter, String sessionID, int chatMode, boolean isGCChat)
	{
		// The texts are chosen in two steps: isGCChat is checked first, and when it is true
		// chatMode is ignored; otherwise chatMode 0 selects the video-and-voice strings and any
		// other value, for example 2, selects the voice-only strings.
		String tickerText = null, infoTitle = null, infoText = null;
		if(isGCChat)
		{
			// Group request: friendName fills {0} in the ticker and body, and the title takes no
			// argument.
			tickerText = MessageFormat.format(context.getResources().getString(R.string.notification_group_chat_request_ticker_text), friendName);
			infoTitle = context.getResources().getString(R.string.notification_group_chat_request_info_title);
			infoText = MessageFormat.format(context.getResources().getString(R.string.notification_group_chat_request_info_text), friendName);
		}
		else
		{
			// Each of the three lookups repeats the same chatMode == 0 test, which keeps the
			// ticker, title and body from the same string family.
			tickerText = MessageFormat.format(context.getResources().getString(
					chatMode == 0
					? R.string.notification_video_and_voice_chat_request_ticker_text
					: R.string.notification_voice_chat_request_ticker_text
					), friendName);
			infoTitle = context.getResources().getString(
					chatMode == 0
					? R.string.notification_video_and_voice_chat_request_info_title
					: R.string.notification_voice_chat_request_info_title
					);
			infoText = MessageFormat.format(context.getResources().getString(
					chatMode == 0
					? R.string.notification_video_and_voice_chat_request_info_text
					: R.string.notification_voice_chat_request_info_text
					), friendName);
		}
		
		// Only this method posts through addAVNotificaction instead of addNotificaction; the tap
		// Intent is built from fromInputLetter and sessionID alone.
		NotificationHelperEx.addAVNotificaction(NOTIFICATION_UNIQE_IDENT_ID_VOICE$VIDEO$CHAT$REQUEST
				, context, IntentFactory.createSpringBoardChatIntent(context, fromInputLetter, sessionID)

				, R.drawable.main_alarms_chat_opr_realtime_video_icon
				, tickerText
				, infoTitle
				, infoText
				, true, true);
	}

	/**
	 * 显示聊天消息到达通知。friendName为空时不显示。
	 * 
	 * @param context
	 * @param friendUid
	 * @param friendName
	 * @param contentPreview
	 */
	public static void showRecievedFriendMessageNotivication(Context context
			, String friendUid, String friendName, String contentPreview)
	{
		// StringUtils.isEmpty is true for null as well as "", so a message with no sender name
		// posts nothing; contentPreview is not checked.
		if(StringUtils.isEmpty(friendName))
			return;
		
		// contentPreview is used twice: as {1} in the ticker after friendName as {0}, and
		// unchanged as the body.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$MESSAGE
				, context, IntentFactory.createChatIntent(context, friendUid)
				
				, R.drawable.main_alarms_chat_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_text_chatting_message_ticker_text), friendName, contentPreview)
				, MessageFormat.format(context.getResources().getString(R.string.notification_text_chatting_message_info_title), friendName)
				, contentPreview
				, true, false); // 不震动
	}
	
	/**
	 * 显示订单聊天消息到达通知。
	 * 
	 * @param context
	 * @param friendUid
	 * @param friendName
	 * @param contentPreview
	 * @param orderInfo 订单信息
	 * @param orderType 订单类型
	 */
	public static void showRecievedFriendMessageNotivication(Context context
			, String friendUid, String friendName, 
			String contentPreview,String orderInfo,int orderType)
	{
		// Unlike the overload above, there is no empty-name check; the order chat Intent gets the
		// fixed values false, 0L and "0" besides the caller's uid, type, name and order info, and
		// it shares id 7, so it is cancelled together with plain friend messages.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$MESSAGE
				, context, IntentFactory.createOrderChatIntent(context, friendUid,orderType,false,0L,"0",friendName,orderInfo)
				
				, R.drawable.main_alarms_chat_message_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_text_chatting_message_ticker_text), friendName, contentPreview)
				, MessageFormat.format(context.getResources().getString(R.string.notification_text_chatting_message_info_title), friendName)
				, contentPreview
				, true, false); // 不震动

	}
	
	/**
	 * 显示临时聊天消息到达通知。
	 * 
	 * @param context 上下文
	 * @param msgType 消息类型
	 * @param message 消息内容
	 * @param fromUserUid 发送者uid
	 * @param msgFrom 发送者昵称
	 */
	public static void showATempChatMsgNotivication(Context context, int msgType, String message, String fromUserUid, String msgFrom)
	{
		// The raw message is turned into display text by MessageExt according to msgType before
		// any formatting.
		String preview = MessageExt.parseMessageContentPreview(context, message, msgType);
		
		// Ticker and title are fixed resource strings; only the body carries the sender as {0} and
		// the preview as {1}.
		String tickerText = context.getResources().getString(R.string.notification_temp_text_chatting_message_ticker_text);
		String infoTitle = context.getResources().getString(R.string.notification_temp_text_chatting_message_info_title);
		String infoText = MessageFormat.format(context.getResources().getString(R.string.notification_temp_text_chatting_message_info_text), msgFrom, preview);
		
		// All temporary-chat messages use id 10, whoever the sender is.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$TEMP$MESSAGE
				, context, IntentFactory.createTempChatIntent(context, fromUserUid, msgFrom)
				
				, R.drawable.main_alarms_tenpchat_message_icon
				, tickerText
				, infoTitle
				, infoText
				, true, true);
	}
	
	/**
	 * 显示群聊/论坛消息到达通知。
	 * 
	 * @param context 上下文
	 * @param isBBS true表示论坛消息，否则表示群聊消息
	 * @param msgType 消息类型
	 * @param message 消息内容
	 * @param msgFrom 发送者名字
	 * @param gid 所在id
	 * @param gName 所在群组名字
	 */
	public static void showAGroupChatMsgNotivication(Context context, boolean isBBS, int msgType, String message, String msgFrom, String gid, String gName)
	{
		// Same preview derivation as for temporary chats.
		String preview =  MessageExt.parseMessageContentPreview(context, message, msgType);

		// hasMsgFrom is true only when CommonUtils.isStringEmpty reports msgFrom as non-empty, and
		// it affects only the group-message body.
		boolean hasMsgFrom = CommonUtils.isStringEmpty(msgFrom, true)?false:true;
		// For BBS messages all three texts come from resources; for group messages the ticker is a
		// fixed literal and the title is the group name.
		String tickerText = isBBS?context.getResources().getString(R.string.notification_bbs_text_chatting_message_ticker_text)
				:"收到1条群聊消息!";
		String infoTitle = isBBS?context.getResources().getString(R.string.notification_bbs_text_chatting_message_info_title)
				:gName;
		// Group body example: msgFrom A and preview hi give "A 说:hi", and an empty msgFrom gives
		// just "hi"; the BBS body formats msgFrom as {0} and preview as {1} without that empty
		// check.
		String infoText = isBBS?MessageFormat.format(context.getResources().getString(R.string.notification_bbs_text_chatting_message_info_text), msgFrom, preview)
				:((hasMsgFrom?(msgFrom+" 说:"):"")+preview);

		// BBS and group messages both use id 11 and the group chat Intent for gid and gName,
		// whatever isBBS is.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$BBS$MESSAGE
				, context, IntentFactory.createGroupChatIntent(context, gid, gName)
				, R.drawable.main_alarms_bbschat_message_icon
				, tickerText
				, infoTitle
				, infoText
				, true, true);


	}
	
	/**
	 * 显示有实时语音请求的通知。
	 * 
	 * @param context
	 * @param fromUserUid 请求方uid
	 * @param fromUserName 请求方名字
	 */
	public static void showRealTimeVoiceRequestNotivication(Context context, String fromUserUid, String fromUserName)
	{
		// The chat Intent gets true and the current time in milliseconds, read when the
		// notification is built; fromUserName fills {0} in the ticker and body.
		NotificationHelperEx.addNotificaction(NOTIFICATION_UNIQE_IDENT_ID_REAL$TIME$VOICE$CHAT$REQUEST
				, context, IntentFactory.createChatIntent(context, fromUserUid, true, System.currentTimeMillis())
				
				, R.drawable.main_alarms_chat_opr_realtime_voice_icon
				, MessageFormat.format(context.getResources().getString(R.string.notification_real_time_chat_request_ticker_text), fromUserName)
				, context.getResources().getString(R.string.notification_real_time_chat_request_info_title)
				, MessageFormat.format(context.getResources().getString(R.string.notification_real_time_chat_request_info_text), fromUserName)
				, true, true);
	}
	
	
	/**
	 * 取消显示本类所定义id的所有通知。
	 * @param context
	 */
	public static void cancalAllNotification(Context context)
	{
		// getSystemService may return null, in which case nothing is cancelled.
		NotificationManager nm = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
		if(nm != null)
		{
			// Cancels the eleven declared ids one at a time; the order notification's id 15 and
			// any other id are left in place.
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$REQUEST_RESPONSE$FOR$ERROR_SERVER$TO$A);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_NEW$FRIEND$ADD$SUCESS);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_ADD$FRIEND$BE$REJECT);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_VOICE$VIDEO$CHAT$REQUEST);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$SCENSE$CMD);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$FRIEND$MESSAGE);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_REAL$TIME$VOICE$CHAT$REQUEST);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$TEMP$MESSAGE);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_RECIEVED$BBS$MESSAGE);
			nm.cancel(NOTIFICATION_UNIQE_IDENT_ID_MYSELF$BE$INVITED);
		}
		
	}
}
