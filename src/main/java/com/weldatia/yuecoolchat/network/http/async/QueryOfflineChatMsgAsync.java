/*
 * Fetches the logged-in user's offline chat messages from the server on a background thread, then
 * parses them on the UI thread and replays each one into local storage. doInBackground reads an
 * optional timestamp and an isdel flag from the execute arguments. isdel is kept in a field
 * because onPostExecute checks it later for type-57 group messages. Messages with chat type 2 take
 * the group path: a fingerprint check, then special handling for body types 11, 12, 13 and 57. All
 * other messages are one-to-one and are split three ways: the sender is a roster friend, the
 * sender is the local user on another device, or the sender is neither.
 */
package com.weldatia.yuecoolchat.network.http.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.OfflineMsgDTO2;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.ChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.network.im.ChatMessageEventListener;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 【IM离线消息】<br>
 * 获取离线消息（包括单聊消息和群聊消息）异步线程。
 */
public class QueryOfflineChatMsgAsync extends AsyncTask<String, Integer, DataFromServer>
{
    private static final String TAG = "QueryOfflineChatMsgAsync";

    /**
     * Used in both phases of the task: for provider lookups in the background, and for database
     * writes and the broadcast on the UI thread.
     */
    private Context context = null;

    //是否  指定时间之前 删除的  消息
    String isdel = "0";

    /**
     * 构造方法。
     *
     * @param context Activity的上下文，用于显示数据
     */
    public QueryOfflineChatMsgAsync(Context context)
    {
        this.context = context;
    }

    /**
     * 在后台线程中向服务端请求离线消息。
     */
    @Override
    protected DataFromServer doInBackground(String... args)
    {
        // With no arguments the timestamp stays null and is passed to the server request
        // unchanged.
        String msg_timestamp = null;
        if (args != null && args.length > 0)
            msg_timestamp = args[0];
        // A second argument replaces the default "0". Because the field is read again in
        // onPostExecute, execute(ts, "1") makes every type-57 group message below a no-op.
        if (args != null && args.length > 1)
            isdel = args[1];
        RosterElementEntity loginInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();

        // The same local user info is fetched again right after this check to get the uid for the
        // request.
        if(loginInfo == null)
        {
            ToolKits.fetalErrorAlert(context);
            // This result goes to onPostExecute, which only processes messages when isSuccess() is
            // true and otherwise just logs an error.
            return DataFromServer.createDefaultFailed();
        }

        // called in background thread
        return HttpRestHelper.submitGetOfflineChatMessagesToServer(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid(), //
                msg_timestamp, 0L);
    }

    /**
     * 处理服务端返回的离线消息。
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(DataFromServer result)
    {
        // A null result is ignored silently. A non-null but unsuccessful result reaches the error
        // log in the else branch.
        if (result != null)
        {
            // Read once for the whole batch. When it is null, the group-notice filtering for body
            // types 11 and 12 never applies, so those messages are always stored.
            AppConfigBean appConfigBean = MyApplication.getInstance(context).getIMClientManager().getAppConfigBean();

            if (result != null && result.isSuccess())
            {
                @SuppressWarnings("rawtypes")
                ArrayList<OfflineMsgDTO2> data = HttpRestHelper.parseGetOfflineChatMessagesFromServer((String) result.getReturnValue());
                // Used below only for its uid: in fingerprint lookups, in admin and red-packet
                // ownership checks, and to spot the user's own messages synced from another
                // device.
                RosterElementEntity loginInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
                // 先加载一次提醒数据
                MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().loadDatasOnce();
                // A null or empty list skips the loop, leaving only the alarm load above.
                if (data != null && data.size() > 0)
                {
                    Log.d(TAG, "离线消息读取成功，共有消息条数：" + data.size());
                    // Messages are handled in list order. Each continue below drops only the
                    // current message and moves on to the next.
                    for (OfflineMsgDTO2 msg : data)
                    {
                        Log.i(TAG, "正在处理离线消息数据DTO->" + msg);
                        //** 如果这条离线消息是群聊消息 */
                        if (CommonUtils.getIntValue(msg.getChat_type(), -1) == 2)
                        {
                            //** 取指纹密文 */
                            String msg_fp = msg.getFingerprint();
                            //** 检查这条消息在本地之前是否已经存储过了 */
                            int ret = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().selectFP(context, loginInfo.getUser_uid(), msg_fp);
                            // A message is processed only when the fingerprint lookup returns 0.
                            // Otherwise the whole message is skipped, including any type-57 member
                            // update.
                            if(ret == 0)
                            {
                                // The body built here supplies the type (getTy), content (getM)
                                // and target (getT) that the branches below test. Body types 11,
                                // 12 and 13 are not exclusive of storage: unless a continue fires,
                                // they still fall through to the store below.
                                MsgBody4Group msgBody = MsgBody4Group.constructGroupChatMsgBody(msg.getMsg_type(), msg.getUser_uid(), msg.getNickName(), msg.getGroup_id(),msg.getMsg_content());

                                // Type 11 first deletes the stored group message whose uuid is
                                // named in the content, then stores this message. The exception is
                                // when group notices are set to 1 and the admin id is empty or
                                // lacks the local uid. Example: groupNotice 1, adminId "u5,u7",
                                // local uid "u9" gives continue. The check uses String.contains,
                                // so it is a substring test.
                                if(msgBody.getTy()==11){
                                    PushMessage message=PushMessage.fromJSON(msgBody.getM());
                                    MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(context,msg.getGroup_id(),message.getUuid());
                                    if (appConfigBean != null && appConfigBean.getGroupNotice() == 1 && (StringUtils.isEmpty(message.getAdminId()) || !message.getAdminId().contains(loginInfo.getUser_uid()))) {
                                        continue;
                                    }
                                }
                                // Type 12 sends the broadcast before the same admin filter runs.
                                // The "android.SILENT" intent is therefore sent even when the
                                // message itself is then skipped.
                                if(msgBody.getTy()==12){
                                    PushMessage message=PushMessage.fromJSON(msgBody.getM());
                                    // The extras carry the body's getT() value as gId and the
                                    // pushed message's uuid as uId.
                                    Intent intent = new Intent("android.SILENT");
                                    intent.putExtra("gId", msgBody.getT());
                                    intent.putExtra("uId", message.getUuid());
                                    context.sendBroadcast(intent);
                                    if (appConfigBean != null && appConfigBean.getGroupNotice() == 1 && (StringUtils.isEmpty(message.getAdminId()) || !message.getAdminId().contains(loginInfo.getUser_uid()))) {
                                        continue;
                                    }
                                }

                                // Type 13 is kept only when the local uid equals the sender id or
                                // the receiver id. For example, with sender u2, receiver u3 and
                                // local uid u9, the message is skipped.
                                if(msgBody.getTy()==13){
                                    PushRedPicketMessage message=PushRedPicketMessage.fromJSON(msgBody.getM());
                                    if (!loginInfo.getUser_uid().equals(message.getSendId()))  {
                                        //领取的红包 也不要了
                                        if (!loginInfo.getUser_uid().equals(message.getReceiveId())) {
                                            continue;
                                        }
                                    }
                                }

                                //** 是否  退群  或者 被踢出去 |  有用户进群
                                if (msgBody.getTy() == 57)
                                {
                                    // Type 57 is never stored as a chat message. With the default
                                    // isdel "0" the group member list is updated from the body
                                    // content and the history time. Any other isdel value ignores
                                    // the message entirely. All other body types are stored as
                                    // incoming group messages.
                                    if (isdel.equals("0")){
                                        MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().delGroupUser(context, msg.getGroup_id(), msgBody.getM(), msg.getHistory_time2());
                                    }
                                }
                                else
                                {
                                    //** 将离线消息保存到本地数据库 */
                                    GChatDataHelper.addChatMessageData_incoming(context, msg.getGroup_id(), msg.getGroup_name(), msgBody, CommonUtils.getLongValue(msg.getHistory_time2()), false, false, msg.getFingerprint(), OtherUtil.isRead(msg));
                                }
                            }

                        }
                        /** 如果这条离线消息是单聊消息 */
                        else
                        {
                            //** 取指纹密文 */
                            String msg_fp = msg.getFingerprint();

                            // When the provider is null, the one-to-one message is dropped without
                            // storage, deletion or type-58 handling.
                            FriendsListProvider friendsListProvider = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider();

                            if (friendsListProvider != null)
                            {
                            // 此人在好友列表中
                            if (friendsListProvider.isUserInRoster(msg.getUser_uid()))
                            {
                                //** 检查这条消息在本地之前是否已经存储过了 */
                                int ret = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context, loginInfo.getUser_uid(), msg_fp);
                                // In the friend branch, a message is stored with the friend's
                                // roster entry only if its fingerprint is new and its type is not
                                // 56.
                                if (ret == 0)
                                {
                                    // 类型56的消息不存储
                                    if (msg.getMsg_type() != 56){
                                        // 存入离线消息数据库
                                        ChatMessageEventListener.addChatMessageData_incoming(context, //
                                                friendsListProvider.getFriendInfoByUid(msg.getUser_uid()), //
                                                msg.getMsg_content(), //
                                                CommonUtils.getLongValue(msg.getHistory_time2()), //
                                                false, // qoS
                                                false,// offline
                                                msg.getMsg_type(),//
                                                msg.getFingerprint(),//
                                                OtherUtil.isRead(msg),//
                                                msg.getBurnAfterReading()
                                        );
                                        //添加后再 删除此条数据 标识
                                        if (msg.getMsg_type() == 11){
                                            // Deletion runs after the store. The content is parsed
                                            // as a PushMessage, and the referenced uuid is removed
                                            // from the conversation of the id it names.
                                            PushMessage message=PushMessage.fromJSON(msg.getMsg_content());
                                            String friend_user_uid=message.getSendId();
                                            // When sendId is empty, senderId is used instead to
                                            // pick the conversation the uuid is removed from.
                                            if (StringUtils.isEmpty(friend_user_uid)){
                                                friend_user_uid=message.getSenderId();
                                            }
                                            MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context,friend_user_uid,message.getUuid(),null);
                                        }
                                    }
                                }
                            }
                            // 自己的消息从另一端发送过来
                            //** 如果这条消息是自已发出的（多端登录消息同步） */
                            else if (msg.getUser_uid().equals(loginInfo.getUser_uid()))
                            {
                                // 类型56的消息不存储
                                if (msg.getMsg_type() != 56){
                                    //** 检查这条消息在本地之前是否已经存储过了 */
                                    int ret = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context, loginInfo.getUser_uid(), msg_fp);
                                    // This is the user's own message sent from another device.
                                    // Type 56 is checked before the fingerprint lookup here, the
                                    // reverse of the other two branches. Only new fingerprints go
                                    // on to storage.
                                    if (ret == 0)
                                    {
                                        // The lookup uses getFriendInfoByUserId with the
                                        // recipient's uid, not getFriendInfoByUid. It may return
                                        // null, in which case the message is still stored but no
                                        // alarm entry is written.
                                        RosterElementEntity friendInfo = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(msg.getFriend_user_uid());
                                        // 转成本地聊天要显示的消息格式
                                        Message cme = MessageExt.createChatMsgEntity_OUTGO_TEXT(msg.getMsg_content(),
                                                msg.getFingerprint(),
                                                CommonUtils.getLongValue(msg.getHistory_time2()));
                                        // These fields override what the outgoing-text factory
                                        // set, so a synced voice or other non-text message keeps
                                        // its real type. The sender is always the local uid.
                                        cme.setAuto(true);
                                        cme.setMsgType(msg.getMsg_type());//消息类型 文本 语音等等。。。
                                        cme.setSenderId(loginInfo.getUser_uid());// 发送者id
                                        cme.setRead(OtherUtil.isRead(msg));//是否已读
                                        cme.setIsReadDel(msg.getBurnAfterReading());//阅后即焚标识
                                        // 将聊天消息存入数据库
                                        ChatDataHelper.addChatMessageData_outgoing(context, msg.getFriend_user_uid(), cme);
                                        // 处理信息在界面列表中的显示效果
                                        String autoReplyContent = MessageExt.parseMessageContentPreview(context, msg.getMsg_content(), msg.getMsg_type());
                                        // The conversation-list alarm needs the friend's nickname.
                                        // The preview text comes from the content and type, and is
                                        // computed even when this block is skipped.
                                        if (friendInfo != null) {
                                            MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, msg.getFriend_user_uid(), friendInfo.getNickname(), "", autoReplyContent, 0);
                                            MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, msg.getFriend_user_uid(), friendInfo.getNickname(), "", autoReplyContent);
                                        }

                                        // Unlike the other two branches, the deletion here targets
                                        // the conversation keyed by msg.getUser_uid(), which
                                        // equals the local uid in this branch. sendId and senderId
                                        // are not consulted.
                                        if (msg.getMsg_type() == 11){
                                            PushMessage message=PushMessage.fromJSON(msg.getMsg_content());
                                            MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context,msg.getUser_uid(),message.getUuid(),null);
                                        }
                                    }
                                }

                            }
                            else
                            {
                                //** 检查这条消息在本地之前是否已经存储过了 */
                                int ret = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context, loginInfo.getUser_uid(), msg_fp);
                                // In the stranger branch, the sender is neither in the roster nor
                                // the local user.
                                if (ret == 0)
                                {
                                    // 类型56的消息不存储
                                    if (msg.getMsg_type() != 56){
                                        // 构造一个陌生人RosterElementEntity对象，以便存入“最近消息list列表”数据库
                                        RosterElementEntity user = new RosterElementChangeEntity();
                                        // Only the uid and an empty nickname are set on this
                                        // minimal entity, which is enough for the incoming-message
                                        // helper to file the message under that sender.
                                        user.setUser_uid(msg.getUser_uid());
                                        user.setNickname("");
                                        // 存入离线消息数据库
                                        ChatMessageEventListener.addChatMessageData_incoming(context, //
                                                user, //
                                                msg.getMsg_content(), //
                                                CommonUtils.getLongValue(msg.getHistory_time2()), //
                                                false, // qoS
                                                false,// offline
                                                msg.getMsg_type(),//
                                                msg.getFingerprint(),//
                                                OtherUtil.isRead(msg),//
                                                msg.getBurnAfterReading()
                                        );

                                        // This is the same post-store deletion as in the friend
                                        // branch: sendId is tried first, then senderId.
                                        if (msg.getMsg_type() == 11){
                                            PushMessage message=PushMessage.fromJSON(msg.getMsg_content());
                                            String friend_user_uid=message.getSendId();
                                            if (StringUtils.isEmpty(friend_user_uid)){
                                                friend_user_uid=message.getSenderId();
                                            }
                                            MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context,friend_user_uid,message.getUuid(),null);
                                        }

                                    }
                                }

                                // 类型58：清空本地所有提醒和消息
                                if(msg.getMsg_type()==58){
                                    // Type 58 is checked outside the fingerprint and type-56
                                    // guards, so it runs even when the fingerprint was already
                                    // seen. It is reached only for senders in this branch. A new
                                    // type-58 message is stored first, then alarms, one-to-one
                                    // messages and group messages are cleared, in that order.
                                    MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().removeAllAlarm(context);
                                    MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().removeAllMessage(context);
                                    MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().removeAllMessage(context);
                                }
                            }
                            }
                        }
                    }
                }
            }
            else
                Log.e(TAG, "离线消息从服务端获取失败.");
        }
    }
}
