/*
 * Builds, sends and parses group chat messages over the IM connection. Incoming server payloads
 * are turned into DTOs by Gson. Each public send method wraps its content as a string, usually
 * JSON, picks a fingerprint and hands both to sendMessageAsync. That method checks group
 * membership, then sends on a background AsyncTask through sendChatMessage, which wraps the
 * content in a MsgBody4Group and passes it to SendDataHelper. Most send methods add the outgoing
 * message to local chat data only after the send succeeds, reusing the same fingerprint, and then
 * call the caller's extra observer.
 */
package com.weldatia.yuecoolchat.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.x52im.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ATMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.AdminPushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;

import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class GMessageHelper
{
	private static final String TAG = "GMessageHelper";
	/** 解析Group消息 */
	public static  MsgBody4Group parseGroupChatMsg_SERVER$TO$B_Message(String dataContentFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊的聊天信息："+dataContentFromServer);

		// Gson returns null for a null input and throws on malformed JSON, so callers get either a
		// populated body, null or an exception.
		return new Gson().fromJson(dataContentFromServer, MsgBody4Group.class);
	}
	/**
	 * Uses the same Gson mapping as the chat parser, but targets the be-invited command DTO.
	 */
	public static CMDBody4MyselfBeInvitedGroupResponse parseResponse4GroupSysCMD4MyselfBeInvited(String dataContentFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊指令be_invited："+dataContentFromServer);

		return new Gson().fromJson(dataContentFromServer, CMDBody4MyselfBeInvitedGroupResponse.class);
	}
	public static CMDBody4GroupNameChangedNotification parseResponse4GroupSysCMD4GroupNameChanged(String dataContentFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊指令gname_changed："+dataContentFromServer);

		return new Gson().fromJson(dataContentFromServer, CMDBody4GroupNameChangedNotification.class);
	}

	/**
	 * Sends text as chat type 0. The local outgoing record is created only in the success
	 * observer, so a failed send leaves no entry in the chat list.
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String toGid, final String message, final Observer sucessObsExtra)
	{
		// One fingerprint is shared by the network send and the local record, which ties the
		// displayed message to the one that was sent.
		final String fingerPring = Protocal.genFingerPrint();
		GMessageHelper.sendMessageAsync(activity, toGid, 0, message, fingerPring, new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring), fingerPring);
				
				// 再执行额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}
	
	/**
	 * The wire payload is the ReplyBean serialized to JSON under type 19, while the local record
	 * is built from the bean object itself.
	 */
	public static void sendPlainTextReplyMessageAsync(final Activity activity, final String toGid, final ReplyBean message, final Observer sucessObsExtra)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer =  new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_REPLY_TEXT(message, fingerPring), fingerPring);

				// 再执行额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		Gson gson = new Gson();
		String msg = gson.toJson(message);

		GMessageHelper.sendMessageAsync(activity, toGid, 19,msg, fingerPring, observer);
	}

	/**
	 * msgType selects both the wire type and the local entity factory. Only 0, 1, 2, 5, 6, 7 and
	 * 16 match. For any other value neither switch matches, so nothing is sent and sucessObsExtra
	 * never runs.
	 */
	public static void sendPlainTypeMessageAsync(final Activity activity, final String toGid, final String message,final int msgType, final Observer sucessObsExtra,String extra)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				switch (msgType){
					case 0:
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring), fingerPring);
						break;
					case 1:
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_IMAGE(message, fingerPring), fingerPring);
						break;
					case 2:
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_VOICE(message, fingerPring), fingerPring);
						break;
					case 5:{
						// For types 5 and 6, message must be FileMeta JSON, for example the output
						// of sendFileMessageAsync's serialization, because it is parsed back here
						// to build the record.
						FileMeta fileMeta = FileMeta.fromJSON(message);
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fingerPring), fingerPring);
						break;
					}
					case 6:{
						FileMeta fileMeta = FileMeta.fromJSON(message);
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPring), fingerPring);
						break;
					}
					case 7:{
						// Type 7 needs ContactMeta JSON in message, which is decoded again for the
						// local entity.
						ContactMeta contactMeta = ContactMeta.fromJSON(message);
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_CONTACT(contactMeta, fingerPring), fingerPring);
						break;
					}
					case 16:{
						GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_TRANSMIT_GROUP(message, fingerPring), fingerPring);
						break;
					}
				}



				// 再执行额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		// Each case forwards msgType unchanged, so the number sent always equals the number used
		// to pick the local entity above.
		switch (msgType){
			case 0:
				GMessageHelper.sendMessageAsync(activity, toGid, 0,message, fingerPring, observer);
				break;
			case 1:
				GMessageHelper.sendMessageAsync(activity, toGid, 1,message, fingerPring, observer);
				break;
			case 2:
				GMessageHelper.sendMessageAsync(activity, toGid, 2,message, fingerPring, observer);
				break;
			case 5:
				GMessageHelper.sendMessageAsync(activity, toGid, 5,message, fingerPring, observer);
				break;
			case 6:
				GMessageHelper.sendMessageAsync(activity, toGid, 6,message, fingerPring, observer);
				break;
			case 7:
				GMessageHelper.sendMessageAsync(activity, toGid, 7,message, fingerPring, observer);
				break;
			case 16:
				GMessageHelper.sendMessageAsync(activity, toGid, 16,message, fingerPring, observer);
				break;

		}

	}
	
	/**
	 * messageType is sent as given. A local record is added only for 11 (push) or 12 (silent). Any
	 * other type is still sent and still triggers the extra callback, but stores nothing locally.
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String toGid, final PushMessage message, final Observer sucessObsExtra, final int messageType)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				if (messageType == 11){
					GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_PUSH(message, fingerPring), fingerPring);
				}else if (messageType == 12){
					GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_SILENT(message, fingerPring), fingerPring);
				}
				//额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(message);
		GMessageHelper.sendMessageAsync(activity, toGid, messageType,msg, fingerPring, observer);
	}
	/**
	 * The local record is always built as ROB_RED, whatever messageType is sent on the wire.
	 */
	public static void sendPlainRobRedMessageAsync(final Activity activity, final String toGid, final PushRedPicketMessage message, final Observer sucessObsExtra, final int messageType)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_ROB_RED(message, fingerPring), fingerPring);
				//额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(message);
		GMessageHelper.sendMessageAsync(activity, toGid, messageType,msg, fingerPring, observer);
	}

	/**
	 * The record is always SET_ADMIN, and messageType goes to the wire unchanged.
	 */
	public static void sendPlainSetAdminMessageAsync(final Activity activity, final String toGid, final AdminPushMessage message, final Observer sucessObsExtra, final int messageType)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_SET_ADMIN(message, fingerPring), fingerPring);
				//额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(message);
		GMessageHelper.sendMessageAsync(activity, toGid, messageType,msg, fingerPring, observer);
	}

	/**
	 * The record is always an AT entity, while the wire type comes from the caller.
	 */
	public static void sendPlainATMessageAsync(final Activity activity, final String toGid, final ATMessage message, final Observer sucessObsExtra, final int messageType)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_AT(message, fingerPring), fingerPring);
				//额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(message);
		GMessageHelper.sendMessageAsync(activity, toGid, messageType,msg, fingerPring, observer);
	}
	

	/**
	 * The caller supplies the fingerprint, and this method adds no local record. The success
	 * observer only forwards to sucessObsExtra.
	 */
	public static void sendImageMessageAsync(final Activity activity, final String toGid, final String myImgFileName, final String fingerPrint, final Observer sucessObsExtra)
	{
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null); 
			}
		};
		GMessageHelper.sendMessageAsync(activity, toGid, 1, myImgFileName, fingerPrint, observer);
	}
	
	/**
	 * Works the same way as the image send, but as type 2 with the voice file name as content.
	 */
	public static void sendVoiceMessageAsync(final Activity activity, final String toGid, final String voiceFileName, final String fingerPrint, final Observer sucessObsExtra)
	{
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null); 
			}
		};
		GMessageHelper.sendMessageAsync(activity, toGid, 2, voiceFileName, fingerPrint, observer);
	}
	
	/**
	 * The FileMeta is sent as JSON under type 5. Like the image and voice sends, success only runs
	 * the extra observer.
	 */
	public static void sendFileMessageAsync(final Activity activity, final String toGid, final FileMeta fileMeta, final String fingerPrint, final Observer sucessObsExtra)
	{
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null); 
			}
		};
		
		Gson gson = new Gson();
		String msg = gson.toJson(fileMeta);
		GMessageHelper.sendMessageAsync(activity, toGid, 5, msg, fingerPrint, observer);
	}

	/**
	 * Sends the FileMeta JSON as type 6 using the caller's fingerprint, and adds no local record
	 * here.
	 */
	public static void sendShortVideoMessageAsync(final Activity activity, final String toGid, final FileMeta fileMeta, final String fingerPrint, final Observer sucessObsExtra)
	{
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		Gson gson = new Gson();
		String msg = gson.toJson(fileMeta);
		GMessageHelper.sendMessageAsync(activity, toGid, 6, msg, fingerPrint, observer);
	}
	/**
	 * A contact card goes out as type 7. Here the local record is built from the ContactMeta
	 * object, not from re-parsed JSON.
	 */
	public static void sendContactMessageAsync(final Activity activity, final String toGid, final ContactMeta content, final Observer sucessObsExtra)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_CONTACT(content, fingerPring), fingerPring);
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(content);
		GMessageHelper.sendMessageAsync(activity, toGid, 7, msg, fingerPring, observer);
	}
	/**
	 * A location goes out as type 8 and is recorded from the LocationMeta object on success.
	 */
	public static void sendLocationMessageAsync(final Activity activity, final String toGid, final LocationMeta content, final Observer sucessObsExtra)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPring), fingerPring);
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(content);
		GMessageHelper.sendMessageAsync(activity, toGid, 8, msg, fingerPring, observer);
	}
	/**
	 * The red packet bean goes out as type 10 and is recorded with the Red entity factory.
	 */
	public static void sendRedMessageAsync(final Activity activity, final String toGid, final SentRedPacketFriendBean content, final Observer sucessObsExtra)
	{
		final String fingerPring = Protocal.genFingerPrint();
		Observer observer = new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_Red(content, fingerPring), fingerPring);
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		Gson gson = new Gson();
		String msg = gson.toJson(content);
		GMessageHelper.sendMessageAsync(activity, toGid, 10, msg, fingerPring, observer);
	}
	/**
	 * Every send in this class passes through here. The steps are: validate the content, check
	 * group membership, send off the UI thread, then report on the UI thread.
	 */
	private static void sendMessageAsync(final Activity activity, final String toGid, final int messageType, final String message, final String fingerPring,
			Observer observer)
	{
		// Null or empty content is dropped silently, with no toast and no observer call.
		if(message == null || message.length() <= 0)
			return;

		// The group lookup serves two purposes: the membership check below, and the group name
		// shown in the local alarm.
		GroupEntity currentChattingGe = MyApplication.getInstance(activity).getIMClientManager().getGroupsProvider()
				.getGroupInfoByGid(toGid);
		// World chat skips the membership check, so currentChattingGe may be null there. That is
		// why the alarm branch also excludes world chat before calling getG_name().
		if (!GroupEntity.isWorldChat(toGid) && currentChattingGe == null)
		{
			ToastUtils.showShort("您已不在该群组中，无法发送消息哦！");
			return;
		}

		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so
		// the observers and toasts below run on the UI thread.
		new AsyncTask<Object, Integer, Integer>(){
			private Observer sucessObs = null;

			@Override
			protected Integer doInBackground(Object... params)
			{
				// params[0] is the observer passed to execute() at the end. Storing it in the
				// field makes it available in onPostExecute.
				if (params != null)
					sucessObs = (Observer) params[0];

				return sendChatMessage(activity, messageType, toGid, message, fingerPring);
			}

			@Override
			protected void onPostExecute(Integer code)
			{
				// code is the boxed int from sendChatMessage, so unboxing here cannot hit null.
				// Any nonzero value is treated as failure.
				if (code == 0) // 成功
				{
					if (sucessObs != null)
						sucessObs.update(null, null);

					// A local group alarm is raised for successful sends, except in world chat and
					// for type 57, the kick message sent by sendKickingMessageAsync.
					if(!GroupEntity.isWorldChat(toGid))// 世界频道不要在此通知消息
					{
						// 通知状态栏（踢人消息除外）
						if(messageType != 57)
							AlarmsProvider.addAGroupChatMsgAlarmForLocal(activity, messageType
									, toGid, currentChattingGe.getG_name()
									, message);
					}
				}
				// 发送失败
				else
				{
					// On failure the observer is not called, so no local record is added. The user
					// sees only the toast.
					Log.e(TAG,  "网络发送数据失败，错误码：code=" +code);
					WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
				}
			}
		}.execute(observer);
	}
	
	/**
	 * 群聊消息发送核心方法.
	 * 
	 * @param context
	 * @param chat_type
	 * @param toUserId
	 * @param message
	 * @return <b>0</b> 表示发送成功，否则为错误码
	 */
	private static int sendChatMessage(Context context, int chat_type, String toUserId,
			String message, String fingerPring)
	{
		// Group chat sends always request QoS (true).
		int code = GMessageHelper.sendBBSChatMsg_A$TO$SERVER_Message(context, chat_type, toUserId, message, true, fingerPring);

		return code;
	}

	/**
	 * The content is first wrapped in a group body carrying sender and group identity, then that
	 * body is sent as one frame.
	 */
	public static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, int chat_type, String toGroupId
			, String message, boolean QoS, String fingerPring)
	{
		MsgBody4Group bbsChatMsg = constructGroupChatMsgBodyForSend(context, chat_type, toGroupId, message);

		return GMessageHelper.sendBBSChatMsg_A$TO$SERVER_Message(context, bbsChatMsg, QoS, fingerPring) ;
	}
	private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, MsgBody4Group bbsChatMsg, boolean QoS, String fingerPring)
	{
		// The whole MsgBody4Group becomes the frame payload. For structured types the inner
		// message is already JSON, so it travels as a nested string.
		String body = new Gson().toJson(bbsChatMsg);

		// 44 is the type of the outer frame, separate from chat_type inside the body. For example,
		// an image send has body chat_type 1 and frame type 44.
		int code = GMessageHelper.sendMessage(context, body, QoS, fingerPring, 44);
		return code;
	}

	public static int sendMessage(Context context, String message, boolean QoS, String fingerPring, int chat_type)
	{
		String fp = fingerPring;

		// The target id is always "0" for group sends. The result is SendDataHelper's code, where
		// 0 means success.
		return SendDataHelper.sendMessageImpl(context, "0", message, QoS, fp, chat_type);
	}
	public static MsgBody4Group constructGroupChatMsgBodyForSend(Context context, int chat_type, String toGid, String message)
	{
		// The sender uid comes from the local user info, and the display name is this user's
		// nickname in the target group.
		MsgBody4Group bOfGroupChat = MsgBody4Group.constructGroupChatMsgBody(chat_type
				, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
				, GroupsProvider.getMyNickNameInGroupEx(context, toGid)
				, toGid
				, message);
		//设备类型
		bOfGroupChat.setM3("android");

		return bOfGroupChat;
	}

	//添加踢人信息
	public static void sendKickingMessageAsync(final Activity activity, final String toGid, final String message, final Observer sucessObsExtra)
	{
		// Sent as type 57 with no local record. sendMessageAsync also skips the alarm for this
		// type, so only the extra callback runs on success.
		final String fingerPring = Protocal.genFingerPrint();

		sendMessageAsync(activity, toGid, 57, message, fingerPring, new Observer(){
			@Override
			public void update(Observable o, Object arg)
			{
				// 执行额外的回调
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}

	public static void sendPlainMeetMessageAsync(final Activity activity, final String toGid, final String message, final Observer sucessObsExtra)
	{
		final String fingerPring = Protocal.genFingerPrint();

		// Sent as type 21. On success it is recorded with createChatMeetEntity_OUTGO_SILENT before
		// the extra callback.
		sendMessageAsync(activity, toGid, 21, message, fingerPring, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// 消息发送成功后再更新M UI
				GChatDataHelper.addChatMessageData_outgoing(activity, toGid
						, MessageExt.createChatMeetEntity_OUTGO_SILENT(message, fingerPring)
						, fingerPring);

				// 再执行额外的回调
				if (sucessObsExtra != null)
					sucessObsExtra.update(null, null);

			}
		});

	}
}
