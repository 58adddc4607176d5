/*
 * Records chat messages exchanged with a friend and updates the state around them. Outgoing
 * messages are only stored through the messages provider and handed back. Incoming messages follow
 * one path. Some overloads first unwrap the raw sender string with MsgBodyRoot or MsgBody4Friend2
 * and forward its content and type. The full overloads build a Message via MessageExt, store it
 * under the friend's uid and optionally play a tone. They then build a preview and mark the
 * message read if that friend's chat is in front, or unread with an optional notification. Finally
 * they add a recent-chat alarm entry and ping the observer.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.content.Context;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBodyRoot;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.MsgBody4Friend2;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.PromtHelper;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;

import java.util.Observer;

public class ChatDataHelper {

    private static final String TAG = "ChatDataHelper";



	/**
	 * Convenience entry for raw sender strings: unwraps them with MsgBodyRoot and delegates to the
	 * eight-argument overload below.
	 */
	public static void addChatMessageData_incoming(Context _context, RosterElementEntity _friendEntity, String fingerPrint_sender
			, long _timeStamp, boolean playTone, boolean showNoticiation, Observer _observer){
		// The wrapper holds the real message content in getM() and the message type in getTy(),
		// which the next overload takes as separate arguments.
		MsgBodyRoot mbr = MsgBodyRoot.parseFromSender(fingerPrint_sender);

		// Every full overload ends by calling the observer's update with two nulls, so the
		// observer learns only that something changed, not which message arrived.
		addChatMessageData_incoming(_context, _friendEntity, mbr.getM()
				, _timeStamp, playTone, showNoticiation, mbr.getTy(), _observer);
	}
	/**
	 * 将消息内容插入到该RE的聊天数据列表中，哟啊显示被最近聊天列表中。
	 * <p>
	 * 另外，如果_showNoticiation为true的话，则状态栏中将会显示该消息的提示。没有特殊情况，建议设为true.
	 *
	 * @param _context
	 * @param _friendEntity
	 * @param fingerPrint_sender
	 * @param _timeStamp
	 * @param playTone
	 * @param showNoticiation
	 * @param _messageType 消息类型
	 * @param _observer
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, int _messageType, Observer _observer)
	{		
		// 收到消息时将消息保存了本地聊天记录数据缓存中哦
		if(_friendEntity != null)
		{
			// 加入消息
            Message cmd = MessageExt.prepareChatMessageData_incoming(_friendEntity.getUser_uid(), _friendEntity.getNickname(), fingerPrint_sender, _context, _timeStamp, _messageType);
			// Stored under the friend's uid; the Message already carries that uid, the nickname,
			// the timestamp and the type from the preparation call above.
			MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, _friendEntity.getUser_uid(), cmd);
		}
		// 播放消息提示音
		if(playTone)
			PromtHelper.messagePromt(_context);
		// 以下是更新该rs对应的最近聊天项目
		String messageContentPreview = MessageExt.parseMessageContentPreview(_context, fingerPrint_sender, _messageType);
		// 是否有消息未查看的标记
		int messageObsoledReason;
        // The uid of the friend whose chat screen is in front decides the read state. Null means
        // no friend chat is open, which leads to the unread branch. The resulting 0 or 1 goes to
        // the addChatMessageAlarm variant that takes the timestamp before the preview.
        String currentFrontChattingUserUID = MyApplication.getInstance(_context).getIMClientManager().getCurrentFrontChattingUserUID();
		// Example: for friend "u1", if "u1"'s chat is in front the result is 0 and there is no
		// notification. Any other front uid, or none, gives 1 and a notification when
		// showNoticiation is true.
		if(currentFrontChattingUserUID != null && currentFrontChattingUserUID.equals(_friendEntity.getUser_uid()))
		{
			//如果ＣＨＡＴＦＲＩＥＮＤ中显示的某个朋友的聊天内容恰好是这条新接收到的消息
			// 则无需将该条消息弹出通知
			// 而且这条消息因为已经在ChatFriend中正常显示出来了，有必要被弹出通知显示了，是“已读”消息类型
			messageObsoledReason = 0;
		}
		else
		{
			// 设置消息不显示标记，待用户下次真真看到该消息时才更新到OBSOLED状态
			messageObsoledReason = 1;

			//--------------------------------------------- 该新消息ID的推送通知开始
			if(showNoticiation)
			{
				// 显示提示消息
				NotificationPromptHelper.showRecievedFriendMessageNotivication(_context, _friendEntity.getUser_uid(),
						_friendEntity.getNickname(), messageContentPreview);
			}
			//--------------------------------------------- 该新消息ID的推送通知结束		
		}

		// 更新到好友最近聊天及消息提示列表的数据中
        MyApplication.getInstance(_context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(_context, _friendEntity.getUser_uid(), _friendEntity.getNickname(), _friendEntity.getUserAvatarFileName(), _timeStamp, messageContentPreview, messageObsoledReason);
						
		// 待建：被通知的_observer不是很明确
		if(_observer != null)
			_observer.update(null, null);
	}
	
	/**
	 * 将消息内容插入到该RE的聊天数据列表中。
	 * 
	 * @param _context
	 * @param fpKeyOfFriendUid
	 * @param _message
	 * @param messageType 消息类型
	 * 
	 * @return 传入的消息对象
	 */
	public static Message addChatMessageData_outgoing(Context _context,String fpKeyOfFriendUid,Message _message, int messageType)
	{
		// Passes the message type through to the provider. Unlike the incoming path, no tone,
		// preview, alarm entry or observer call happens here.
		MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, fpKeyOfFriendUid, _message, messageType);
		
		// Returns the same instance it was given, so callers can keep using it after storing.
		return _message;
	}

	/**
	 * 将消息内容插入到该RE的聊天数据列表中。
	 *
	 * @param _context
	 * @param fpKeyOfFriendUid
	 * @param _message
	 * @return 传入的消息对象
	 */
	public static Message addChatMessageData_outgoing(Context _context,String fpKeyOfFriendUid,Message _message)
	{
		// Same as the overload above, but uses the provider's putMessage variant without a message
		// type.
		MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, fpKeyOfFriendUid, _message);

		return _message;
	}



	/**
	 * Unwraps with MsgBody4Friend2 instead of MsgBodyRoot so that its isReadDel value can be
	 * forwarded along with content and type.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, Observer _observer, String messageFingerPrint)
	{
        MsgBody4Friend2 mbf = MsgBody4Friend2.parseFromSender(fingerPrint_sender);
		addChatMessageData_incoming(_context, _friendEntity, mbf.getM()
				, _timeStamp, playTone, showNoticiation,  mbf.getTy(), _observer, messageFingerPrint, mbf.getIsReadDel());
	}

	/**
	 * Like the first full overload, but also passes messageFingerPrint to both MessageExt and
	 * putMessage. It calls the addChatMessageAlarm variant whose timestamp comes last.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, int _messageType, Observer _observer, String messageFingerPrint)
	{

		// 收到消息时将消息保存了本地聊天记录数据缓存中哦
		if(_friendEntity != null)
		{
			// 加入消息
            Message cmd = MessageExt.prepareChatMessageData_incoming(_friendEntity.getUser_uid(), _friendEntity.getNickname(),fingerPrint_sender, _context, _timeStamp, _messageType,messageFingerPrint);
			MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, _friendEntity.getUser_uid(), cmd,messageFingerPrint);
		}

		// 播放消息提示音
		if(playTone)
			PromtHelper.messagePromt(_context);

		// 更新该rs对应的最近聊天项目
		String messageContentPreview = MessageExt.parseMessageContentPreview(_context, fingerPrint_sender, _messageType);
		// 是否有消息未查看的标记
		int messageObsoledReason;
        String currentFrontChattingUserUID = MyApplication.getInstance(_context).getIMClientManager().getCurrentFrontChattingUserUID();
		if(currentFrontChattingUserUID != null && currentFrontChattingUserUID.equals(_friendEntity.getUser_uid()))
		{
			//如果ＣＨＡＴＦＲＩＥＮＤ中显示的某个朋友的聊天内容恰好是这条新接收到的消息
			// 则无需将该条消息弹出通知
			// 而且这条消息因为已经在ChatFriend中正常显示出来了，有必要被弹出通知显示了，是“已读”消息类型
			messageObsoledReason = 0;
		}
		else
		{
			// 设置消息不显示标记，待用户下次真真看到该消息时才更新到OBSOLED状态
			messageObsoledReason = 1;

			//--------------------------------------------- 该新消息ID的推送通知开始
			if(showNoticiation)
			{
				// 显示提示消息
				NotificationPromptHelper.showRecievedFriendMessageNotivication(_context, _friendEntity.getUser_uid(),
						_friendEntity.getNickname(), messageContentPreview);
			}
			//--------------------------------------------- 该新消息ID的推送通知结束		
		}

		// 更新到好友最近聊天及消息提示列表的数据中
        MyApplication.getInstance(_context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(_context, _friendEntity.getUser_uid(), _friendEntity.getNickname(), _friendEntity.getUserAvatarFileName(), messageContentPreview, messageObsoledReason, _timeStamp);

		// 被通知的_observer不是很明确
		if(_observer != null)
			_observer.update(null, null);
	}

	/**
	 * Variant for messages carrying an isReadDel value. It stamps that value and the friend's uid
	 * onto the Message and gates tone and notification on stored preferences. It hides the content
	 * preview when isReadDel is non-zero, and adds an alarm entry only for users found in the
	 * friends list.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, int _messageType, Observer _observer, String messageFingerPrint,int isReadDel)
	{
		// 收到消息时将消息保存了本地聊天记录数据缓存中哦
		if(_friendEntity != null)
		{
			// 加入消息
            Message cmd = MessageExt.prepareChatMessageData_incoming(_friendEntity.getUser_uid(), _friendEntity.getNickname(),fingerPrint_sender, _context, _timeStamp, _messageType,messageFingerPrint);
			// Set after preparation and before putMessage, so the stored message already carries
			// isReadDel and the uid.
			cmd.setIsReadDel(isReadDel);
			cmd.setUid(_friendEntity.getUser_uid());
			MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, _friendEntity.getUser_uid(), cmd,messageFingerPrint);
		}

		// 播放消息提示音
        if(playTone && PreferencesToolkits.isAPPMsgToneOpen(_context) && PreferencesToolkits.isGroupMsgToneOpen(_context,_friendEntity.getUser_uid()))
			PromtHelper.messagePromt(_context);

		// 更新该rs对应的最近聊天项目
		String messageContentPreview;
		// Any non-zero isReadDel replaces the real preview with fixed placeholder text, so neither
		// the notification nor the recent-chat entry shows the content. For example, isReadDel 1
		// yields "点击查看".
		if(isReadDel == 0)
			messageContentPreview = MessageExt.parseMessageContentPreview(_context, fingerPrint_sender, _messageType);
		else
			messageContentPreview = "点击查看";
		
		// 是否有消息未查看的标记
		int messageObsoledReason;
        String currentFrontChattingUserUID = MyApplication.getInstance(_context).getIMClientManager().getCurrentFrontChattingUserUID();
		// After this decision, the alarm entry is added only if getFriendInfoByUserId finds this
		// uid. Messages from users who are not friends are still stored but get no recent-chat
		// entry.
		if(currentFrontChattingUserUID != null && currentFrontChattingUserUID.equals(_friendEntity.getUser_uid()))
		{
			//如果ＣＨＡＴＦＲＩＥＮＤ中显示的某个朋友的聊天内容恰好是这条新接收到的消息
			// 则无需将该条消息弹出通知
			// 而且这条消息因为已经在ChatFriend中正常显示出来了，有必要被弹出通知显示了，是“已读”消息类型
			messageObsoledReason = 0;
		}
		else
		{
			// 设置消息不显示标记，待用户下次真真看到该消息时才更新到OBSOLED状态
			messageObsoledReason = 1;

			//--------------------------------------------- 该新消息ID的推送通知开始
			if(showNoticiation && PreferencesToolkits.isAPPMsgToneOpen(_context) && PreferencesToolkits.isGroupMsgToneOpen(_context,_friendEntity.getUser_uid()))
			{
				// 显示提示消息
				NotificationPromptHelper.showRecievedFriendMessageNotivication(_context, _friendEntity.getUser_uid(),
						_friendEntity.getNickname(), messageContentPreview);
			}
			//--------------------------------------------- 该新消息ID的推送通知结束		
		}

		// 如果由已经添加过好友关系，则更新到好友最近聊天及消息提示列表的数据中
        if(MyApplication.getInstance(_context).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(_friendEntity.getUser_uid()) != null)
            MyApplication.getInstance(_context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(_context, _friendEntity.getUser_uid(), _friendEntity.getNickname(), _friendEntity.getUserAvatarFileName(), messageContentPreview, messageObsoledReason, _timeStamp);
		// 被通知的_observer不是很明确
		if(_observer != null)
			_observer.update(null, null);
	}

	/**
	 * Variant with an explicit isRead flag. A message already read is still stored and may play a
	 * tone, but gets no preview, notification or alarm entry.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, int _messageType, Observer _observer, String messageFingerPrint,boolean isRead,int isReadDel)
	{
		// 收到消息时将消息保存了本地聊天记录数据缓存中哦
		if(_friendEntity != null)
		{
			// 加入消息
            Message cmd = MessageExt.prepareChatMessageData_incoming(_friendEntity.getUser_uid(), _friendEntity.getNickname(),fingerPrint_sender, _context, _timeStamp, _messageType,messageFingerPrint);
			// Both flags are set before storing, so the provider receives a message that already
			// has them.
			cmd.setRead(isRead);
			cmd.setIsReadDel(isReadDel);
			MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, _friendEntity.getUser_uid(), cmd,messageFingerPrint);
		}

		// 播放消息提示音
		if(playTone )
			PromtHelper.messagePromt(_context);

		// For read messages everything from the preview to the alarm entry is skipped; the
		// observer is still notified afterwards.
		if(!isRead) {

			// 更新该rs对应的最近聊天项目
			String messageContentPreview;

			// Unlike the isReadDel overload above, the preview is always parsed first and then
			// overwritten. The tone in this overload ignores the stored tone preferences.
			messageContentPreview = MessageExt.parseMessageContentPreview(_context, fingerPrint_sender, _messageType);
			if (isReadDel !=0)
				messageContentPreview = "点击查看";
			// 是否有消息未查看的标记
			int messageObsoledReason;
            String currentFrontChattingUserUID = MyApplication.getInstance(_context).getIMClientManager().getCurrentFrontChattingUserUID();
			// The alarm entry after this decision is guarded by getFriendInfoByUid, a different
			// lookup from the getFriendInfoByUserId used by the other guarded overloads.
			if (currentFrontChattingUserUID != null && currentFrontChattingUserUID.equals(_friendEntity.getUser_uid())) {
				//如果ＣＨＡＴＦＲＩＥＮＤ中显示的某个朋友的聊天内容恰好是这条新接收到的消息
				// 则无需将该条消息弹出通知
				// 而且这条消息因为已经在ChatFriend中正常显示出来了，有必要被弹出通知显示了，是“已读”消息类型
				messageObsoledReason = 0;
			} else {
				// 设置消息不显示标记，待用户下次真真看到该消息时才更新到OBSOLED状态
				messageObsoledReason = 1;

				//--------------------------------------------- 该新消息ID的推送通知开始
				if (showNoticiation) {
					// 显示提示消息
					NotificationPromptHelper.showRecievedFriendMessageNotivication(_context, _friendEntity.getUser_uid(),
							_friendEntity.getNickname(), messageContentPreview);
				}
				//--------------------------------------------- 该新消息ID的推送通知结束
			}
			// 如果由已经添加过好友关系，则更新到好友最近聊天及消息提示列表的数据中
            if (MyApplication.getInstance(_context).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(_friendEntity.getUser_uid()) != null)
                MyApplication.getInstance(_context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(_context, _friendEntity.getUser_uid(), _friendEntity.getNickname(), _friendEntity.getUserAvatarFileName(), messageContentPreview, messageObsoledReason, _timeStamp);
		}

		// 被通知的_observer不是很明确
		if(_observer != null)
			_observer.update(null, null);
	}

	/**
	 * Entry for messages with mention data: unwraps with MsgBody4Friend2 and forwards content,
	 * type, isReadDel, at, atText and atType to the overload below.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, Observer _observer, String messageFingerPrint,String at,String atText,int atType)
	{
        MsgBody4Friend2 mbf = MsgBody4Friend2.parseFromSender(fingerPrint_sender);
		addChatMessageData_incoming(_context, _friendEntity, mbf.getM()
				, _timeStamp, playTone, showNoticiation,  mbf.getTy(), _observer, messageFingerPrint, mbf.getIsReadDel(),at,atText,atType);
	}

	/**
	 * Same flow as the isReadDel overload. The difference is that the notification call also
	 * receives atText and atType, so the notification helper can present the mention.
	 */
	public static void addChatMessageData_incoming(Context _context,RosterElementEntity _friendEntity, String fingerPrint_sender, long _timeStamp, boolean playTone, boolean showNoticiation, int _messageType, Observer _observer, String messageFingerPrint,int isReadDel,String at,String atText,int atType)
	{
		// 收到消息时将消息保存了本地聊天记录数据缓存中哦
		if(_friendEntity != null)
		{
			// 加入消息
            Message cmd = MessageExt.prepareChatMessageData_incoming(_friendEntity.getUser_uid(), _friendEntity.getNickname(),fingerPrint_sender, _context, _timeStamp, _messageType,messageFingerPrint);
			// As in the isReadDel overload, both values are stamped before storing.
			cmd.setIsReadDel(isReadDel);
			cmd.setUid(_friendEntity.getUser_uid());
			MyApplication.getInstance(_context).getIMClientManager().getMessagesProvider().putMessage(_context, _friendEntity.getUser_uid(), cmd,messageFingerPrint);
		}

		// 播放消息提示音
		if(playTone && PreferencesToolkits.isAPPMsgToneOpen(_context) && PreferencesToolkits.isGroupMsgToneOpen(_context,_friendEntity.getUser_uid()))
			PromtHelper.messagePromt(_context);

		// 更新该rs对应的最近聊天项目
		String messageContentPreview;
		// Non-zero isReadDel hides the content in both the notification and the recent-chat entry,
		// just as in the overload above.
		if(isReadDel == 0)
			messageContentPreview = MessageExt.parseMessageContentPreview(_context, fingerPrint_sender, _messageType);
		else
			messageContentPreview = "点击查看";

		// 是否有消息未查看的标记
		int messageObsoledReason;
        String currentFrontChattingUserUID = MyApplication.getInstance(_context).getIMClientManager().getCurrentFrontChattingUserUID();
		// Only the unread branch notifies, and only when the tone preferences allow it. It passes
		// the mention text and type to the notification helper.
		if(currentFrontChattingUserUID != null && currentFrontChattingUserUID.equals(_friendEntity.getUser_uid()))
		{
			//如果ＣＨＡＴＦＲＩＥＮＤ中显示的某个朋友的聊天内容恰好是这条新接收到的消息
			// 则无需将该条消息弹出通知
			// 而且这条消息因为已经在ChatFriend中正常显示出来了，有必要被弹出通知显示了，是“已读”消息类型
			messageObsoledReason = 0;
		}
		else
		{
			// 设置消息不显示标记，待用户下次真真看到该消息时才更新到OBSOLED状态
			messageObsoledReason = 1;

			//--------------------------------------------- 该新消息ID的推送通知开始
			if(showNoticiation && PreferencesToolkits.isAPPMsgToneOpen(_context) && PreferencesToolkits.isGroupMsgToneOpen(_context,_friendEntity.getUser_uid()))
			{
				// 显示提示消息

				NotificationPromptHelper.showRecievedFriendMessageNotivication(_context, _friendEntity.getUser_uid(),
						_friendEntity.getNickname(), messageContentPreview,atText,atType);
			}
			//--------------------------------------------- 该新消息ID的推送通知结束
		}

		// 如果由已经添加过好友关系，则更新到好友最近聊天及消息提示列表的数据中
        if(MyApplication.getInstance(_context).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(_friendEntity.getUser_uid()) != null)
            MyApplication.getInstance(_context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(_context, _friendEntity.getUser_uid(), _friendEntity.getNickname(), _friendEntity.getUserAvatarFileName(), messageContentPreview, messageObsoledReason, _timeStamp);
		// 被通知的_observer不是很明确
		if(_observer != null)
			_observer.update(null, null);
	}
}
