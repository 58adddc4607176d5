/*
 * Builds, sends and records one-to-one chat messages, and also sends friend, group, read-receipt
 * and call-signalling commands; a few methods turn server pushes into objects. Public send
 * wrappers turn their payload into a string, often Gson JSON, and pick a numeric message type.
 * They hand that string, a fingerprint and a callback to one of three private sendMessageAsync
 * overloads. Each overload looks up the friend, builds a body and sends it through sendChatMessage
 * on an AsyncTask worker thread; back on the UI thread it runs the callback and adds a local alarm
 * only when the code is 0. Many wrappers store the outgoing record inside that callback, so a
 * failed send leaves no local record.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4AddFriendRequest;
import com.x52im.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.x52im.rainbowchat.im.dto.MsgBody4Friend;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.bean.CMDBody4AddFriendRequestGai;
import com.weldatia.yuecoolchat.bean.MsgBody4Friend2;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.ReplyBean;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SentRedPacketFriendBean;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ContactMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.FileMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.LocationMeta;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.SendAVMessage;
import com.weldatia.yuecoolchat.network.im.SendDataHelper;

import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 客户端与服务器端数据交互通用辅助类。
 *
 */
public class MessageHelper {
	/**
	 * Log tag for the send-failure and debug logs in the async send paths.
	 */
	private static final String TAG = "MessageHelper";
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	// 自己 发送好友请求  服务器返回添加好友处理结果
    public static RosterElementEntity parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String jsonFromServerInfo) {
        // Logs the raw JSON to standard output, then lets Gson map it onto a RosterElementEntity.
        // A null or empty string yields null, and malformed JSON makes Gson throw, so callers
        // should expect both.
        System.out.println("!!!!!!收到服务端发过来的好加友被拒信息："+jsonFromServerInfo);

        RosterElementEntity uee = new Gson().fromJson(jsonFromServerInfo,RosterElementEntity.class);
        return uee;
    }
	
	// 好友同意了好友请求，自己收到的自己与该好友的新信息
	public static RosterElementChangeEntity parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String jsonFromServerInfo) {
		// Same Gson mapping as above but onto RosterElementChangeEntity, so fields that exist only
		// in that subtype are filled too. Gson ignores JSON fields the class does not declare.
		System.out.println("!!!!!!收到服务端发过来的新好友信息："+jsonFromServerInfo);

		RosterElementChangeEntity uee = new Gson().fromJson(jsonFromServerInfo,RosterElementChangeEntity.class);
		return uee;
	}
	
	// 有人请求加自己为好友时，服务器转发过来的数据。
	public static RosterElementEntity parseAddFriendRequestInfo_server$to$b(String remoteAddFromJsonString) {
		// Decodes the forwarded request with the same RosterElementEntity mapping as the reject
		// result; the two differ only in their log text.
		System.out.println("!!!!!!收到服务端转发的加好友请求："+remoteAddFromJsonString);

		RosterElementEntity rmfo = new Gson().fromJson(remoteAddFromJsonString,RosterElementEntity.class);
		return rmfo;
	}
	
	// 登录登出提醒
	public static String pareseRecieveOnlineNotivication(String jsonFromServerInfo) {
		// Only logs the pushed payload and returns it unchanged. No parsing happens, so the caller
		// receives exactly the string the server sent.
		System.out.println("!!!!!!!!!!!!》》收到用户"+jsonFromServerInfo+"的上线通知！");
		
		return jsonFromServerInfo;
	}
	/**
	 * Mirror of the online notice: it logs the input and returns it as is.
	 */
	public static String pareseRecieveOfflineNotivication(String jsonFromServerInfo) {
		System.out.println("!!!!!!!!!!!!《《收到用户"+jsonFromServerInfo+"的下线通知！");
		
		return jsonFromServerInfo;
	}
	
	// 视频语音处理
	public static String pareseVideoAndVoiceRequest$Requestting_from$a(String jsonFromServerInfo) {
        // Identity pass-through, like the methods below it. Each returns its argument untouched
        // and does no logging, so any decoding of these payloads is left to whatever receives the
        // string.
        return jsonFromServerInfo;
    }
    public static String pareseVideoAndVoiceRequest$Accept_to$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
    public static String pareseVideoAndVoiceRequest$Reject_to$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
    public static String pareseVideoAndVoiceRequest$Abort_from$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
    public static String parseAddFriendRequestResponse_for$error_server$to$a(String remoteAddFromJsonString) {
        return remoteAddFromJsonString;
    }
    public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
    public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
    public static String pareseVideoAndVoice$EndChatting_from$a(String jsonFromServerInfo) {
        return jsonFromServerInfo;
    }
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 发送一个聊天消息（异步方式）。
	 * 
	 * @param friendUID 对方UID
	 * @param message 消息内容
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String friendUID, final String message, final Observer sucessObsExtra, int isReadDel) {
	    // One fingerprint ties the wire message to its local record: the callback stores the
	    // outgoing text with the same value, but only after the send returned 0. This path uses
	    // the seven-argument sendMessageAsync. That overload sends nothing and shows a toast when
	    // the friend is no longer in the friends list, so no record is stored and no callback
	    // runs. isReadDel travels both in the message body and in the stored record.
	    final String fingerPring = Protocal.genFingerPrint();

	    //回调
	    Observer callback = new Observer() {
	        @Override
	        public void update(Observable o, Object arg) {
	            ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring),isReadDel);
	            if(sucessObsExtra != null) {
	                sucessObsExtra.update(null, null);
	            }
	        }
	     };

	    sendMessageAsync(activity, 0, friendUID, message, fingerPring, callback, isReadDel);
    }

	/**
	 * The wire content is the Gson JSON of the ReplyBean, sent with type 19 through the
	 * six-argument overload. The local record is built from the bean object itself, not from that
	 * JSON. Because that overload substitutes a placeholder contact when the friend is missing, a
	 * reply to a removed friend is still attempted.
	 */
	public static void sendPlainTextReplyMessageAsync(final Activity activity, final String friendUID, final ReplyBean message, final Observer sucessObsExtra) {
        final String fingerPring = Protocal.genFingerPrint();
        Gson gson = new Gson();
        String  data =gson.toJson(message);
        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_REPLY_TEXT(message, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, 19, friendUID, data, fingerPring, callback);
    }


    //普通发送各种消息
    public static void sendPlainTypeMessageAsync(final Activity activity, final String friendUID, final String message, final int msgType, final Observer sucessObsExtra, final String leaveMsg) {
        // The leave message and the main message each have their own fingerprint, both on the
        // wire and in their local records.
        final String fingerPring = Protocal.genFingerPrint();
        final String leaveFingerPring = Protocal.genFingerPrint();
        // Stores the leave message as a text record and passes msgType, so the record carries the
        // main message's type. It never notifies sucessObsExtra; only the main callback does that.
        Observer leaveCallback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(!leaveMsg.equals("")){
                    ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(leaveMsg, leaveFingerPring,msgType));
                }
            }
        };
        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Chooses the record factory that matches msgType. File (5) and short-video (6)
                // payloads are JSON that is parsed back into FileMeta, and contact (7) payloads
                // into ContactMeta, before they are stored. The send switch below only passes this
                // callback for these listed types, so the default branch is never reached through
                // it.
                switch (msgType){
                    case 0: // 文本
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring));
                        break;
                    case 1: // 图片
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_IMAGE(message, fingerPring));
                        Log.d(TAG, "update: 调用了");
                        break;
                    case 2: // 语音
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_VOICE(message, fingerPring));
                        break;
                    case 5: // 文件
                        FileMeta fileMeta = FileMeta.fromJSON(message);
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_FILE(fileMeta, fingerPring));
                        break;
                    case 16: // 转发群消息
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TRANSMIT_GROUP(message, fingerPring));
                        break;
                    case 6: // 短视频
                        FileMeta fileMeta1 = FileMeta.fromJSON(message);
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fileMeta1, fingerPring));
                        break;
                    case 7: // 名片
                        ContactMeta contactMeta = ContactMeta.fromJSON(message);
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_CONTACT(contactMeta, fingerPring));
                        break;
                    default:
                        break;
                }

                // Notified only after the type-specific record has been stored.
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };

        // leaveMsg must be non-null, because equals on null throws; pass an empty string to skip
        // it. A non-empty leave message is sent first, as type 0 with its own callback, so it is
        // stored even if the main message later fails.
        if(!leaveMsg.equals("")){
            sendMessageAsync(activity, 0, friendUID, leaveMsg, leaveFingerPring, leaveCallback);
        }

        // Each listed case passes msgType unchanged as the wire type through the six-argument
        // overload. A main message to a removed friend is therefore still attempted, using a
        // placeholder contact.
        switch (msgType){
            case 0:
                sendMessageAsync(activity, 0, friendUID, message, fingerPring, callback);
                break;
            case 1:
                sendMessageAsync(activity, 1, friendUID, message, fingerPring, callback);
                break;
            case 2:
                sendMessageAsync(activity, 2, friendUID, message, fingerPring, callback);
                break;
            case 5:
                sendMessageAsync(activity, 5, friendUID, message, fingerPring, callback);
                break;
            case 16:
                sendMessageAsync(activity, 16, friendUID, message, fingerPring, callback);
                break;
            case 6:
                sendMessageAsync(activity, 6, friendUID, message, fingerPring, callback);
                break;
            case 7:
                sendMessageAsync(activity, 7, friendUID, message, fingerPring, callback);
                break;
            // Any other msgType sends no main message and fires no callback. A non-empty leave
            // message above has still been queued in that case.
            default:
                break;
        }
    }
    //发送推送消息
    public static void sendPlainPushMessageAsync(final Activity activity, final String friendUID, final PushMessage message, final Observer sucessObsExtra, int messageType) {
        // messageType comes from the caller and is sent as is, and the wire content is the Gson
        // JSON of the PushMessage. The stored record, however, is always the push kind built from
        // the object itself.
        final String fingerPring = Protocal.genFingerPrint();

        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_PUSH(message, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        Gson gson = new Gson();
        String  data =gson.toJson(message);
        sendMessageAsync(activity, messageType, friendUID, data, fingerPring, callback);
    }
    //抢红包
    public static void sendPlainPushRobRedMessageAsync(final Activity activity, final String friendUID, final PushRedPicketMessage message, final Observer sucessObsExtra, int messageType) {
        // Same shape as the push sender: a caller-chosen type, Gson JSON on the wire, and a
        // red-packet grab record stored from the object only when the send code is 0.
        final String fingerPring = Protocal.genFingerPrint();

        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_ROB_RED(message, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        Gson gson = new Gson();
        String  data =gson.toJson(message);
        sendMessageAsync(activity, messageType, friendUID, data, fingerPring, callback);
    }

    //推送转账消息
    public static void sendPlainPushTransferMessageAsync(final Activity activity, final String friendUID, final PushRedPicketMessage message, final Observer sucessObsExtra, int messageType) {
        // Differs from the grab sender above only in the record factory, which stores a
        // transfer-kind record for the same PushRedPicketMessage type.
        final String fingerPring = Protocal.genFingerPrint();

        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_ROB_TRANSFER(message, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        Gson gson = new Gson();
        String  data =gson.toJson(message);
        sendMessageAsync(activity, messageType, friendUID, data, fingerPring, callback);
    }

	/**
	 * The caller supplies the fingerprint, and this callback stores nothing; it only relays
	 * success. The message is sent as type 1 through the seven-argument overload, so nothing is
	 * sent and a toast appears when the friend is gone.
	 */
	public static void sendImageMessageAsync(final Activity activity, final String friendUID, final String imageFileName, final String fingerPring, final Observer sucessObsExtra, int isReadDel) {
		sendMessageAsync(activity, 1, friendUID, imageFileName, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// 注意：聊天消息内容不在这里处理
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
        }, isReadDel);
    }
	/**
	 * Voice counterpart of sendImageMessageAsync. It uses type 2 and a caller-supplied
	 * fingerprint, has the same friend check, and writes no local record here.
	 */
	public static void sendVoiceMessageAsync(final Activity activity, final String friendUID, final String voiceFileName, final String fingerPring, final Observer sucessObsExtra, int isReadDel) {
		sendMessageAsync(activity, 2, friendUID, voiceFileName, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// 注意：聊天消息内容不在这里处理
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
        }, isReadDel);
    }

	/**
	 * giftIdent is sent as raw content with type 3. A null or empty identifier makes
	 * sendMessageAsync return without sending, storing or notifying.
	 */
	public static void sendGift$For$SendMessageAsync(final Activity activity, final String friendUID, final String giftIdent, final Observer sucessObsExtra) {
		final String fingerPring = Protocal.genFingerPrint();
		sendMessageAsync(activity, 3, friendUID, giftIdent, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$SEND(giftIdent, fingerPring));

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}
	/**
	 * Same as the gift sender above, but with type 4 and the matching record factory.
	 */
	public static void sendGift$For$GetMessageAsync(final Activity activity, final String friendUID, final String giftIdent, final Observer sucessObsExtra) {
		final String fingerPring = Protocal.genFingerPrint();
		sendMessageAsync(activity, 4, friendUID, giftIdent, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$GET(giftIdent, fingerPring));

				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}

	/**
	 * Sent as type 5 through the six-argument overload, which carries no isReadDel. As with
	 * images, the callback only relays success and the fingerprint comes from the caller.
	 */
	public static void sendFileMessageAsync(final Activity activity, final String friendUID, final FileMeta fileMeta, final String fingerPring, final Observer sucessObsExtra) {
		//回调
		Observer callback = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		final Gson gson = new Gson();
		// Gson turns a null fileMeta into the text "null". That string passes the non-empty check
		// in sendMessageAsync and is sent.
		String fileMetaStr= gson.toJson(fileMeta);
		sendMessageAsync(activity, 5, friendUID, fileMetaStr, fingerPring, callback);
	}

    /**
     * Every short-video overload sends type 6 with fileMeta's JSON and writes no local record.
     * This one goes through the seven-argument path, so it carries isReadDel and refuses to send
     * when the friend is gone.
     */
    public static void sendShortVideoMessageAsync(final Activity activity, final String friendUID, final FileMeta fileMeta, final String fingerPring, final Observer sucessObsExtra, int isReadDel) {
        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        final Gson gson = new Gson();
        String fileMetaStr= gson.toJson(fileMeta);
        sendMessageAsync(activity, 6, friendUID, fileMetaStr, fingerPring, callback,isReadDel);
    }

    /**
     * Variant without isReadDel. The six-argument path still sends to a removed friend by using a
     * placeholder contact, and the body it builds has no isReadDel.
     */
    public static void sendShortVideoMessageAsync(final Activity activity, final String friendUID, final FileMeta fileMeta, final String fingerPring, final Observer sucessObsExtra) {
        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        final Gson gson = new Gson();
        String fileMetaStr= gson.toJson(fileMeta);
        sendMessageAsync(activity, 6, friendUID, fileMetaStr, fingerPring, callback);
    }

    /**
     * Type 7. The wire content is the ContactMeta JSON, while the record is built from the object;
     * both share the one generated fingerprint.
     */
    public static void sendContactMessageAsync(final Activity activity, final String friendUID, final ContactMeta content, final Observer sucessObsExtra) {
        final String fingerPring =Protocal.genFingerPrint();
        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_CONTACT(content, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        final Gson gson = new Gson();
        String contentStr= gson.toJson(content);
        sendMessageAsync(activity, 7, friendUID, contentStr, fingerPring, callback);
    }

	/**
	 * Same as the contact sender, with LocationMeta and type 8.
	 */
	public static void sendLocationMessageAsync(final Activity activity, final String friendUID, final LocationMeta content, final Observer sucessObsExtra) {
		final String fingerPring =Protocal.genFingerPrint();
		//回调
		Observer callback = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPring));
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		final Gson gson = new Gson();
		String contentStr= gson.toJson(content);
		sendMessageAsync(activity, 8, friendUID, contentStr, fingerPring, callback);
	}

    /**
     * Sends type 10 with the bean's JSON. The stored red-packet record uses the same fingerprint
     * as the wire message.
     */
    public static void sendRedMessageAsync(final Activity activity, final String friendUID, final SentRedPacketFriendBean content, final Observer sucessObsExtra) {
        final String fingerPring =Protocal.genFingerPrint();

        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_Red(content, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        final Gson gson = new Gson();
        String contentStr= gson.toJson(content);
        sendMessageAsync(activity, 10, friendUID, contentStr, fingerPring, callback);
    }
    /**
     * Uses the same bean type as sendRedMessageAsync, but sends type 17 and stores a transfer
     * record.
     */
    public static void sendTransferMessageAsync(final Activity activity, final String friendUID, final SentRedPacketFriendBean content, final Observer sucessObsExtra) {
        final String fingerPring =Protocal.genFingerPrint();

        //回调
        Observer callback = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TRANSFER(content, fingerPring));
                if(sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        final Gson gson = new Gson();
        String contentStr= gson.toJson(content);
        sendMessageAsync(activity, 17, friendUID, contentStr, fingerPring, callback);
    }

	/**
	 * 发送一条聊天消息。
	 *
	 * @param friendUID 对方的uid
	 * @param messageType 消息类型
	 * @param content 消息内容
	 * @param fingerPring 唯一指纹
	 * @param observer 发送成功后的回调
	 */
	private static void sendMessageAsync(final Activity activity, final int messageType, final String friendUID, final String content
			, final String fingerPring, Observer observer) {
		// Null or empty content returns at once. Nothing is sent, no callback runs, and no toast
		// or log tells the caller.
		if(content != null && content.length() > 0) {
			// The friend is looked up on the calling thread before the task starts. The result, or
			// the placeholder below, is captured for both the background send and the alarm on the
			// UI thread.
			final RosterElementEntity friendInfo = MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUID);
			final RosterElementEntity current;
			/**
			 * 当好友已被删除、此时正好在与他的聊天界面中继续发消息时，好友信息为null，
			 * 此处用一个只带uid的临时对象代替，避免后续代码崩溃。
			 */
            if(friendInfo == null) {
                // The placeholder's empty nickname and avatar name flow into the local alarm after
                // a successful send. Its uid equals friendUID, so the recipient is unchanged.
                RosterElementEntity dummy = new RosterElementChangeEntity();
                dummy.setUser_uid(friendUID);
                dummy.setNickname("");
                dummy.setUserAvatarFileName("");
                current = dummy;
			}
            else {
                current = friendInfo;
            }

            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread.
            // This keeps the blocking sendChatMessage off the UI thread while callbacks and toasts
            // run on it.
            new AsyncTask<Object, Integer, Integer>() {
				private Observer sucessObs = null;

				@Override
				protected Integer doInBackground(Object... params) {
					// params holds the single observer passed to execute. That observer may be
					// null, which leaves sucessObs null and skips the success notification.
					if (params != null)
						sucessObs = (Observer) params[0];


					// The body carries the local user's uid as sender, the friend's uid, the raw
					// content and the type. setM3 then tags it with the platform string.
					MsgBody4Friend cbChatMsg = MsgBody4Friend.constructFriendChatMsgBody(
							MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid(),
							friendUID, content, messageType);
					cbChatMsg.setM3("android");
                    // The recipient uid comes from current, which is either the friend entry or
                    // the placeholder holding friendUID.
                    int code = MessageHelper.sendChatMessage(activity, current.getUser_uid(), cbChatMsg, fingerPring);

                    return code;
                }

                @Override
                protected void onPostExecute(Integer code) {
                    // Code 0 means success: the observer runs first, which in many wrappers writes
                    // the local record, and the alarm comes after it. Any other code skips both,
                    // so in those wrappers a failed message leaves only the log and the toast.
                    if (code == 0) {
                        // 本地数据存储由观察者实现里的逻辑来完成
                        if (sucessObs != null)
                            sucessObs.update(null, null);
                        // 56 为已读回执，不产生首页提醒
                        if (messageType != 56) {
                            // This overload passes no isReadDel to the alarm, unlike the other
                            // two.
                            AlarmsProvider.addChatMsgAlarmForLocal(activity, current.getUser_uid(), current.getNickname()
                                    , current.getUserAvatarFileName(), content, messageType);
                        }
                    }
                    // 发送失败
                    else {
                        Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
                        WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                    }
                }
            }.execute(observer);
		}
	}
	
	/**
	 * 发送一条聊天消息（异步方式）。
	 *
	 * @param friendUID 对方UID
	 * @param message 消息内容
	 */
	private static void sendMessageAsync(final Activity activity, final int messageType, final String friendUID, final String message, final String fingerPring, final Observer sucessObsExtra, final int isReadDel) {
		// Unlike the six-argument overload, this one sends nothing when the friend is not in the
		// list. It shows a toast instead, and no callback runs.
		if(message != null && message.length() > 0) {
			final RosterElementEntity current = MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUID);
			
			// 已不是好友时不再发送
			if(current == null) {
				ToastUtils.showShort("已经不是你的好友了，无法聊天");
				return;
			}

            new AsyncTask<Object, Integer, Integer> () {
                private Observer sucessObs = null;

                @Override
                protected Integer doInBackground(Object... params) {
                    if(params != null){
                        sucessObs = (Observer) params[0];
                    }

                    // Builds a MsgBody4Friend2, which sendChatMessage accepts as a MsgBody4Friend.
                    // Gson serializes the runtime object, so extra fields such as isReadDel reach
                    // the wire.
                    MsgBody4Friend2 cbChatMsg = MsgBody4Friend2.constructFriendChatMsgBody(
                            MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid(),
                            friendUID, message, messageType);


                    cbChatMsg.setM3("android");
                    cbChatMsg.setIsReadDel(isReadDel);
                    int code = MessageHelper.sendChatMessage(activity, current.getUser_uid(), cbChatMsg, fingerPring);

                    return code;
                }

                @Override
                protected void onPostExecute(Integer code) {
                    // Same success rule as the six-argument overload, except that isReadDel is
                    // also passed to the alarm.
                    if(code == 0) {
                        // 本地数据存储由观察者实现里的逻辑来完成
                        if(sucessObs != null)
                            sucessObs.update(null, null);
                        if(messageType != 56) {
                            AlarmsProvider.addChatMsgAlarmForLocal(activity, current.getUser_uid(), current.getNickname()
                                    , current.getUserAvatarFileName(), message, messageType,isReadDel);
                        }
                    }
                    // 发送失败
                    else{
                        Log.e(TAG, "网络发送数据失败，错误码：code="+code);
                        WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                    }
                }
            }.execute(sucessObsExtra);
		}
	}
	
	/**
	 * 发送一条聊天消息（同步方式）。
	 * <p>
	 * <b>本方法必须通过异步的方式来运行哦。</b>
	 * 
	 * @param fromContext 上下文对象
	 * @param fromUid 接收方UID
	 * @param friendInfo 消息内容
	 * @param fingerPrint 唯一指纹
	 * @return 0 成功，否则错误
	 */
	public static int sendChatMessage(Context fromContext, String fromUid, MsgBody4Friend friendInfo, String fingerPrint) {
		// Serializes the body with Gson at its runtime class, so MsgBody4Friend2 fields are
		// included. It passes the same fingerprint the wrappers use for their local record and
		// returns SendDataHelper's code unchanged.
		return SendDataHelper.sendMessageImpl(fromContext, fromUid, new Gson().toJson(friendInfo)
				, true, fingerPrint, 3);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 以下与加朋互功能有关
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 发送一条加朋友的请求给IM服务端。
	 * <p>
	 * <b>本方法必须通过异步的方式来运行哦。</b>
	 * 
	 * @param fromContext 上下文对象
	 * @param cmdBody 发送服务器端的数据内容
	 * @return 0 成功，否则错误
	 */
	public static int sendAddFriendRequestToServerMessage(Context fromContext, CMDBody4AddFriendRequest cmdBody) {
		// Friend requests go to uid "0", not to the friend; the target friend is named inside the
		// JSON body.
		return SendDataHelper.sendMessageImpl(fromContext, "0", new Gson().toJson(cmdBody)
				, true, 5);
	}
	/**
	 * Group requests use the same "0" recipient but a different type value, 53.
	 */
	public static int sendAddGroupRequestToServerMessage(Context fromContext, CMDBody4AddFriendRequestGai cmdBody) {
		return SendDataHelper.sendMessageImpl(fromContext, "0", new Gson().toJson(cmdBody)
				, true, 53);
	}

	/**
	 * Fills in the requester from the IM client's local user info, so that info must be present
	 * before this is called. desc is sent as given.
	 */
	public static int sendAddFriendRequestToServerMessage(Context fromContext, String friendUid, String desc) {
		CMDBody4AddFriendRequest cmdBody = new CMDBody4AddFriendRequest();
		cmdBody.setLocalUserUid(MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo().getUser_uid());
		cmdBody.setFriendUserUid(friendUid);
		cmdBody.setDesc(desc);
		return sendAddFriendRequestToServerMessage(fromContext, cmdBody);
	}

	/**
	 * Builds the extended body with isForced, then calls sendAddFriendRequestToServerMessage. The
	 * only overload that accepts it takes CMDBody4AddFriendRequest, so it goes out with the same
	 * type value, 5, as a plain request. Gson still writes isForced because it serializes the
	 * runtime object.
	 */
	public static int sendAddFriendRequestToServerMessage(Context fromContext, String friendUid, String desc, String isForced) {
		CMDBody4AddFriendRequestGai cmdBody = new CMDBody4AddFriendRequestGai();
		cmdBody.setLocalUserUid(MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo().getUser_uid());
		cmdBody.setFriendUserUid(friendUid);
		cmdBody.setDesc(desc);
		cmdBody.setIsForced(isForced);
		return sendAddFriendRequestToServerMessage(fromContext, cmdBody);
	}

	/**
	 * No friend uid is set here. The group and inviter uids travel in the same extended body,
	 * which is sent through the group overload.
	 */
	public static int sendAddGroupRequestToServerMessage(Context fromContext, String desc, String isForced, String groupUid, String inviteUid) {
		CMDBody4AddFriendRequestGai cmdBody = new CMDBody4AddFriendRequestGai();
		cmdBody.setLocalUserUid(MyApplication.getInstance(fromContext).getIMClientManager().getLocalUserInfo().getUser_uid());
		cmdBody.setDesc(desc);
		cmdBody.setIsForced(isForced);
		cmdBody.setGroupUid(groupUid);
		cmdBody.setInviteUid(inviteUid);
		return sendAddGroupRequestToServerMessage(fromContext, cmdBody);
	}

    //转发消息
    public static int sendVideoAndVoiceRequest$Requestting_from$a(Context fromContext, String fromUid, String content) {
        // Sends the caller's content string unchanged to fromUid, with no Gson step. These
        // call-signalling senders differ only in the type value and the boolean they pass, which
        // is false only for types 15 and 14.
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , true, 17);
    }
    public static int sendVideoAndVoiceRequest$Abort_from$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , true, 18);
    }
    public static int sendVideoAndVoiceRequest$Accept_to$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , true, 19);
    }
    /**
     * fromUid is not used. The content goes to "0", like the server-bound requests above, with
     * type 56.
     */
    public static int sendRead(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, "0", content
                , true, 56);
    }
    public static int sendVideoAndVoiceRequest$Reject_to$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , true, 20);
    }
    public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , false, 15);
    }
    public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , true, 16);
    }

    public static int sendVideoAndVoice$EndChatting_from$a(Context fromContext, String fromUid, String content) {
        return SendDataHelper.sendMessageImpl(fromContext, fromUid, content
                , false, 14);
    }

	/**
	 * 发送一条加朋友的同意处理给IM服务端。
	 * <p>
	 * <b>本方法必须通过异步的方式来运行哦。</b>
	 * 
	 * @param fromContext 上下文对象
	 * @param cmdBody 发送服务器端的数据内容
	 * @return 0 成功，否则错误
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context fromContext, CMDBody4ProcessFriendRequest cmdBody) {
		// Agree and reject both send a Gson-serialized CMDBody4ProcessFriendRequest to "0"; only
		// the type value, 8 or 9, tells them apart.
		return SendDataHelper.sendMessageImpl(fromContext, "0", new Gson().toJson(cmdBody)
				, true, 8);
	}
	/**
	 * 发送一条加朋友的拒绝处理给IM服务端。
	 * <p>
	 * <b>本方法必须通过异步的方式来运行哦。</b>
	 * 
	 * @param fromContext 上下文对象
	 * @param cmdBody 发送服务器端的数据内容
	 * @return 0 成功，否则错误
	 */
	public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context fromContext, CMDBody4ProcessFriendRequest cmdBody) {
		return SendDataHelper.sendMessageImpl(fromContext, "0", new Gson().toJson(cmdBody)
				, true, 9);
	}

	// 已读回执
	public static void sendReadMessageAsync(final Activity activity, final String friendUID, final String content, final Observer sucessObsExtra) {
		// Read receipt with a fresh fingerprint. Type 56 skips the local alarm in every overload,
		// and the six-argument path used here still sends when the friend entry is missing.
		sendMessageAsync(activity, 56, friendUID, content, Protocal.genFingerPrint(), new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		});
	}

	/**
	 * Same receipt, but through the seven-argument path: it carries isReadDel and refuses, with a
	 * toast, when the friend is no longer listed.
	 */
	public static void sendReadMessageAsync(final Activity activity, final String friendUID, final String content, final Observer sucessObsExtra, int isReadDel) {
		sendMessageAsync(activity, 56, friendUID, content, Protocal.genFingerPrint(), new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		}, isReadDel);
	}

	/**
	 * Text sender that also passes both names and an order value, attached to the body only when
	 * toName is non-empty. Otherwise it behaves like the five-argument version, except that a
	 * missing friend gets a placeholder instead of a refusal.
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String friendUID, final String message, final Observer sucessObsExtra, int isReadDel, String toName, String myName, int pos) {
		final String fingerPring = Protocal.genFingerPrint();

		//回调
		Observer callback = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring),isReadDel);
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};

		sendMessageAsync(activity, 0, friendUID, message, fingerPring, callback, isReadDel, toName, myName, pos);
	}

	// 音视频通话消息
	public static void sendPlainPushAVMessageAsync(final Activity activity, final String friendUID, final SendAVMessage message, final Observer sucessObsExtra, String toName, String myName) {
		// Type 20 is fixed, and isReadDel and order are both fixed at 0. toName decides whether
		// myName and the order are attached.
		final String fingerPring = Protocal.genFingerPrint();

		//回调
		Observer callback = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// Unlike the other record factories here, this one also receives friendUID.
				ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_AV(message, fingerPring, friendUID));
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		Gson gson = new Gson();
		String  data =gson.toJson(message);
		sendMessageAsync(activity, 20, friendUID, data, fingerPring, callback, 0, toName, myName, 0);
	}

	/**
	 * 发送一条聊天消息（异步方式），可附带双方名称与顺序号。
	 *
	 * @param friendUID 对方UID
	 * @param message 消息内容
	 * @param toName 对方名称，为空时不附带名称与顺序号
	 * @param myName 自己的名称
	 * @param pos 顺序号
	 */
	private static void sendMessageAsync(final Activity activity, final int messageType, final String friendUID, final String message, final String fingerPring, final Observer sucessObsExtra, final int isReadDel, final String toName, final String myName, final int pos) {
		// Combines the other two overloads: a placeholder for a missing friend, as in the
		// six-argument version, and a MsgBody4Friend2 body with isReadDel, as in the
		// seven-argument one.
		if(message != null && message.length() > 0) {
			final RosterElementEntity friendInfo = MyApplication.getInstance(activity).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(friendUID);
			final RosterElementEntity current;
			// 好友信息不存在时用一个只带uid的临时对象代替
			if(friendInfo == null) {
				RosterElementEntity dummy = new RosterElementChangeEntity();
				dummy.setUser_uid(friendUID);
				dummy.setNickname("");
				dummy.setUserAvatarFileName("");
				current = dummy;
			}
			else {
				current = friendInfo;
			}

			new AsyncTask<Object, Integer, Integer> () {
				private Observer sucessObs = null;

				@Override
				protected Integer doInBackground(Object... params) {
					if(params != null){
						sucessObs = (Observer) params[0];
					}

					MsgBody4Friend2 cbChatMsg = MsgBody4Friend2.constructFriendChatMsgBody(
							MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid(),
							friendUID, message, messageType);

					cbChatMsg.setM3("android");
					// StringUtils.isEmpty treats both null and "" as empty, and then names and
					// order are all left unset, so myName and pos are ignored. For example, toName
					// "" with pos 3 sends no order, while toName "A" with pos 3 sends order 3.
					if(!StringUtils.isEmpty(toName)) {
						cbChatMsg.setToName(toName);
						cbChatMsg.setMyName(myName);
						cbChatMsg.setOrder(pos);
					}
					cbChatMsg.setIsReadDel(isReadDel);
					int code = MessageHelper.sendChatMessage(activity, current.getUser_uid(), cbChatMsg, fingerPring);

					return code;
				}

				@Override
				protected void onPostExecute(Integer code) {
					// Same success handling as the other overloads, and isReadDel reaches the
					// alarm.
					if(code == 0) {
						if(sucessObs != null)
							sucessObs.update(null, null);
						if(messageType != 56) {
							AlarmsProvider.addChatMsgAlarmForLocal(activity, current.getUser_uid(), current.getNickname()
									, current.getUserAvatarFileName(), message, messageType,isReadDel);
						}
					}
					// 发送失败
					else{
						Log.e(TAG, "网络发送数据失败，错误码：code="+code);
						WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
					}
				}
			}.execute(sucessObsExtra);
		}
	}

	/**
	 * Type 6 through the name-carrying overload. Like the other short-video senders, it writes no
	 * local record and only relays success.
	 */
	public static void sendShortVideoMessageAsync(final Activity activity, final String friendUID, final FileMeta fileMeta, final String fingerPring, final Observer sucessObsExtra, int isReadDel, String toName, String myName, int pos) {
		//回调
		Observer callback = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		};
		final Gson gson = new Gson();
		String fileMetaStr= gson.toJson(fileMeta);
		sendMessageAsync(activity, 6, friendUID, fileMetaStr, fingerPring, callback, isReadDel, toName, myName, pos);
	}

	/**
	 * Image sender through the name-carrying overload: type 1, caller-supplied fingerprint, and a
	 * callback that only relays success.
	 */
	public static void sendImageMessageAsync(final Activity activity, final String friendUID, final String imageFileName, final String fingerPring, final Observer sucessObsExtra, int isReadDel, String toName, String myName, int pos) {
		sendMessageAsync(activity, 1, friendUID, imageFileName, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		}, isReadDel, toName, myName, pos);
	}

	/**
	 * Voice counterpart of the image sender above, with type 2. A missing friend gets a
	 * placeholder here rather than a refusal.
	 */
	public static void sendVoiceMessageAsync(final Activity activity, final String friendUID, final String voiceFileName, final String fingerPring, final Observer sucessObsExtra, int isReadDel, String toName, String myName, int pos) {
		sendMessageAsync(activity, 2, friendUID, voiceFileName, fingerPring, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if(sucessObsExtra != null) {
					sucessObsExtra.update(null, null);
				}
			}
		}, isReadDel, toName, myName, pos);
	}
}
