/*
 * Fetches push chat messages from the server in the background. The start time is the newest local
 * friend or group history date, moved back five seconds, and is sent with the local user id and
 * the optional ticket. onPostExecute skips group messages. For a one-to-one type-56 message from a
 * roster sender, it deletes the stored message identified by that message's content. Batches over
 * 500 messages post RoamingBegins before processing and RoamingEnd after.
 */
package com.weldatia.yuecoolchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.OfflineMsgDTO2;
import com.weldatia.yuecoolchat.logic.chat_friend.impl.FriendsListProvider;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.EventBusUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;

public class QueryPushChatMsgAsync extends AsyncTask<String, Integer, DataFromServer> {
	private static final String TAG = QueryPushChatMsgAsync.class.getSimpleName();
	
	private Context context = null;
	/**
	 * Set from params[1] in doInBackground when present, otherwise left as "0".
	 */
	String isdel = "0";

	public QueryPushChatMsgAsync(Context context){
		this.context = context;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params) {
		String ticket = null;
		if (params != null && params.length > 0) {
			ticket = params[0];
		}
		if (params != null && params.length > 1) {
			isdel = params[1];
		}

		List<Message> friendMessage = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().getHistoryToUserLast(context);
		List<Message> groupMessageHistorys = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getHistoryToUserLast(context);
		// The later of the two first-element dates wins, with ties going to the group date; when
		// both lists are empty or null, the value stays 0.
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

		// Without a local user there is no uid to send, so a default failed result is returned and
		// onPostExecute only logs.
		if (MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() == null) {
			ToolKits.fetalErrorAlert(context);
			return DataFromServer.createDefaultFailed();
		}

		// A start time of 0 is sent as is; otherwise 5000 ms is subtracted, so 10000 becomes 5000.
		DataFromServer result = HttpRestHelper.submitGetPushChatMessagesToServer(
				MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid(),
				ticket == null ? null : ticket,
						last == 0 ? last : last - 5 * 1000);

		return result;
	}

	@Override
	protected void onPostExecute(DataFromServer result) {
		if(result != null) {

			MyApplication.getInstance(context).getIMClientManager().getAppConfigBean();
			if(result != null && result.isSuccess()) {
				ArrayList<OfflineMsgDTO2> data = HttpRestHelper.parseGetOfflineChatMessagesFromServer((String)result.getReturnValue());
				RosterElementEntity userinfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
				// Alarm data is loaded once before processing, as in the online roaming task.
				MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().loadDatasOnce();
				if(data != null && data.size() > 0) {
					Log.d(TAG, "\u6f2b\u6e38\u6d88\u606f\u8bfb\u53d6\u6210\u529f\uff0c\u5171\u6709\u6d88\u606f\u6761\u6570\uff1a"+data.size());
					// Only batches strictly larger than 500 post this event and the matching
					// RoamingEnd below.
					if(data.size()>500){
						EventBusUtil.post("RoamingBegins");//發通知我已經開始同步
					}
					for(OfflineMsgDTO2 dto : data) {
						Log.i(TAG, "\u6b63\u5728\u5904\u7406\u6f2b\u6e38\u6d88\u606f\u6570\u636eDTO->"+dto);
						
						// 本条消息是群组聊天消息，此处不处理
						if(CommonUtils.getIntValue(dto.getChat_type(), -1) == 2) {
							// Group messages are handled by the online roaming task, not here.
							continue;
						}
						// 本条消息是单聊聊天消息
						else {
							FriendsListProvider friendsListProvider = MyApplication.getInstance(context).getIMClientManager().getFriendsListProvider();
							if(friendsListProvider != null) {
								// 好友列表中存在本条消息的发送者
								if(friendsListProvider.isUserInRoster(dto.getUser_uid())) {
									// A type-56 message carries the id of a stored message in its
									// content. That message is deleted with an empty first
									// argument, so no alarm is added for it.
									if (dto.getMsg_type() == 56){
										// 删除不提醒
										MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().deleteOneMsg(context, "", dto.getMsg_content());
									}
								}
								// 好友列表中”不存在“本条消息的发送者
								else {
									dto.getUser_uid().equals(userinfo.getUser_uid());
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
				Log.e(TAG, "\u6f2b\u6e38\u6d88\u606f\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u5931\u8d25.");

			}
		}
	}
}
