/*
 * Handles group-chat pushes from the server, each static method taking the raw JSON of one message
 * type. The common path parses the body and resolves its group id to a GroupEntity. The world-chat
 * id maps to a fixed default entity, and any other id must already be in the local GroupsProvider
 * or the message is logged and dropped. A resolved message is written through GChatDataHelper,
 * which stores it and refreshes the UI. Some types then change shared state: they remove a group,
 * delete a stored message, close an open chat through a broadcast or rename a cached group. That
 * is why the invite handler caches the group before anything else can resolve it.
 */
package com.weldatia.yuecoolchat.network.im;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.x52im.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.bean.MsgBody;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.chat_group.impl.GroupsProvider;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GChatDataHelper;
import com.weldatia.yuecoolchat.logic.chat_group.utils.GMessageHelper;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.PushRedPicketMessage;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.utils.BroadcastToolKits;
import com.weldatia.yuecoolchat.utils.EventBusUtil;

public class ChatMessageEventProcessor
{
	private static final String TAG = ChatMessageEventProcessor.class.getSimpleName();
	
	
	/// <summary>
	/// 收到了群聊消息。
	/// </summary>
	public static void processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(Context context, String json,String pcType)
	{
		// 收到群聊消息后的处理逻辑
		// 此消息为发到本机上的别人的聊天消息哦（你可以理解为是服务器转发过来的！）
		Log.d(TAG, GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json).toString());
		
		// The body's t field carries the target group id, m carries the payload and ty the message
		// subtype. The subtype branches below are applied before storing.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);
		String pc=pcType;
		// A plain substring test on the raw JSON: when the key occurs, the sender-side parse
		// supplies the pc type used when storing, replacing the pcType argument.
		if(json.contains("pcTypeMsg")){
			MsgBody body1=MsgBody.parseFromSender(json);
			pc=body1.getPcTypeMsg();
		}
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			// The world-chat group isn't kept in the group list, so it gets a fixed entity and
			// never falls into the "not my group" branch.
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 收到了我的群聊消息
		if(ge != null)
		{
			// Subtype 57 only updates the member's group card. delGroupUser gets the gid, the
			// payload and the current time in milliseconds as a string, then a sticky event
			// "gid-payload" is posted. Nothing is stored in chat history.
			if(body != null && body.getTy() == 57){//重置名片
				//更新本地群名片
				MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().
						delGroupUser(context,g_id,body.getM(), System.currentTimeMillis()+"");
				EventBusUtil.postSticky(g_id+"-"+body.getM());
				return;
			}
			// Both are read once here for the subtype 11 and 12 filters and the subtype 13 filter
			// below.
			AppConfigBean configBean = MyApplication.getInstance(context).getIMClientManager().getAppConfigBean();
			RosterElementEntity rosterElementEntity = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			// 红包领取详情推送
			if(body.getTy()==13){
				PushRedPicketMessage push = PushRedPicketMessage.fromJSON(body.getM());
				// A red-packet claim detail is kept only when the local user is its sender or its
				// receiver. Any other member returns here without storing it.
				if (!rosterElementEntity.getUser_uid().equals(push.getSendId()) && !rosterElementEntity.getUser_uid().equals(push.getReceiveId())){
					return;
				}
			}
			// Subtype 11 first deletes the stored group message whose uuid is in the payload. The
			// notice itself is then stored unless groupNotice is 1 and the payload's adminId does
			// not contain the local uid as a substring. For example, with groupNotice 1 and
			// adminId "A" for local uid "B", the notice is dropped.
			if(body.getTy()==11){
				PushMessage push = PushMessage.fromJSON(body.getM());
				//删除本地红包信息 刷新红包
				MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(context,g_id,push.getUuid());
				if (configBean!=null&& configBean.getGroupNotice()==1 && !push.getAdminId().contains(rosterElementEntity.getUser_uid()))
					return;
			}
			if(body.getTy()==12){
				PushMessage push = PushMessage.fromJSON(body.getM());
				//删除本地消息
				Intent intent=new Intent("android.SILENT");
				intent.putExtra("gId",body.getT());
				intent.putExtra("uId",push.getUuid());
				context.sendBroadcast(intent);
				if (configBean!=null&& configBean.getGroupNotice()==1 && !push.getAdminId().contains(rosterElementEntity.getUser_uid()))
					return;
			}
			
			
			// 将消息插入本地数据库并及时刷新UI
			GChatDataHelper.addChatMessageData_incoming(context
					, ge.getG_id(), ge.getG_name(), body, 0, true, true,pc);
		}
		// 收到群消息（不管是什么，只要不是我的群）
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+body.getF()+"的群聊消息虽收到，但目标群"
				+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}
		
	}
	
	/**
	 * <pre>
	 * 当前用户被"拉入"群后收到的通知处理方法（注意：此函数只给当事人即“被拉入的人”收到，群内其它人员是收不到此通知的）。
	 * </pre>
	 */
	public static void processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(Context context, String json)
	{
		// body中包括了被邀请加群用的群信息
		CMDBody4MyselfBeInvitedGroupResponse body = GMessageHelper.parseResponse4GroupSysCMD4MyselfBeInvited(json);
		 
		Log.d(TAG, body != null? body.toString():null);
		
		// 我被加入群成功了
		if(body != null)
		{
			// The group is cached first so that later messages for this gid resolve to a known
			// group instead of being dropped.
			RosterElementEntity localUserInfo = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			// 先把群信息缓存到内存里，以便后续聊天需要
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().putGroup(body);
			String tip = "";
			// When the inviteBeUid field equals the local uid, the user is shown as the creator
			// and no system notification is raised. Otherwise the tip names the inviter's nickname
			// and a notification is shown.
			if(body.getInviteBeUid().equals(localUserInfo.getUser_uid())){
				tip = "您创建了群聊";
			}else{
				// 通知本群已被拉入
				tip  = "\""+body.getInitveBeNickName()+"\""+ "邀请您加入了群聊";
				NotificationPromptHelper.showMyselfBeInvitedGroupNotivication(context, body.getG_name(), body.getG_id());
			}
			// 将真实收到的消息也同步到界面上
			GChatDataHelper.addSystemInfoData(context
					, body.getG_id(), body.getG_name(), tip, 0, true, true);
		}
		// 通知内容解析失败
		else
		{
			Log.w(TAG, "加群成功后通知解析失败（body==null），本条通知将被忽略！！json="+json);
		}

	}
	
	/**
	 * <pre>
	 * 客户端收到群聊系统通用通知的处理方法。
	 * </pre>
	 */
	public static void processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(Context context, String fromUserId, String json)
	{
		// A general system notice for a group is stored through the overload without a pc type.
		// Unknown groups are dropped as with chat messages.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);

		Log.d(TAG, body != null? body.toString():null);
		
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 我收到了我的群中的系统群消息哦
		if(ge != null)
		{
			// 将消息插入本地数据库并及时刷新UI
			GChatDataHelper.addChatMessageData_incoming(context
					, ge.getG_id(), ge.getG_name(), body, 0, true, true);
		}
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+fromUserId+"的群聊系统MT47指令/通知虽收到，但目标群"
				+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}

	}
	
	/**
	 * <pre>
	 * 客户端收到群被解散通知的处理方法。
	 * </pre>
	 */
	public static void processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(Context context, String fromUserId, String json)
	{
		// On dissolution the notice is stored, and then the group is removed from GroupsProvider.
		// After that, later messages for this gid no longer resolve and are dropped.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);

		Log.d(TAG, body != null? body.toString():null);
		
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 我收到了我的群中的系统群消息哦
		if(ge != null)
		{
			// 更新本地群聊界面提示信息
			GChatDataHelper.addChatMessageData_incoming(context
				, ge.getG_id(), ge.getG_name(), body, 0, true, true);
			// 删除群列表中的本地item数据
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().remove(ge.getG_id());
		}
		// 收到别人的群消息，但是此群不在我的群列表里
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+fromUserId+"的群聊系统MT48指令/通知虽收到，但目标群"
					+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}
	}

	
	/**
     * <pre>
     * 客户端收到“自己被踢出群”通知的处理方法（注意：此函数只给当事人即“被踢出人”收到，群内其它人员是收不到此通知的）。
     * </pre>
     */
	public static void processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(Context context, String fromUserId, String json)
	{
		// The kicked user's handler stores the notice, removes the group and its message alarm,
		// then broadcasts "android.FINISH" with the gid so that the open chat of that group closes.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);
		
		Log.d(TAG, body != null? body.toString():null);
		
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 我收到了我的群中的系统群消息哦
		if(ge != null)
		{
			// 本地群聊界面提示信息
			GChatDataHelper.addChatMessageData_incoming(context
					, ge.getG_id(), ge.getG_name(), body, 0, true, true);
			// 删除群列表中的本地item数据
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().remove(ge.getG_id());
            // 删除离线消息提醒
            MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().removeGroupChatMessageAlarm(ge.getG_id());
			// 发送广播以通知界面来关闭自己本身
			context.sendBroadcast(new Intent("android.FINISH").putExtra("gId", ge.getG_id()));
		}
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+fromUserId+"的群聊系统MT49指令/通知虽收到，但目标群"
					+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}

	}
	
	/**
	 * <pre>
	 * 某成员被群主“踢出”群的通知（群里的其它人员会受到这样的通知）。
	 * </pre>
	 */
	public static void processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(Context context, String fromUserId, String json)
	{
		// When another member is removed, the notice is stored. The group stays, and
		// BroadcastToolKits is asked to reset the cached avatar for this gid.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);
		
		Log.d(TAG, body != null? body.toString():null);
		
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 我收到了我的群中的系统群消息哦
		if(ge != null)
		{
			// 本地群聊界面提示信息
			GChatDataHelper.addChatMessageData_incoming(context
					, ge.getG_id(), ge.getG_name(), body, 0, true, true);
			
			// 重置本群头像缓存
			BroadcastToolKits.resetGroupAvatarCache_SEND(context, ge.getG_id());
		}
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+fromUserId+"的群聊系统MT50指令/通知虽收到，但目标群"
					+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}

	}
	
	/**
	 * <pre>
	 * 群名被群主修改后的通知（群里的其它人员会受到这样的通知）。
	 * </pre>
	 */
	public static void processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(Context context, String json)
	{
		// The gid is looked up only in GroupsProvider, with no world-chat branch, so a rename of a
		// group not cached locally is logged and ignored.
		CMDBody4GroupNameChangedNotification body = GMessageHelper.parseResponse4GroupSysCMD4GroupNameChanged(json);
		
		Log.d(TAG, body != null? body.toString():null);
		
		// 收到群名被修改后的通知
		// 群id
		String gid = body.getGid();
		// 通过群id，获取本地群缓存中的群信息
		GroupEntity ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);

		// 要处理的群信息在本地群列表中存在
		if(ge != null)
		{
			// 这里关键的内容更新
			if(!CommonUtils.isStringEmpty(body.getNnewGroupName(), true)) {
				// The new name is written onto the cached entity only when it is non-empty;
				// otherwise the old name stays and is used in the hint below.
				ge.setG_name(body.getNnewGroupName());
			}
			
			// 要同步显示在UI界面上的提示内容
			String hint = body.getNotificationContent();
			// 本地群聊界面提示信息
			GChatDataHelper.addSystemInfoData(context
					, ge.getG_id(), ge.getG_name(), hint, 0, true, true);
		}
		else
		{
			Log.w(TAG, "来自gid="+gid+"的群名被改通知，但ge==null，本条通知将被忽略！！");
		}
	}

	public static void processMT44_OF_GROUP$CHAT$MSG_SERVER$TO$B(Context context, String json, String pcType)
	{
		// 收到群聊消息后的处理逻辑
		// 此消息为发到本机上的别人的聊天消息哦（你可以理解为是服务器转发过来的！）
		Log.d(TAG, GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json).toString());
		
		// Handles the same group resolution as the subtype-aware handler above, but stores every
		// message first with the given pcType. It has no 57 or 13 handling and no groupNotice or
		// admin filter.
		MsgBody4Group body = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(json);
		
		String g_id = body.getT();
		
		// 群聊
		GroupEntity ge = null;
		
		// 群聊天世界特殊处理逻辑
		if(GroupEntity.isWorldChat(g_id)) {
			ge = GroupsProvider.getDefaultWordChatEntity();
		}
		// 群聊
		else {
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(g_id);
		}
		
		// 收到了我的群聊消息
		if(ge != null)
		{
			// 将消息插入本地数据库并及时刷新UI
			GChatDataHelper.addChatMessageData_incoming(context
					, ge.getG_id(), ge.getG_name(), body, 0, true, true,pcType);
			
			// 客户端动态红包删除功能
			if(body.getTy() == 11){
				// For subtype 11 the stored message with the payload's uuid is deleted after this
				// notice was already added.
				PushMessage push = PushMessage.fromJSON(body.getM());
				//删除本地红包信息 刷新红包
				MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().deleteGroupOneMsg(context,g_id,push.getUuid());
			}
			// For subtype 12 the "android.SILENT" broadcast carries gId and uId so that a listener
			// can delete that message.
			if(body.getTy() == 12){
				PushMessage push = PushMessage.fromJSON(body.getM());
				//删除本地消息
				Intent intent=new Intent("android.SILENT");
				intent.putExtra("gId",body.getT());
				intent.putExtra("uId",push.getUuid());
				context.sendBroadcast(intent);
			}
		}
		// 收到群消息（不管是什么，只要不是我的群）
		else
		{
			// 收到别人的群消息，要先检查一下本标消息所指群信息在群列表里都没有？
			// 如果此条群消息还真就是我的一个漏网之鱼，我得检查是不是能找到群信息，如果
			// 找不到就说明可能真是我的一个漏网之鱼（虽然这个概率很小，但不排除这种
			// 情况的出现），则此条群消息将被忽略（ 因为您没有本群的群信息， 收到
			// 此消息后界面中的群聊天信息界面将 无法显示出此条消息）。
			Log.w(TAG, "来自userid="+body.getF()+"的群聊消息虽收到，但目标群"
				+g_id+"并不在我的群列表里，本条群消息将被忽略！！");
		}
		
	}

}
