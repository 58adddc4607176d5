/*
 * Receives every packet the IM SDK delivers through the ChatMessageEvent callback and branches on
 * its integer type. Presence packets update roster entries. Friend-request results raise
 * notifications and alarms. Group events go to ChatMessageEventProcessor. Call signalling becomes
 * broadcasts, ringing and observer callbacks, and friend chat text is stored through
 * ChatDataHelper. UI screens register Observer instances through the setters, and the dispatcher
 * calls the ones it uses only when they are non-null. The message-store observer is static, so
 * every listener instance and the static addChatMessageData_incoming overloads share it.
 */
package com.weldatia.yuecoolchat.network.im;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.MsgBody4Friend2;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.chat_friend.bean.SendRefreshBean;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageEventClickFire;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.MessageHelper;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_guest.utils.TMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.PromtHelper;
import com.weldatia.yuecoolchat.logic.launch.LoginActivity;
import com.weldatia.yuecoolchat.logic.mine.TransferQRcoedActivity;
import com.weldatia.yuecoolchat.network.http.async.QueryOfflineChatMsgAsync;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.RingingControl;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.android.event.ChatMessageEvent;

import org.json.JSONObject;

/**
 * 消息接口实现类(目前实现了好友聊天信息，临时聊天消息，群聊总的消息分发)。
 */
public class ChatMessageEventListener implements ChatMessageEvent {
    
    private final static String TAG = "ChatMessageEventListener";
    /**
     * Context passed to the helper, broadcast and notification calls in onRecieveMessage; the
     * logout branch uses the application instance instead to start the login screen.
     */
    private Context context = null;
    
    public ChatMessageEventListener(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Observers registered by UI screens through the setters below. Each stays null until a screen
     * sets it, and onRecieveMessage checks for null before calling update, falling back to logging
     * or a notification.
     */
    private Observer viodeoChatRequestObserver = null;
    private Observer realTimeVoiceChatRequestObserver = null;
    private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = null;
    private Observer videoCallOutObserver = null;
    private Observer videoCallComeObserver = null;
    private Observer realTimeVoiceCallOutObserver = null;
    private Observer realTimeVoiceCallComeObserver = null;
    private Observer receivedGiftObserverForGiftToolsUI = null;

    /**
     * Static, unlike the observers above: the instance setter writes it for the whole class, so
     * every listener instance and the static addChatMessageData_incoming overloads pass the same
     * observer into ChatDataHelper and the messages provider.
     */
    private static Observer addMessagesObserver = null;

    /**
     * Branches on typeu through one if-else chain, so exactly one branch runs per packet and
     * unmatched values only log an error. fromUserId is the transport sender, while several
     * branches read the relevant user id out of dataContent instead. One try wraps the whole body,
     * so a failure stops the branch at the failing step, keeps side effects already done, and
     * never reaches the SDK.
     */
    @Override
    public void onRecieveMessage(final String fingerPrintOfProtocal, String fromUserId, final String dataContent, final int typeu) {
        try {
            Log.d(TAG, "[typeu=" + typeu + "] IM通道收到来自对象" + fromUserId + "的数据" + "dataContent=" + dataContent
                    + "，fingerPrintOfProtocal=" + fingerPrintOfProtocal);
            // 用户在线通知消息
            if (typeu == 1) {
                String fromUid = MessageHelper.pareseRecieveOnlineNotivication(dataContent);
                // Ids that contain "ios" or "web" lose their first three characters before the
                // roster lookup, e.g. "web1001" becomes "1001"; other ids are used as they are.
                if (fromUid.contains("ios") || fromUid.contains("web"))
                    fromUid = fromUid.substring(3);
                // The roster entry may be absent; only a cached friend is marked online, but the
                // offline-message query below is started for the uid either way.
                RosterElementEntity friendInfo = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fromUid);
                if (friendInfo != null)
                    friendInfo.online();
                // 拉取该好友的离线聊天消息
                new QueryOfflineChatMsgAsync(context).execute(fromUid, "1");
            }
            // 用户离线通知消息
            else if (typeu == 2) {
                String fromUid = MessageHelper.pareseRecieveOfflineNotivication(dataContent);
                // Same prefix stripping as the online branch, so both branches look up the roster
                // under the same key.
                if (fromUid.contains("ios") || fromUid.contains("web"))
                    fromUid = fromUid.substring(3);
                RosterElementEntity friendInfo = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fromUid);
                if (friendInfo != null)
                    friendInfo.offline();
            }
            //临时聊天消息
            else if (typeu == 43) {
                Log.d(TAG, TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(dataContent).toString());
                // The parsed temporary-chat body goes to TChatDataHelper with server time 0 and
                // both flags true.
                MsgBody4Guest message = TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(dataContent);
                TChatDataHelper.addChatMessageData_incoming(context, message, 0L, true, true);

            } else if (typeu == 45) {
                //群聊消息
                ChatMessageEventProcessor.processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(context, dataContent, fingerPrintOfProtocal);
            } else if (typeu == 44) {
                // Type 44 is handed to the same group processor as type 45, with identical
                // arguments.
                ChatMessageEventProcessor.processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(context, dataContent, fingerPrintOfProtocal);
            } else if (typeu == 46) {
                //群聊-我被邀请进群
                ChatMessageEventProcessor.processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(context, dataContent);
            } else if (typeu == 47) {
                //群聊-成员信息更新
                ChatMessageEventProcessor.processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(context, fromUserId, dataContent);
            } else if (typeu == 48) {
                //群聊-群聊被解散
                ChatMessageEventProcessor.processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(context, fromUserId, dataContent);
            } else if (typeu == 49) {
                //群聊-我被踢出群聊
                ChatMessageEventProcessor.processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(context, fromUserId, dataContent);

            } else if (typeu == 50) {
                //群聊-群成员被踢出群聊
                ChatMessageEventProcessor.processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(context, fromUserId, dataContent);
            } else if (typeu == 51) {
                //群聊-群名改名
                ChatMessageEventProcessor.processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(context, dataContent);
            } else if (typeu == 100) {
                //刷新人数或通知界面刷新
                MsgBody4Group message = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(dataContent);
                // A body whose M field equals "numberRefresh" becomes a sticky EventBus string of
                // "刷新人数" followed by T, e.g. T "g7" posts "刷新人数g7". Any other body is broadcast as
                // "android.Refresh" with T under "gId".
                if ("numberRefresh".equals(message.getM())) {
                    EventBusUtil.postSticky("刷新人数" + message.getT());
                } else {
                    Intent intent = new Intent("android.Refresh");
                    intent.putExtra("gId", message.getT());
                    context.sendBroadcast(intent);
                }

            }
            // 添加好友时服务端回来的错误信息
            else if (typeu == 6) {
                Log.e(TAG, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(dataContent));
                NotificationPromptHelper.showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(context, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(dataContent));
            }
            // 收到了对方的好友请求的信息
            else if (typeu == 7) {
                RosterElementEntity friendInfo = MessageHelper.parseAddFriendRequestInfo_server$to$b(dataContent);
                Log.d(TAG, "收到了来自" + friendInfo.getNickname() + "(" + friendInfo.getUser_uid() + ")的加好友请求！！！");
                // A request whose Ex1 equals "申请入群" uses the notification overload with 1, and any
                // other value uses the default form. Ex1 must be non-null because equals is called
                // on it; otherwise the exception reaches the catch below and no alarm is added.
                if (friendInfo.getEx1().equals("申请入群")) {
                    NotificationPromptHelper.showAddFriendRequestNotivication(context, friendInfo, 1);
                } else
                    NotificationPromptHelper.showAddFriendRequestNotivication(context, friendInfo);
                // 加入好友请求提醒
                long ex10 = CommonUtils.getLongValue(friendInfo.getEx10());
                // The request is also merged into the alarms list, using Ex10 converted to a long
                // by CommonUtils.getLongValue.
                MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(friendInfo.getUser_uid(), friendInfo.getNickname(), ex10, 1, true, true);
            }
            // 新的好友请添加成功，你们双方现在可以开始聊天了
            else if (typeu == 10) {
                RosterElementChangeEntity strangeInfo = MessageHelper.parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(dataContent);
                String friendUid = strangeInfo.getUser_uid();
                String friendNickName = strangeInfo.getNickname();
                Log.d(TAG, "新好友" + strangeInfo.getNickname() + "(" + strangeInfo.getUser_uid() + ")已成功添加在好友列表中，可以聊天了！");
                // 把新好友信息加入到本地缓存
                MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().putFriend(strangeInfo);
                PromtHelper.newFriendAddSucessPromt(context);
                NotificationPromptHelper.showNewFriendAddSucessNotivication(context, friendNickName, friendUid);
                // 添加到聊天列表
                MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMsgAlarmForAddSuccess(context, friendUid, friendNickName, strangeInfo.getUserAvatarFileName());
            }
            // 对方拒绝了你的加好友请求
            else if (typeu == 12) {
                RosterElementEntity friendInfo = MessageHelper.parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(dataContent);
                String friendUid = friendInfo.getUser_uid();
                String friendNickName = friendInfo.getNickname();
                Log.d(TAG, friendNickName + "(" + friendUid + ")拒绝了你的加好友请求哦！");
                PromtHelper.tixintPromt(context);
                NotificationPromptHelper.showAddFriendBeRejectNotivication(context, friendInfo);
                // 添加到聊天列表
                MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAddFriendBeRejectAlarm(friendUid, friendNickName);
            }
            //对方修改了头像
            else if (typeu == 14) {
                String fromUid = fromUserId;
                if (fromUid.contains("ios") || fromUid.contains("web"))
                    fromUid = fromUid.substring(3);
                // The stripped uid is only logged. The refresh reloads the whole roster
                // asynchronously rather than one entry, and "黑名单刷新" is then posted to EventBus.
                MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().refreshRosterAsync(context);
                Log.d(TAG, "收到了来自" + fromUid + "的刷新头像.");
                EventBusUtil.post("黑名单刷新");
            }
            //订单被拒绝提示
            else if (typeu == 15) {
                // Order rejection carries no parsed data; dataContent is not read in this branch.
                PromtHelper.tixintPromt(context);
                NotificationPromptHelper.showOrderBeRejectNotivication(context);
            }
            //对方准备接听或拒绝你的语音和视频
            else if (typeu == 16) {
                String fromUserId2 = MessageHelper.pareseVideoAndVoiceRequest$Requestting_from$a(dataContent);
                //请求的发送者不为空时通知界面
                if (fromUserId2 != null) {
                    // A non-null sender from the parser gates the broadcast. The "m" field of the
                    // raw JSON is forwarded as "type" on "android.P2PVideo.more", and a missing
                    // "m" throws JSONException into the catch below.
                    JSONObject jsonObject = new JSONObject(dataContent);
                    Intent intent = new Intent("android.P2PVideo.more");
                    intent.putExtra("type", jsonObject.getString("m"));
                    context.sendBroadcast(intent);
                }
            }
            // 已在其他设备登录，本机退出登录
            else if (typeu == 20) {
                // The follow-up work lives in the observer handed to doLogoutNoConfirm, so it runs
                // when that method calls update, not inline here.
                LoginActivity.doLogoutNoConfirm(MyApplication.getInstance2(), false, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        PreferencesToolkits.setAutoLogin(context, false);//把自动登录选项恢复成默认状态false
                        SharedPreferencesUtils.putPws(context, false);
                        Context context3 = MyApplication.getInstance2();
                        Intent intent3 = IntentFactory.createLoginIntent(context3);
                        // The login intent is started from the application context, not an
                        // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ToastUtils.showShort("已在其他设备登录");
                        context3.startActivity(intent3);

                        // When TransferQRcoedActivity.flag is set, that activity is moved to the
                        // front after the login screen is launched.
                        if (TransferQRcoedActivity.flag) {
                            TransferQRcoedActivity.moveToFront(context);
                        }
                    }
                });
            }

            //对方发来音视频通话请求
            else if (typeu == 17) {
                String fromUserId2 = MessageHelper.pareseVideoAndVoiceRequest$Requestting_from$a(dataContent);
                if (fromUserId2 != null) {
                    // Ringing starts and the raw invitation is broadcast before the JSON fields
                    // are read. A missing "from_name", "Mode" or "Conference" therefore leaves the
                    // ringing and the broadcast in place, while the exception skips the
                    // notification and the observer call.
                    RingingControl.startRing();
                    Intent intent = new Intent("android.P2PVideo");
                    intent.putExtra("RecCall", true);
                    intent.putExtra("localInvitation", dataContent);
                    context.sendBroadcast(intent);
                    JSONObject jsonObject = new JSONObject(dataContent);
                    jsonObject.getString("fromUserId");
                    String name = jsonObject.getString("from_name");
                    int mode = jsonObject.getInt("Mode");
                    boolean isGroup = jsonObject.getBoolean("Conference");
                    NotificationPromptHelper.showVoiceAndVideoRequestNotivication(context, fromUserId2, name, true,
                            dataContent, mode, isGroup);
                    // The video observer, if one is registered, receives the caller uid returned
                    // by the parser.
                    if (viodeoChatRequestObserver != null) {
                        viodeoChatRequestObserver.update(null, fromUserId2);
                    }
                } else
                    Log.w(TAG, "收到了好友的视频聊天请求，但传过来的UID=" + fromUserId2 + ",这中间肯定出错了！");
            }


            //对方取消组通话请求
            else if (typeu == 18) {
                String fromUserId2 = MessageHelper.pareseVideoAndVoiceRequest$Abort_from$a(dataContent);
                // Ringing stops before the null check, so even an abort whose sender doesn't parse
                // silences it; the broadcast follows only for a non-null sender.
                RingingControl.stopRing();
                if (fromUserId2 != null) {
                    JSONObject jsonObject = new JSONObject(dataContent);
                    Boolean isGroup = Boolean.valueOf(jsonObject.getBoolean("Conference"));
                    Intent intent;
                    // Conference true selects the group refuse action and false the one-to-one
                    // action; both carry the raw JSON as "localInvitation".
                    if (isGroup) {
                        intent = new Intent("android.P2PVideoGroup.refuse");
                    } else {
                        intent = new Intent("android.P2PVideo.refuse");
                    }
                    intent.putExtra("localInvitation", dataContent);
                    context.sendBroadcast(intent);
                }
            }
            //对方忙，通话请求被挂断
            else if (typeu == 19) {
                String fromUserId2 = MessageHelper.pareseVideoAndVoiceRequest$Abort_from$a(dataContent);
                if (fromUserId2 != null) {
                    JSONObject jsonObject = new JSONObject(dataContent);
                    Boolean isGroup = Boolean.valueOf(jsonObject.getBoolean("Conference"));
                    Intent intent;
                    if (isGroup) {
                        intent = new Intent("android.P2PVideoGroup.refuse.busy");
                    } else {
                        intent = new Intent("android.P2PVideo.refuse.busy");
                    }
                    // Unlike type 18, ringing stops here only when the sender parses to a non-null
                    // value.
                    RingingControl.stopRing();
                    intent.putExtra("localInvitation", dataContent);
                    context.sendBroadcast(intent);
                }
            }
            //刷新人数
            else if (typeu == 35) {
                // The userID of the parsed SendRefreshBean is appended to "刷新人数", e.g. userID "88"
                // posts "刷新人数88". This post is not sticky, unlike the same prefix in type 100.
                String data = new Gson().fromJson(dataContent, SendRefreshBean.class).getUserID();
                EventBusUtil.post("刷新人数" + data);
            }
            //对方同意实时语音聊天
            else if (typeu == 34) {
                String fromUserId2 = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Reject_to$a(dataContent);
                // The parsed uid is used only in the log; the outgoing-call observer always
                // receives 0 as its argument.
                if (realTimeVoiceCallOutObserver != null) {
                    realTimeVoiceCallOutObserver.update(null, 0);
                } else {
                    Log.d(TAG, "收到了来自" + fromUserId2 + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
                }
            }
            //收到好友实时语音聊天请求
            else if (typeu == 31) {
                String requestFromUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Requestting_from$a(dataContent);
                if (requestFromUid != null) {
                    // Delivery order is the in-chat observer first, then the observer for screens
                    // outside the chat, and a system notification only when neither is registered.
                    // The notification name falls back to "null(" plus the uid plus ")" when the
                    // uid is not in the roster, e.g. "null(42)".
                    if (realTimeVoiceChatRequestObserver != null) {
                        realTimeVoiceChatRequestObserver.update(null, requestFromUid);
                    } else if (realTimeVoiceChatRequestForNotIntChatUIObserver != null) {
                        realTimeVoiceChatRequestForNotIntChatUIObserver.update(null, requestFromUid);
                    } else {
                        RosterElementEntity ree = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUid(requestFromUid);
                        NotificationPromptHelper.showRealTimeVoiceRequestNotivication(context, requestFromUid,
                                ree != null ? ree.getNickname() : "null(" + requestFromUid + ")");
                    }
                } else {
                    Log.w(TAG, "收到了好友的实时语音聊天请求，但传过来的UID=" + requestFromUid + ",这中间肯定出错了！");
                }
            }
            // 对方取消实时语音聊天请求
            else if (typeu == 32) {
                String realTimeVoiceAbortFromUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Abort_from$a(dataContent);
                // The parsed uid is passed to the observer without a null check, unlike type 31.
                if (realTimeVoiceCallComeObserver != null) {
                    realTimeVoiceCallComeObserver.update(null, realTimeVoiceAbortFromUid);
                } else {
                    Log.d(TAG, "收到了来自" + realTimeVoiceAbortFromUid + "的取消实时语音聊天请求，但realTimeVoiceCallComeObserver==null，无法通知上层界面!");
                }
            }

            // 普通好友聊天信息实时到达
            else if (typeu == 3) {
                // Both lookups run before parsing. friend is looked up by user id and may be null
                // for a stranger. local is the signed-in user, whose uid and avatar are used when
                // the message is written as outgoing.
                RosterElementEntity friend = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(fromUserId);
                RosterElementEntity local = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
                MsgBody4Friend2 message = MsgBody4Friend2.parseFromSender(dataContent);
                // A null result from parseFromSender means the body could not be parsed, so the
                // packet is only logged.
                if (message == null) {
                    Log.w(TAG, "收到了来自" + fromUserId + "的聊天消息，但消息内容无法解析，fingerPrintOfProtocal=" + fingerPrintOfProtocal);
                } else if (message.getTy() == 56) {
                    if (message.getIsReadDel() != 0) {
                        EventBusUtil.postSticky(new MessageEventClickFire("delete", -1, message.getM()));
                    } else {
                        String label = message.getF() + message.getT();
                        EventBusUtil.postSticky(label);
                    }
                } else {
                    // Every other message type first posts the sticky string "56" and then splits
                    // on M2. "android" means the message is recorded as sent by the local user;
                    // any other value, including null, means it is recorded as received from
                    // fromUserId.
                    EventBusUtil.postSticky("56");
                    if (message.getM2() != null && message.getM2().equals("android")) {
                        String guid = fingerPrintOfProtocal;
                        //作为本方发出的消息写入
                        Message chatMsgEntity = MessageExt.createChatMsgEntity_OUTGO_TEXT(message.getM(), guid);
                        chatMsgEntity.setAuto(true);
                        chatMsgEntity.setMsgType(message.getTy());//消息的类型
                        chatMsgEntity.setSenderId(local.getUser_uid());
                        //消息存入
                        ChatDataHelper.addChatMessageData_outgoing(context, fromUserId, chatMsgEntity);
                        String PreviewThere = MessageExt.parseMessageContentPreview(context, dataContent, message.getTy());
                        //我方现在的数据
                        if (friend != null) {
                            MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, friend.getUser_uid(), friend.getNickname(), friend.getUserAvatarFileName(), PreviewThere, 0);
                            //对方现在的数据
                            MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, fromUserId, "", local.getUserAvatarFileName(), message.getM());
                        }
                        // For type 11, M holds PushMessage JSON, and the message with its uuid is
                        // deleted from fromUserId's conversation.
                        if (message.getTy() == 11) {
                            PushMessage pushMessage = PushMessage.fromJSON(message.getM());
                            MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, fromUserId, pushMessage.getUuid(), addMessagesObserver);
                        }
                    } else {
                        // A sender missing from the roster gets a stub entity holding only the uid
                        // and a nickname taken from toName. The longer overload also receives
                        // toName, myName and order from the message.
                        if (friend == null) {
                            RosterElementEntity ree = new RosterElementEntity();
                            ree.setUser_uid(fromUserId);
                            ree.setNickname(message.getToName());
                            ChatDataHelper.addChatMessageData_incoming(context, ree, dataContent, 0L, true, true, addMessagesObserver, fingerPrintOfProtocal, message.getToName(), message.getMyName(), message.getOrder());
                        } else {
                            ChatDataHelper.addChatMessageData_incoming(context, friend, dataContent, 0L, true, true, addMessagesObserver, fingerPrintOfProtocal);
                        }
                        if (message.getTy() == 11) {
                            PushMessage pushMessage = PushMessage.fromJSON(message.getM());
                            String sendId = pushMessage.getSendId();
                            // The deletion key prefers sendId and falls back to senderId when
                            // sendId is empty, so the same deleteOneMsg call serves both field
                            // names.
                            if (StringUtils.isEmpty(sendId)) {
                                sendId = pushMessage.getSenderId();
                            }
                            MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, sendId, pushMessage.getUuid(), addMessagesObserver);
                        }
                    }
                }
            } else {
                // 未知的数据包
                Log.e(TAG, "【非法】来自" + fromUserId + "的未定义typeu=" + typeu + "数据包，无法继续处理，请核实协议定义！！！");
            }
        } catch (Exception e) {
            // Logs the exception as a warning. Nothing is rethrown, and steps a branch already
            // completed are not rolled back.
            Log.w(TAG, e);
        }
    }
    
    /**
     * 通用的: 保存好友或临时聊天消息。
     *
     * @param context         功能上下文
     * @param chatFriendData  当前聊天对象消息
     * @param message         聊天信息内容
     * @param serverTimeStamp 该消息的服务端时间戳
     * @param updateUI        是否需要更新界面
     */
    public static void addChatMessageData_incoming(Context context, RosterElementEntity chatFriendData, String message, long serverTimeStamp, boolean doBackup, boolean updateUI, int chatType) {
        // Appends the class-wide addMessagesObserver and forwards to ChatDataHelper. Code without
        // a listener instance can therefore store messages with the observer the UI registered;
        // doBackup and chatType pass through unchanged.
        ChatDataHelper.addChatMessageData_incoming(context, chatFriendData, message, serverTimeStamp, doBackup, updateUI, chatType, addMessagesObserver);
    }
    
    //带协议指纹的版本
    public static void addChatMessageData_incoming(Context context, RosterElementEntity chatFriendData, String message, long serverTimeStamp, boolean doBackup, boolean updateUI, int chatType, String fingerPrint) {
        // Same forwarding, with the protocol fingerprint added as the last argument.
        ChatDataHelper.addChatMessageData_incoming(context, chatFriendData, message, serverTimeStamp, doBackup, updateUI, chatType, addMessagesObserver, fingerPrint);
    }

    /**
     * Widest overload: it also tells ChatDataHelper whether the message belongs to a group and
     * what its message type is, still injecting the shared observer.
     */
    public static void addChatMessageData_incoming(Context context, RosterElementEntity chatFriendData, String message, long serverTimeStamp, boolean doBackup, boolean updateUI, int chatType, String fingerPrint, boolean isGroupMessage, int messageType) {
        ChatDataHelper.addChatMessageData_incoming(context, chatFriendData, message, serverTimeStamp, doBackup, updateUI, chatType, addMessagesObserver, fingerPrint, isGroupMessage, messageType);
    }


    /**
     * Server error responses are only logged; no observer, broadcast or retry is triggered.
     */
    @Override
    public void onErrorResponse(int errorCode, String errorMsg) {
        Log.e(TAG, "收到了服务端返回的错误信息：errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    }
    
    public Observer getViodeoChatRequestObserver() {
        return viodeoChatRequestObserver;
    }
    
    /**
     * The registered observer receives the caller uid when a type 17 call request parses to a
     * non-null sender.
     */
    public void setViodeoChatRequestObserver(Observer viodeoChatRequestObserver) {
        this.viodeoChatRequestObserver = viodeoChatRequestObserver;
    }

    public Observer getRealTimeVoiceChatRequestForNotIntChatUIObserver() {
        return realTimeVoiceChatRequestForNotIntChatUIObserver;
    }

    /**
     * Second choice for type 31 requests: used only while the in-chat observer is null, before
     * falling back to a notification.
     */
    public void setRealTimeVoiceChatRequestForNotIntChatUIObserver(Observer realTimeVoiceChatRequestForNotIntChatUIObserver) {
        this.realTimeVoiceChatRequestForNotIntChatUIObserver = realTimeVoiceChatRequestForNotIntChatUIObserver;
    }

    public Observer getRealTimeVoiceChatRequestObserver() {
        return realTimeVoiceChatRequestObserver;
    }
    
    /**
     * First choice for type 31 requests; when it is set, the other voice observer and the
     * notification are bypassed.
     */
    public void setRealTimeVoiceChatRequestObserver(Observer realTimeVoiceChatRequestObserver) {
        this.realTimeVoiceChatRequestObserver = realTimeVoiceChatRequestObserver;
    }
    
    public Observer getAddMessagesObserver() {
        return addMessagesObserver;
    }
    
    /**
     * Although this is an instance method, it writes the static field, so the value replaces the
     * observer for every listener and for the static store overloads.
     */
    public void setAddMessagesObserver(Observer addMessagesObserver) {
        ChatMessageEventListener.addMessagesObserver = addMessagesObserver;
    }
    
    public Observer getVideoCallOutObserver() {
        return videoCallOutObserver;
    }
    
    public void setVideoCallOutObserver(Observer videoCallOutObserver) {
        this.videoCallOutObserver = videoCallOutObserver;
    }
    
    public Observer getVideoCallComeObserver() {
        return videoCallComeObserver;
    }
    
    public void setVideoCallComeObserver(Observer videoCallComeObserver) {
        this.videoCallComeObserver = videoCallComeObserver;
    }
    
    public Observer getRealTimeVoiceCallOutObserver() {
        return realTimeVoiceCallOutObserver;
    }
    
    /**
     * Called with 0 when a type 34 acceptance arrives; while it is null, that acceptance is only
     * logged.
     */
    public void setRealTimeVoiceCallOutObserver(Observer realTimeVoiceCallOutObserver) {
        this.realTimeVoiceCallOutObserver = realTimeVoiceCallOutObserver;
    }
    
    public Observer getRealTimeVoiceCallComeObserver() {
        return realTimeVoiceCallComeObserver;
    }
    
    /**
     * Called with the aborting uid on type 32; while it is null, the abort is only logged.
     */
    public void setRealTimeVoiceCallComeObserver(Observer realTimeVoiceCallComeObserver) {
        this.realTimeVoiceCallComeObserver = realTimeVoiceCallComeObserver;
    }
    
    public Observer getReceivedGiftObserverForGiftToolsUI() {
        return receivedGiftObserverForGiftToolsUI;
    }
    
    public void setReceivedGiftObserverForGiftToolsUI(Observer receivedGiftObserverForGiftToolsUI) {
        this.receivedGiftObserverForGiftToolsUI = receivedGiftObserverForGiftToolsUI;
    }
}
