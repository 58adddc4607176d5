package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.x52im.rainbowchat.im.dto.MsgBody4Friend;
import com.weldatia.yuecoolchat.Const;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.sendfile.SendFileHelper;
import com.weldatia.yuecoolchat.logic.chat_root.sendshortvideo.SendShortVideoHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.PromtHelper;
import com.weldatia.yuecoolchat.network.http.bigfile.BigFileUploadManager;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Message operation auxiliary class.
 */
public class ReSendMessageHelper
{
	private static final String TAG = "ReSendMessageHelper";

	/**
	 * Resolve the response (friend request rejected) to add the friend request from the receiving server.
	 *
	 * @param msg
	 * @return
	 */
	public static RosterElementEntity parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String msg)
	{
		System.out.println("!!!!!!收到服务端发过来的好加友被拒信息：" + msg);

		Gson gson = new Gson();
		// Gson returns null for null or empty input and throws JsonSyntaxException for malformed
		// JSON; callers must handle both.
		return gson.fromJson(msg, RosterElementEntity.class);
	}
	
	/**
	 * Parse the new friend information sent by the server.
	 *
	 * @param msg
	 * @return
	 */
	public static RosterElementChangeEntity parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String msg)
	{
		System.out.println("!!!!!!收到服务端发过来的新好友信息：" + msg);

		Gson gson = new Gson();
		// Same null and exception behaviour as the other Gson parsers in this class.
		return gson.fromJson(msg, RosterElementChangeEntity.class);
	}
	
	/**
	 * Resolve an add-friend request forwarded by the server.
	 *
	 * @param msg
	 * @return
	 */
	public static RosterElementEntity parseAddFriendRequestInfo_server$to$b(String msg)
	{
		System.out.println("!!!!!!收到服务端转发的加好友请求：" + msg);

		Gson gson = new Gson();
		// Same null and exception behaviour as the other Gson parsers in this class.
		return gson.fromJson(msg, RosterElementEntity.class);
	}
	
	/**
	 * Parsing received online notifications from the server (currently only uid information) .
	 *
	 * @param onlineNotivication
	 * @return
	 */
	public static String pareseRecieveOnlineNotivication(String onlineNotivication)
	{
		System.out.println("!!!!!!!!!!!!》》收到用户" + onlineNotivication + "的上线通知！");
		
		// The payload is returned unchanged; it is only the uid.
		return onlineNotivication;
	}
	
	/**
	 * Parsing server-received offline notifications (currently only uid information) .
	 *
	 * @param offlineNotivication
	 * @return
	 */
	public static String pareseRecieveOfflineNotivication(String offlineNotivication)
	{
		System.out.println("!!!!!!!!!!!!《《收到用户" + offlineNotivication + "的下线通知！");
		
		return offlineNotivication;
	}
	
	/**
	 * Send a plain text message asynchronously.
	 *
	 * @param acticity
	 * @param te_content  text content
	 * @param sucessObsExtra
	 * @param to_user_id
	 */
	public static void sendPlainTextMessageAsync(final Activity acticity
			, final String to_user_id
			, final String te_content
			, final Observer sucessObsExtra
			, final String fp)
	{
		// Set up the messages to be sent, asnyc
		sendMessageAsync(acticity, 0, to_user_id, te_content, fp, new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// The extra observer is always called with two nulls, so it cannot tell which
				// message succeeded.
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}
	
	// Send a message of the given type, optionally preceded by a leave message
	public static void sendPlainTypeMessageAsync(final Activity acticity
			, final String to_user_id
			, final String result
			, final int mType
			, final Observer sucessObsExtra, final String leaveMsg)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		
		// The leave message gets its own fingerprint
		final String fp4LeaveMsg = Protocal.genFingerPrint();
		
		// Messages received to leave messages
		final Observer ob4LeaveMsg = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// The local entry for the leave message is added only once its own send succeeds,
				// tagged with the main message's type.
				if (!leaveMsg.equals("")) {
					// Local UI to show chat records
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_TEXT(leaveMsg, fp4LeaveMsg, mType));
				}
			}
		};
		
		// The message reception
		final Observer ob = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI display of chat note elements
				switch (mType) {
					case 0:
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_TEXT(result, fp));
						break;
					case 2:
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_VOICE(result, fp));
						break;
					case 1:
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_IMAGE(result, fp));
						Log.d(TAG, "update: 调用了");
						break;
					case 5:
						FileMeta fileMeta = FileMeta.fromJSON(result);
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fp));
						break;
					case 6:
						fileMeta = FileMeta.fromJSON(result);
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fp));
						break;
					case 16:
						ChatDataHelper.addChatMessageData_outgoing(acticity
								, to_user_id
								, MessageExt.createChatMsgEntity_OUTGO_TRANSMIT_GROUP(result, fp));
						break;
					default:
						break;
				}
				
				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		
		//先发送留言消息
		if (!leaveMsg.equals("")) {
			// Each send uses its own fingerprint. The leave message is queued first, and
			// AsyncTask.execute runs tasks one after another on its default serial executor, so it
			// goes out before the main message. leaveMsg must not be null: an empty string means
			// "no leave message" and null throws here.
			sendMessageAsync(acticity, 0, to_user_id, leaveMsg, fp4LeaveMsg, ob4LeaveMsg);
		}
			//根据不同的消息类型处理发送出去的消息展示
			switch (mType) {
				case 0:
					sendMessageAsync(acticity, 0, to_user_id, result, fp, ob);
					break;
				case 2:
					sendMessageAsync(acticity, 2, to_user_id, result, fp, ob);
					break;
				case 1:
					sendMessageAsync(acticity, 1, to_user_id, result, fp, ob);
					break;
				case 5:
					sendMessageAsync(acticity, 5, to_user_id, result, fp, ob);
					break;
				case 6:
					sendMessageAsync(acticity, 6, to_user_id, result, fp, ob);
					break;
				case 16:
					sendMessageAsync(acticity, 16, to_user_id, result, fp, ob);
					break;
				default:
					break;
			}
	}
	
	// 发送推送消息
	public static void sendPlainPushMessageAsync(final Activity acticity
			, final String to_user_id
			, final PushMessage pushMessage
			, final Observer sucessObsExtra
			, final int mType)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		
		// The message reception
		final Observer ob = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI display of chat note elements
				ChatDataHelper.addChatMessageData_outgoing(acticity
						, to_user_id
						, MessageExt.createChatMsgEntity_OUTGO_PUSH(pushMessage, fp));
				
				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		
		
		// mType comes from the caller, while the local entry is always created as a push entity.
		sendMessageAsync(acticity
				, mType
				, to_user_id
				, new Gson().toJson(pushMessage)
				, fp
				, ob);
	}
	
	// 发送抢红包消息
	public static void sendPlainPushRobRedMessageAsync(final Activity acticity
			, final String to_user_id
			, final PushRedPicketMessage redMessage
			, final Observer sucessObsExtra
			, final int mType)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		
		// The message reception
		final Observer ob = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI display of chat note elements
				ChatDataHelper.addChatMessageData_outgoing(acticity
						, to_user_id
						, MessageExt.createChatMsgEntity_OUTGO_ROB_RED(redMessage, fp));

				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		
		// mType comes from the caller, while the local entry is always created as a rob-red-packet
		// entity.
		sendMessageAsync(acticity
				, mType
				, to_user_id
				, new Gson().toJson(redMessage)
				, fp
				, ob);
	}
	
	// Send a picture message
	public static void sendImageMessageAsync(final Activity acticity
			, final String to_user_id
			, final String image_name
			, final String fp
			, final Observer sucessObsExtra)
	{
		// This helper adds no local chat entry; only the caller's observer is notified on success.
		// The caller supplies the fingerprint so its own entry can match.
		sendMessageAsync(acticity, 1, to_user_id, image_name, fp, new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}
	
	// Send a voice message
	public static void sendVoiceMessageAsync(final Activity acticity
			, final String to_user_id
			, final String voice_name
			, final String fp
			, final Observer sucessObsExtra)
	{
		// As with images, no local chat entry is added here.
		sendMessageAsync(acticity, 2, to_user_id, voice_name, fp, new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}
	

	// Send a gift-sending message
	public static void sendGift$For$SendMessageAsync(final Activity acticity
			, final String to_user_id
			, final String gift_key
			, final Observer sucessObsExtra)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		// The local gift entry appears only after the send succeeds, and it reuses this
		// fingerprint.
		sendMessageAsync(acticity, 3, to_user_id, gift_key, fp, new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI to show the message
				ChatDataHelper.addChatMessageData_outgoing(acticity
						, to_user_id
						, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$SEND(gift_key, fp));
				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}
	
	// Send a gift-request message
	public static void sendGift$For$GetMessageAsync(final Activity acticity
			, final String to_user_id
			, final String gift_key
			, final Observer sucessObsExtra)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		// The local gift-request entry appears only after the send succeeds.
		sendMessageAsync(acticity, 4, to_user_id, gift_key, fp, new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI to show chat note elements
				ChatDataHelper.addChatMessageData_outgoing(acticity
						, to_user_id
						, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$GET(gift_key, fp));
				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		});
	}


	/**
	 * Send a file message asynchronously.
	 *
	 * @param acticity
	 * @param to_user_id
	 * @param fileMeta
	 * @param fp
	 * @param sucessObsExtra
	 */
	public static void sendFileMessageAsync(final Activity acticity
			, final String to_user_id
			, final FileMeta fileMeta
			, final String fp
			, final Observer sucessObsExtra)
	{
		final Observer messageObserver = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		// The file meta is sent as JSON; no local chat entry is added here.
		sendMessageAsync(acticity, 5, to_user_id, new Gson().toJson(fileMeta), fp, messageObserver);
	}
	public static void sendShortVideoMessageAsync(final Activity acticity
			, final String to_user_id
			, final FileMeta fileMeta
			, final String fp
			, final Observer sucessObsExtra)
	{
		final Observer messageObserver = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		// The short video meta is sent as JSON; no local chat entry is added here.
		sendMessageAsync(acticity, 6, to_user_id, new Gson().toJson(fileMeta), fp, messageObserver);
	}

	public static void sendContactMessageAsync(final Activity acticity
			, final String to_user_id
			, final ContactMeta contactMeta
			, final Observer sucessObsExtra, String fp)
	{
		final Observer messageObserver = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		// The contact card is sent as JSON, using the caller's fingerprint.
		sendMessageAsync(acticity, 7, to_user_id, new Gson().toJson(contactMeta), fp, messageObserver);
	}

	public static void sendLocationMessageAsync(final Activity acticity
			, final String to_user_id
			, final LocationMeta locationMeta
			, final Observer sucessObsExtra, String fp)
	{
		final Observer messageObserver = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};

		// The location is sent as JSON, using the caller's fingerprint.
		sendMessageAsync(acticity, 8, to_user_id, new Gson().toJson(locationMeta), fp, messageObserver);
	}

	// 发送红包消息
	public static void sendRedMessageAsync(final Activity acticity
			, final String to_user_id
			, final SentRedPacketFriendBean content
			, final Observer sucessObsExtra)
	{
		// Generate a message fingerprint
		final String fp = Protocal.genFingerPrint();
		
		// The message reception
		final Observer ob = new Observer() {
			@Override
			public void update(Observable obs, Object obj)
			{
				// Local UI display of chat note elements
				ChatDataHelper.addChatMessageData_outgoing(acticity
						, to_user_id
						, MessageExt.createChatMsgEntity_OUTGO_Red(content, fp));
				
				// General observers
				if(sucessObsExtra != null)
					sucessObsExtra.update(null, null);
			}
		};
		
		// The red packet bean is sent as JSON, and its local entry is added only on success.
		sendMessageAsync(acticity
				, 10
				, to_user_id
				, new Gson().toJson(content)
				, fp
				, ob);
	}
	
	/**
	 * 发送消息的异步封装.
	 * 
	 * @param acticity
	 * @param message_type
	 * @param to_user_id
	 * @param msgBody
	 * @param fp
	 * @param sucessObsExtra
	 */
	private static void sendMessageAsync(final Activity acticity
			, final int message_type
			, final String to_user_id
			, final String msgBody
			, final String fp
			, final Observer sucessObsExtra)
	{
		// A null or empty body sends nothing: no task starts, no observer fires and no error toast
		// appears, so callers get no signal at all.
		if(msgBody != null && msgBody.length() > 0)
		{
			// 本地数据库中根据好友ID，提取出该好友（和自己有聊天记录）的个人信息
			RosterElementEntity current = MyApplication.getInstance(acticity)
					.getIMClientManager()
					.getFriendsListProvider()
					.getFriendInfoByUid(to_user_id);
			if(current == null)
			{
				// 本地没有该好友信息时，构造一个只含uid的临时好友对象供后续发送使用
				current = new RosterElementChangeEntity();
				current.setUser_uid(to_user_id);
				current.setNickname("");
				current.setUserAvatarFileName("");
			}

			// 供异步任务使用的好友信息
			final RosterElementEntity finalCurrent = current;

			// 发送消息：UI需要异步来发送数据哦（网络请求哦）
			new AsyncTask<Object, Integer, Integer>()
			{
				private Observer sucessObs = null;
				
				// This runs off the main thread because Android rejects network I/O on the UI
				// thread.
				@Override
				protected Integer doInBackground(Object... params)
				{
					if(params != null)
					{
						// 取得在execute()方法的调用的时候传过来的参数
						sucessObs = (Observer)params[0];
					}

					// The body is built from the local user's uid, so the local user info must
					// already be loaded when this runs.
					MsgBody4Friend mb = MsgBody4Friend.constructFriendChatMsgBody(MyApplication.getInstance(acticity).getIMClientManager().getLocalUserInfo().getUser_uid()
							, to_user_id, msgBody, message_type);
					// The body is tagged with "android" before it is sent.
					mb.setM3("android");
					return ReSendMessageHelper.sendChatMessage(acticity, finalCurrent.getUser_uid(), mb, fp);
				}
				
				@Override
				protected void onPostExecute(Integer code)
				{
					// Zero is the only success code; any other value is treated as a send failure.
					if (code == 0)  // success
					{
						// The success observer runs before the alarm and notification entry is
						// added, and only on success, so a caller's local echo never appears for a
						// failed send.
						if(this.sucessObs != null)
							this.sucessObs.update(null, null);

						// 数据库、列表及手机通知栏中添加聊天消息数据
						AlarmsProvider.addChatMsgAlarmForLocal(acticity
								, finalCurrent.getUser_uid()
								, finalCurrent.getNickname()
								, finalCurrent.getUserAvatarFileName()
								, msgBody
								, message_type);
					}
					else
					{
						Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
						// On failure the user only sees a toast; the observer is not called and
						// nothing is retried here.
						WidgetUtils.showToast(acticity, acticity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
					}
				}
				
			}.execute(sucessObsExtra);
		}
	}

	/**
	 * 发送聊天消息到服务器端.
	 * @param context
	 * @param friend_uid
	 * @param dto
	 * @param fp
	 * @return
	 */
	public static int sendChatMessage(Context context , String friend_uid , MsgBody4Friend dto, String fp)
	{
		// 将消息dto放入到消息体中
		String json = new Gson().toJson(dto);
		// The whole MsgBody4Friend is sent as JSON, with the caller's fingerprint passed through.
		return SendDataHelper.sendMessageImpl(context, friend_uid
				, json, true, fp, 3);
	}
	
	/**
	 * 发送添加好友时的"请求信息"到服务器端.
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendAddFriendRequestToServerMessage(Context context, CMDBody4AddFriendRequest dto)
	{
		// 将消息dto放入到消息体中
		String json = new Gson().toJson(dto);
		// Commands to the server use "0" as the receiver id, as do the agree and reject senders
		// below.
		return SendDataHelper.sendMessageImpl(context, "0"
				, json, true, 5);
	}

	/**
	 * 发送添加好友时的"请求信息"到服务器端.
	 * @param context
	 * @param friend_uid
	 * @param content
	 * @return
	 */
	public static int sendAddFriendRequestToServerMessage(Context context, String friend_uid , String content)
	{
		// 构造请求dto
		CMDBody4AddFriendRequest dto = new CMDBody4AddFriendRequest();
		dto.setLocalUserUid(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid());
		dto.setFriendUserUid(friend_uid);
		dto.setDesc(content);
		// The sender uid is always the logged-in user's, taken from the local user info.
		return sendAddFriendRequestToServerMessage(context, dto);
	}
	
	/**
	 * 发送被添加方同意添加好友时的"信息"到服务器端.
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context context, CMDBody4ProcessFriendRequest dto)
	{
		// 将消息dto放入到消息体中
		String json = new Gson().toJson(dto);
		return SendDataHelper.sendMessageImpl(context, "0"
				, json, true, 8);
	}
	
	/**
	 * 发送被添加方拒绝添加好友时的"信息"到服务器端.
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context context, CMDBody4ProcessFriendRequest dto)
	{
		// 将消息dto放入到消息体中
		String json = new Gson().toJson(dto);
		return SendDataHelper.sendMessageImpl(context, "0"
				, json, true, 9);
	}
	
	/**
	 * Send the notice that ends the audio/video chat.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoice$EndChatting_from$a(Context context, String friendUserUid, String dto)
	{
		// The payload string is sent as given, without any Gson conversion.
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 14);
	}
	
	/**
	 * Send the notice of switching the call to voice only.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 15);
	}
	
	/**
	 * Send the notice of switching the call to voice and video.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 16);

	}
	
	/**
	 * Send a voice/video call request.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoiceRequest$Requestting_from$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 17);
	}
	
	/**
	 * Send the notice that aborts a voice/video call request.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 18);
	}
	
	/**
	 * Send the notice that accepts a voice/video call request.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 19);
	}
	
	/**
	 * Send the notice that rejects a voice/video call request.
	 *
	 * @param context
	 * @param dto
	 * @return
	 */
	public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String friendUserUid, String dto)
	{
		return SendDataHelper.sendMessageImpl(context, friendUserUid, dto, true, 20);
	}
	
	/**
	 * Parse notifications to end audio and video.
	 *
	 * @param msg
	 * @return
	 */
	public static String pareseVideoAndVoice$EndChatting_from$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}
	
	/**
	 * Parse the notice of switching the call to voice and video.
	 *
	 * @param msg
	 * @return
	 */
	public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}

	public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}
	
	
	public static String pareseVideoAndVoiceRequest$Requestting_from$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}
	
	public static String pareseVideoAndVoiceRequest$Abort_from$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}
	
	public static String pareseVideoAndVoiceRequest$Accept_to$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}
	public static String pareseVideoAndVoiceRequest$Reject_to$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}

	public static String parseAddFriendRequestResponse_for$error_server$to$a(String msg)
	{
		// 如果需要dto对象，json可在这里（parse）变成dto对象哦
		return msg;
	}

	public static void doSendLogic(Context context , String toId , String chatType , String imgUrl, String fingerPrint){
		if (Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_IMAGE(imgUrl, fingerPrint);
		}
		else if(Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_IMAGE(imgUrl, fingerPrint);
		}
		else if(Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_IMAGE(imgUrl, fingerPrint);
		}
	}

	/**
	 * The send prompt sound plays before the chat type is checked, so it plays even for an unknown
	 * type.
	 */
	public static void doSendVoiceLogic(Context context , String toId , String chatType , String imgUrl, String fingerPrint){
		// 语音消息发送提示音
		PromtHelper.voiceSendPromt(context);

		if (Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_VOICE(imgUrl, fingerPrint);
		}
		else if(Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_VOICE(imgUrl, fingerPrint);
		}
		else if(Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
		{
			MessageExt.createChatMsgEntity_OUTGO_VOICE(imgUrl, fingerPrint);
		}
	}


	public static void doSendFileLogic(final Context context , String toId , String friendNickname , String chatType , String imgUrl, String fileMd5, String fingerPrint){
		File f = new File(imgUrl);
		final String fileName = f.getName();
		// File.length() returns 0 for a missing file, so a bad path yields a zero-length meta
		// rather than an exception.
		final long fileLength = f.length();

		BigFileUploadManager bigFileUploadManager = MyApplication.getInstance(context).getBigFileUploadManager();
		// Duplicate uploads are detected by MD5. If no upload manager exists, the check is skipped
		// and the upload goes ahead.
		if (bigFileUploadManager != null && bigFileUploadManager.isUploading(fileMd5)){
			Log.d(TAG, "【大文件上传】要上传的大文件："+imgUrl+"， 已存在相同的上传任务，本次任务没有继续！");
            WidgetUtils.showToast(context, "文件"+fileName+"已经在发送中，无需重复发送！", WidgetUtils.ToastType.INFO);
			return;
		}

		//否则就是新文件的上传任务
		final FileMeta fileMeta = new FileMeta(fileName, fileMd5, fileLength, imgUrl);

		// The local entity is null when chatType matches none of the three chat types.
		SendFileHelper.processBigFileUpload(context, fileName, imgUrl, fileMd5, Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType)
				? MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fingerPrint) :
				Const.CHAT_TYPE_GUEST$CHAT.equals(chatType)
						? MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fingerPrint):
				Const.CHAT_TYPE_GROUP$CHAT.equals(chatType)
						? MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fingerPrint): null , new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						// 文件上传完成后，按聊天类型发送文件消息
						FileMeta meta = new FileMeta(fileName, fileMd5, fileLength, null);
							if (Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType))
							{
								// context must be an Activity here; otherwise the cast throws when
								// the upload finishes, not when the upload starts.
								MessageHelper.sendFileMessageAsync((Activity)context, toId, meta, fingerPrint, null);
							}
							else if(Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
							{
								TMessageHelper.sendFileMessageAsync((Activity)context, toId, friendNickname, meta, fingerPrint, null);
							}
							else if(Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
							{
								GMessageHelper.sendFileMessageAsync((Activity)context, toId, meta, fingerPrint, null);
							}
					}
				});
	}



	/**
	 * Unlike the file path, this upload is not checked for a duplicate upload of the same MD5.
	 */
	public static void doSendVideoLogic(final Context context , String toId , String friendNickname , String chatType , String imgUrl, String fileMd5, String fingerPrint){
		File f = new File(imgUrl);
		final String fileName = f.getName();
		final long fileLength = f.length();

		final FileMeta fileMeta = new FileMeta(fileName, fileMd5, fileLength, imgUrl);

		SendShortVideoHelper.processShortVideoUpload(context, fileName, imgUrl, fileMd5, Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType)
				? MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint) :
				Const.CHAT_TYPE_GUEST$CHAT.equals(chatType)
						? MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint):
						Const.CHAT_TYPE_GROUP$CHAT.equals(chatType)
								? MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta, fingerPrint): null , new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						// 短视频上传完成后，按聊天类型发送短视频消息
						FileMeta meta = new FileMeta(fileName, fileMd5, fileLength, null);
						if (Const.CHAT_TYPE_FREIDN$CHAT.equals(chatType))
						{
							// Same Activity requirement as the file upload callback; the cast
							// happens only after the upload completes.
							MessageHelper.sendShortVideoMessageAsync((Activity)context, toId, meta, fingerPrint, null);
						}
						else if(Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
						{
							TMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, friendNickname, meta, fingerPrint, null);
						}
						else if(Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
						{
							GMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, meta, fingerPrint, null);
						}
					}
				});
	}

}
