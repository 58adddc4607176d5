/*
 * Fetches roaming chat messages from the server in the background, then replays each one into
 * local storage on the UI thread. doInBackground sends the local user id, the optional ticket and
 * a start time. That start time is the newest date across the latest friend and group history,
 * moved back five seconds. onPostExecute parses the returned list and skips any message whose
 * fingerprint is already stored. Group messages go to GChatDataHelper, and one-to-one messages go
 * to ChatMessageEventListener or ChatDataHelper. The isdel field is written in doInBackground and
 * read in onPostExecute. Batches over 500 messages are bracketed by RoamingBegins and RoamingEnd
 * events.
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
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;

public class QueryOnlineChatMsgAsync extends AsyncTask<String, Integer, DataFromServer> {
	private static final String TAG = QueryOnlineChatMsgAsync.class.getSimpleName();
	
	private Context context = null;
	/**
	 * Defaults to "0", which lets type-57 group messages remove a member; any other value passed
	 * as the second execute parameter makes those messages be skipped instead.
	 */
	String isdel = "0";
	
	public QueryOnlineChatMsgAsync(Context context){
		this.context = context;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params) {
		// params[0] is the ticket and params[1] the isdel flag; when either is missing, the ticket
		// stays null and isdel keeps its current value.
		String ticket = null;
		if (params != null && params.length > 0) {
			ticket = params[0];
		}
		if (params != null && params.length > 1) {
			isdel = params[1];
		}

		List<Message> friendMessage = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().getHistoryToUserLast(context);
		List<Message> groupMessageHistorys = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getHistoryToUserLast(context);
		// Compares only the first element of each history list: the friend date wins when strictly
		// later, and the group date wins otherwise, including ties. For example, friend 10000 and
		// group 8000 give 10000. When both lists are null or empty, last stays 0.
		Long last = 0L;
		if (friendMessage != null && friendMessage.size() > 0) {
			if (groupMessageHistorys != null && groupMessageHistorys.size() > 0) {
				if (friendMessage.get(0).getDate() - groupMessageHistorys.get(0).getDate() > 0) {
					last = friendMessage.get(0).getDate();
				}else{
					last = groupMessageHistorys.get(0).getDate();
				}
			}else{
				last = friendMessage.get(0).getDate();
			}
		}else{
			if (groupMessageHistorys != null && groupMessageHistorys.size() > 0) {
				last = groupMessageHistorys.get(0).getDate();
			}else{
				last = 0l;
			}
		}

		// Checked before the request because the user id is needed. The default failed result
		// makes onPostExecute take its error-logging branch.
		if (MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() == null) {
			ToolKits.fetalErrorAlert(context);
			return DataFromServer.createDefaultFailed();
		}

		// A zero start time is sent unchanged, while any other value is moved back 5000 ms (10000
		// becomes 5000). The overlap can return already-stored messages, which the fingerprint
		// counts in onPostExecute then skip.
		DataFromServer result = HttpRestHelper.submitGetOnlineChatMessagesToServer(
				MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid(), 
				ticket == null ? null : ticket,
						last == 0 ? last : last - 5 * 1000);

		return result;
	}

	@Override
	protected void onPostExecute(DataFromServer result) {
		if(result != null) {
			 
			// When this is null, none of the group-notice checks below can skip a message.
			AppConfigBean appConfigBean = MyApplication.getInstance(context).getIMClientManager().getAppConfigBean();
			if(result != null && result.isSuccess()) {
				ArrayList<OfflineMsgDTO2> data = HttpRestHelper.parseGetOfflineChatMessagesFromServer((String)result.getReturnValue());
				RosterElementEntity userinfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
				// Loads the alarm data before the loop, so the alarm calls below work on loaded
				// data.
				MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().loadDatasOnce();
				if(data != null && data.size() > 0) {
					Log.d(TAG, "\u6f2b\u6e38\u6d88\u606f\u8bfb\u53d6\u6210\u529f\uff0c\u5171\u6709\u6d88\u606f\u6761\u6570\uff1a"+data.size());
					// Strictly more than 500, so a batch of exactly 500 posts neither this event
					// nor RoamingEnd.
					if(data.size()>500){
						EventBusUtil.post("RoamingBegins");//發通知我已經開始同步
					}
					for(OfflineMsgDTO2 dto : data) {
						Log.i(TAG, "\u6b63\u5728\u5904\u7406\u6f2b\u6e38\u6d88\u606f\u6570\u636eDTO->"+dto);

						// 本条消息是群组聊天消息
						if(CommonUtils.getIntValue(dto.getChat_type(), -1) == 2) {
							// 要显示的信息（它可能是普提消息，也可能是加群、退群等通知性消息）
							int countt=MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().selectFP(context,userinfo.getUser_uid(), dto.getFingerprint());
							// A count of 0 means no message with this fingerprint is stored for
							// the local user yet; otherwise the whole message is ignored.
							if(countt==0) {
								MsgBody4Group ms =MsgBody4Group.constructGroupChatMsgBody(
										dto.getMsg_type(), dto.getUser_uid(), dto.getNickName(),
										dto.getGroup_id(), dto.getMsg_content());
								// Type 11 deletes the group message named by the notice's uuid.
								// The notice itself is then skipped only when group notice is 1
								// and the admin id is empty or does not contain the local uid (a
								// substring match); otherwise it is stored below.
								if(ms.getTy()==11){//删除指定的群消息
									PushMessage mPushMessage = PushMessage.fromJSON(ms.getM());
									MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(context, dto.getGroup_id(), mPushMessage.getUuid());
									if(appConfigBean!=null && appConfigBean.getGroupNotice()==1 && (StringUtils.isEmpty(mPushMessage.getAdminId()) || !mPushMessage.getAdminId().contains(userinfo.getUser_uid()))){
										continue;
									}
								}else if(ms.getTy()==12){//广播静音通知
									// Type 12 broadcasts "android.SILENT" with the group id from
									// getT() and the uuid, then applies the same admin-based skip
									// rule as type 11.
									PushMessage pushMessage = PushMessage.fromJSON(ms.getM());
									Intent intent = new Intent("android.SILENT");
									intent.putExtra("gId", ms.getT());
									intent.putExtra("uId", pushMessage.getUuid());
									context.sendBroadcast(intent);
									if(appConfigBean!=null && appConfigBean.getGroupNotice()==1 && (StringUtils.isEmpty(pushMessage.getAdminId()) || !pushMessage.getAdminId().contains(userinfo.getUser_uid()))){
										continue;
									}
								}else if(ms.getTy()==13){//紅包消息
									// A red packet message is stored only when the local user is
									// its sender or its receiver.
									PushRedPicketMessage message=PushRedPicketMessage.fromJSON(ms.getM());
									if(!userinfo.getUser_uid().equals(message.getSendId()) && !userinfo.getUser_uid().equals(message.getReceiveId()) ){
										continue;
									}
								}else if(ms.getTy()==57){//刪除群成員
									// A type-57 message is never stored. With isdel "0", the
									// member named in the body is removed along with the message's
									// history time.
									if(!isdel.equals("0")){
										continue;
									}
									MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().delGroupUser(context ,dto.getGroup_id(), ms.getM(),dto.getHistory_time2());
									continue;
								}
								
								// 将该聊天消息加入到大厅数据缓存中、本地DB及未读消息数加1等
								GChatDataHelper.addChatMessageData_incoming(context, dto.getGroup_id()
										, dto.getGroup_name(), ms, CommonUtils.getLongValue(dto.getHistory_time2()), false, false, dto.getFingerprint(),OtherUtil.isRead(dto));
							}
						}
						// 本条消息是单聊聊天消息
						else {							
							// When this provider is null, the one-to-one message is dropped with
							// no effect.
							FriendsListProvider friendsListProvider = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider();
							RosterElementEntity _forTestReuse_tempVO = null;
							int countt=0;
							if(friendsListProvider != null) {
								// 好友列表中存在本条消息的发送者
								if(friendsListProvider.isUserInRoster(dto.getUser_uid())) {
									// For roster senders, the message is stored only when it is
									// not already present and its type is not 56.
									countt=MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context,userinfo.getUser_uid(), dto.getFingerprint());
									//message_type=56 不加入提醒
									if(countt==0 && dto.getMsg_type()!=56) {
										_forTestReuse_tempVO = friendsListProvider.getFriendInfoByUid(dto.getUser_uid());
										// 加入到聊天互动信息中
										ChatMessageEventListener.addChatMessageData_incoming(context
												, _forTestReuse_tempVO
												, dto.getMsg_content(), CommonUtils.getLongValue(dto.getHistory_time2()), false, false, dto.getMsg_type(), dto.getFingerprint(),OtherUtil.isRead(dto),dto.getBurnAfterReading());
										// After a type-11 message is stored, the message it names
										// is deleted under sendId, falling back to senderId when
										// sendId is empty.
										if(dto.getMsg_type()==11){//操作消息
											PushMessage message=PushMessage.fromJSON(dto.getMsg_content());
											String satrerId=message.getSendId();
											if(StringUtils.isEmpty(satrerId)){
												satrerId=message.getSenderId();
											}
											MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, satrerId, message.getUuid(), null);
										}
									}
								}
								// 好友列表中”不存在“本条消息的发送者（从PC端发出的第三方APP的消息或其它<漫游>的聊天消息）
								else {
									
									// ** 特别说明：此处在漫游功能流程中有一种特殊情况，就是自己在PC端发出的消息，最终是也要作为
									//   本机漫游消息进行处理的，好让这些远程PC端发出的离线消息记录能更新到本地——显示到聊天界面上
									if(dto.getUser_uid().equals(userinfo.getUser_uid()))	{
										// Messages the local user sent from another device are
										// stored as outgoing under the friend's id; type 56 is
										// ignored here.
										if (dto.getMsg_type() != 56){
											countt=MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context,userinfo.getUser_uid(), dto.getFingerprint());
											if(countt==0) {
												// May be null, in which case the message is still
												// stored but no alarm is added.
												RosterElementEntity chatTalkMate = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider().getFriendInfoByUserId(dto.getFriend_user_uid());
												// Builds the outgoing entity with the server's
												// fingerprint and history time, then copies the
												// type, read state and burn-after-reading flag onto
												// it.
												Message chatMsgEntity_OUTGO = MessageExt.createChatMsgEntity_OUTGO_TEXT(dto.getMsg_content(), dto.getFingerprint(), CommonUtils.getLongValue(dto.getHistory_time2()));
												chatMsgEntity_OUTGO.setAuto(true);
												chatMsgEntity_OUTGO.setMsgType(dto.getMsg_type());
												chatMsgEntity_OUTGO.setSenderId(userinfo.getUser_uid());
												chatMsgEntity_OUTGO.setRead(OtherUtil.isRead(dto));
												chatMsgEntity_OUTGO.setIsReadDel(dto.getBurnAfterReading());

												//存入本地
												ChatDataHelper.addChatMessageData_outgoing(context,dto.getFriend_user_uid(), chatMsgEntity_OUTGO);
												// The preview text becomes the alarm content for
												// this conversation.
												String preview = MessageExt.parseMessageContentPreview(context, dto.getMsg_content(), dto.getMsg_type());
												// 当好友存在时，重新构造新消息的提示信息
												if(chatTalkMate != null) {
													MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, dto.getFriend_user_uid(),
															chatTalkMate.getNickname(), "",
															preview,0);

													MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addChatMessageAlarm(context, dto.getFriend_user_uid(),
															chatTalkMate.getNickname(), "",
															preview);
												}
												// Unlike the other branches, this deletes under the
												// DTO's user uid, which here equals the local user.
												if(dto.getMsg_type()==11){//操作消息
													PushMessage message=PushMessage.fromJSON(dto.getMsg_content());
													MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, dto.getUser_uid(), message.getUuid(), null);
												}
											}
										}
									}else{
										countt=MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().selectFP(context,userinfo.getUser_uid(), dto.getFingerprint());
										//message_type=56 不加入提醒
										if(countt==0 && dto.getMsg_type()!=56) {
											// Senders who are not in the roster get a placeholder
											// entity with their uid and an empty nickname.
											_forTestReuse_tempVO = new RosterElementChangeEntity();
											_forTestReuse_tempVO.setUser_uid(dto.getUser_uid());
											_forTestReuse_tempVO.setNickname("");
											// 加入到聊天互动信息中
											ChatMessageEventListener.addChatMessageData_incoming(context
													, _forTestReuse_tempVO
													, dto.getMsg_content(), CommonUtils.getLongValue(dto.getHistory_time2()), false, false, dto.getMsg_type(), dto.getFingerprint(),OtherUtil.isRead(dto),dto.getBurnAfterReading());
											if(dto.getMsg_type()==11){//操作消息
												PushMessage message=PushMessage.fromJSON(dto.getMsg_content());
												String satrerId=message.getSendId();
												if(StringUtils.isEmpty(satrerId)){
													satrerId=message.getSenderId();
												}
												MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, satrerId, message.getUuid(), null);
											}
										}
										// 清空全部本地提醒及消息
										if(dto.getMsg_type() == 58){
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
				if(data != null && data.size()>500){
					EventBusUtil.post("RoamingEnd");//發通  知我已經同步結束數據
				}
			}
			else if(result != null && !result.isSuccess()){
				// Failure is only logged, and no local data is changed.
				Log.e(TAG, "\u6f2b\u6e38\u6d88\u606f\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u5931\u8d25.");

			}
		}
	}
}
