/*
 * Stores group chat messages in the local group message store and then raises the matching user
 * alerts. The system-info helpers build a notice text, such as a transfer or a removal.
 * addSystemInfoData wraps that text in a group system message body and sends it down the incoming
 * path with a zero timestamp and both alerts off. Each incoming overload turns the body into a
 * Message, stores it under the group id, and may play a tone. It then compares the group id with
 * the group chat in front to decide whether the message counts as unseen, and files it either in
 * the world chat alarm slot or in the per-group alarm list.
 */
package com.weldatia.yuecoolchat.logic.chat_group.utils;

import android.content.Context;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.logic.chat_root.utils.NotificationPromptHelper;
import com.weldatia.yuecoolchat.logic.chat_root.utils.PromtHelper;
import com.weldatia.yuecoolchat.utils.PreferencesToolkits;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 告知成功的群聊数据帮助类。
 *
 */
public class GChatDataHelper
{
	public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity>
			beInviterList, String gid, String gName)
	{
	}
	
	public static void addSystenInfo_transferSucessForLocalUser(Context context, String toNickName, String gid, String gName)
	{
	    // A null nickname produces no system line at all.
	    if(toNickName != null)
	    {
			String extMessage = "你已将群主权限转让给\"" + toNickName + "\"";
			
			addSystemInfoData(context, gid, gName, extMessage, 0, false, false);
	    }
	}
	
	public static void addSystenInfo_removeMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity>
			beRemoverList, String gid, String gName)
	{
	    // A null list counts as zero, so get(0) below is only reached when there is at least one
	    // entry.
	    int num = beRemoverList != null ? beRemoverList.size() : 0;
	    if(num > 0)
	    {
			// Three removed members with first nickname A give 你将"A 等" 3人移出了本群, and a single
			// member A gives 你将"A"移出了本群. Only the first member's nickname is ever shown.
			String extMessage = "你将" + (num > 1 ? ("\""+beRemoverList.get(0).getNickname()+" 等\" "+ num+ "人") : ("\""+beRemoverList.get(0).getNickname()+"\"")) + "移出了本群";

		    addSystemInfoData(context, gid, gName, extMessage, 0, false, false);
	    }
	}
	
	public static void addSystemInfo_groupNameChangedForLocalUser(Context context, String gid, String newGroupName)
	{
		String extMessage = "你已将群名修改为\"" + newGroupName + "\"";

		// The new name is passed as gName, so any alarm entry created for this line already shows
		// the renamed group.
		addSystemInfoData(context, gid, newGroupName, extMessage, 0, false, false);
	}
	
	
	/**
	 * A ts of 0 or below makes the incoming path stamp the message with the current time, and
	 * every helper in this class passes 0.
	 */
	public static void addSystemInfoData(Context context, String gid, String gName, String sInfo, long ts, boolean needShowPopupNotivication, boolean needPlayPromttTone)
	{
		MsgBody4Group msgFromServer = MsgBody4Group.constructGroupSystenMsgBody(gid, sInfo);
		
		// The system body then goes through the same path as a received group message. It is
		// stored, and it marks the group unseen unless that group's chat is in front.
		addChatMessageData_incoming(context, gid, gName, msgFromServer, ts, needShowPopupNotivication, needPlayPromttTone);
	}
	

	
	public static void addChatMessageData_incoming(Context context, String gid, String gName, MsgBody4Group msgFromServer, long ts, boolean needShowPopupNotivication, boolean needPlayPromttTone)
	{
		// A zero or negative ts is replaced by the current timestamp. This overload takes no
		// fingerprint, so storage uses the one the prepared Message carries, and the uid is not
		// reset to gid.
		Message msg = MessageExt.prepareChatMessageData_incoming(msgFromServer.getF(), msgFromServer.getNickName(), msgFromServer.getM(), context, ts <= 0?ToolKits.getTimeStamp():ts, msgFromServer.getTy());
		// If preparation returns null nothing is stored, but the tone, notification and alarm
		// steps below still run.
		if(msg != null)
			MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessageGroup(context, gid, msg, msg.getFingerPrintOfProtocal());
		
		if(needPlayPromttTone )
		{
			// The tone needs both the app-wide tone switch and this group's own switch to be on.
			if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
			{
				PromtHelper.messagePromt(context);
			}
		}
		
		int showAlert = 0;
		// 当前屏幕用户正持有的聊天窗口ID
		String currentShownChattingFriendUid = MyApplication.getInstance(context).getIMClientManager().getCurrentFrontGroupChattingGroupID();
		// showAlert is 0 when the user is already viewing this group, so the alarm records the
		// message without flagging it. Otherwise it is 1, and a system notification may also be
		// shown.
		if(currentShownChattingFriendUid != null
	    		&& currentShownChattingFriendUid.equals(gid))
			showAlert = 0;
		else
		{
			showAlert = 1;

			if(needShowPopupNotivication)
			{
				// The popup checks the same two tone preferences as the sound, so turning off a
				// group's tone also suppresses its notifications.
				if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
				{
					// 显示系统通知
					NotificationPromptHelper.showAGroupChatMsgNotivication(context
	            		, GroupEntity.isWorldChat(gid), msgFromServer.getTy(), msgFromServer.getM()
	            		, msgFromServer.getNickName(),gid , gName);
				}
            }
		}

		// 添加到好友消息通知列表中（如果gid是世界聊天则是专门用Alarm标识来标识并显示顶部世界bot哪里的
		if(GroupEntity.isWorldChat(gid))
		{
			// World chat keeps one alarm slot that takes the latest message body. Other groups get
			// an alarm entry built from type, group name, sender nickname, text and the ts as
			// passed in.
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(msgFromServer, showAlert);
		}
		else
		{
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(context, msgFromServer.getTy(), gid, gName,msgFromServer.getNickName(), msgFromServer.getM(), ts, showAlert);
		}
	}
	
	/**
	 * Stores a message the local user sent under the target group id with the caller's fingerprint
	 * and returns the same object. No tone, notification or alarm is raised on this path.
	 */
	public static Message addChatMessageData_outgoing(Context context, String tuid, Message msgFromServer, String fingerPrint)
	{
		MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessageGroup(context, tuid, msgFromServer, fingerPrint);

		return msgFromServer;
	}
	
	public static void addChatMessageData_incoming(Context context, String gid, String gName, MsgBody4Group msgFromServer, long ts, boolean needShowPopupNotivication, boolean needPlayPromttTone, String fingerPrint)
	{
		// Unlike the overload above, the caller's fingerprint is used both when preparing the
		// Message and when storing it.
		Message msg = MessageExt.prepareChatMessageData_incoming(msgFromServer.getF(), msgFromServer.getNickName(), msgFromServer.getM(), context, ts <= 0?ToolKits.getTimeStamp():ts, msgFromServer.getTy(), fingerPrint);
		if(msg != null)
		{
			// The uid is overwritten with the group id before the Message is stored.
			msg.setUid(gid);
			MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessageGroup(context, gid, msg, fingerPrint);
		}
		if(needPlayPromttTone)
		{
			if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
			{
				PromtHelper.messagePromt(context);
			}
		}
		
		int showAlert = 0;
		// 当前屏幕用户正持有的聊天窗口ID
		String currentShownChattingFriendUid = MyApplication.getInstance(context).getIMClientManager().getCurrentFrontGroupChattingGroupID();
		if(currentShownChattingFriendUid != null
	    		&& currentShownChattingFriendUid.equals(gid))
			showAlert = 0;
		else
		{
			showAlert = 1;

			if(needShowPopupNotivication)
			{
				if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
				{
					// 显示系统通知
					NotificationPromptHelper.showAGroupChatMsgNotivication(context
		            		, GroupEntity.isWorldChat(gid), msgFromServer.getTy(), msgFromServer.getM()
		            		, msgFromServer.getNickName(),gid , gName);
				}
            }
		}
		
		// 添加到好友消息通知列表中（如果gid是世界聊天则是专门用Alarm标识来标识并显示顶部世界bot哪里的
		if(GroupEntity.isWorldChat(gid))
		{
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(msgFromServer, showAlert);
		}
		else
		{
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(context, msgFromServer.getTy(), gid, gName,msgFromServer.getNickName(), msgFromServer.getM(), ts, showAlert);
		}
	}
	
	/**
	 * Behaves like the fingerprint overload, except that a true noNeedBlinkAlarm skips everything
	 * after the tone. No notification or alarm entry is made, so the group is not flagged unseen.
	 */
	public static void addChatMessageData_incoming(Context context, String gid, String gName, MsgBody4Group msgFromServer, long ts, boolean needShowPopupNotivication, boolean needPlayPromttTone, String fingerPrint, boolean noNeedBlinkAlarm)
	{
		Message msg = MessageExt.prepareChatMessageData_incoming(msgFromServer.getF(), msgFromServer.getNickName(), msgFromServer.getM(), context, ts <= 0?ToolKits.getTimeStamp():ts, msgFromServer.getTy(), fingerPrint);
		if(msg != null)
		{
			msg.setUid(gid);
			MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessageGroup(context, gid, msg, fingerPrint);
		}
		
		if(needPlayPromttTone)
		{
			if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
			{
				PromtHelper.messagePromt(context);
			}
		}
		
		if(!noNeedBlinkAlarm)
		{
			int showAlert = 0;
			// 当前屏幕用户正持有的聊天窗口ID
			String currentShownChattingFriendUid = MyApplication.getInstance(context).getIMClientManager().getCurrentFrontGroupChattingGroupID();
			if(currentShownChattingFriendUid != null
		    		&& currentShownChattingFriendUid.equals(gid))
				showAlert = 0;
			else
			{
				showAlert = 1;
				
				if(needShowPopupNotivication)
				{
					if(PreferencesToolkits.isAPPMsgToneOpen(context) && PreferencesToolkits.isGroupMsgToneOpen(context, gid))
					{
						// 显示系统通知
						NotificationPromptHelper.showAGroupChatMsgNotivication(context
			            		, GroupEntity.isWorldChat(gid), msgFromServer.getTy(), msgFromServer.getM()
			            		, msgFromServer.getNickName(),gid , gName);
					}
	            }
			}
			
			// 添加到好友消息通知列表中（如果gid是世界聊天则是专门用Alarm标识来标识并显示顶部世界bot哪里的
			if(GroupEntity.isWorldChat(gid))
			{
				MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(msgFromServer, showAlert);
			}
			else
			{
				MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(context, msgFromServer.getTy(), gid, gName,msgFromServer.getNickName(), msgFromServer.getM(), ts, showAlert);
			}
		}
	}
}
