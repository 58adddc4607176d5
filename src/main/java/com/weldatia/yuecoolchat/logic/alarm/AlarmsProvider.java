package com.weldatia.yuecoolchat.logic.alarm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.CommonUtils;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.chat_root.meta.ATMessage;
import com.weldatia.yuecoolchat.logic.chat_root.meta.MessageExt;
import com.weldatia.yuecoolchat.sqlite.AlarmsHistoryTable;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;

import java.util.ArrayList;
import java.util.Observer;

/**
 * The conversation ("消息") list of the local user: an observable list kept in step with the
 * alarms_history table. Pinned (always-top) rows come first, then the rest with the newest first;
 * a row that gets a new message moves to the top of its part. flagNum counts the unread messages.
 * The world chat ("BBS") has one separate row, see {@link #getBBSAlarmData()}.
 */
public class AlarmsProvider
{
	private static final String TAG = AlarmsProvider.class.getSimpleName();

	/** 验证提醒（加好友请求，合并为一条） */
	public static final int ALARM_TYPE_ADD_FRIEND_REQ = 1;
	/** 加好友请求被拒绝 */
	public static final int ALARM_TYPE_ADD_FRIEND_REJECT = 2;
	/** 好友聊天 */
	public static final int ALARM_TYPE_FRIEND_CHAT = 4;
	/** 使用帮助（系统定义） */
	public static final int ALARM_TYPE_HELP = 6;
	/** 常见问题（系统定义） */
	public static final int ALARM_TYPE_QNA = 7;
	/** 临时聊天 */
	public static final int ALARM_TYPE_TEMP_CHAT = 8;
	/** 群聊 */
	public static final int ALARM_TYPE_GROUP_CHAT = 9;

	private final Context context;
	private final ArrayListObservable<AlarmDto> alarmsData = new ArrayListObservable<>();
	private final BBSAlarmData bbsAlarmData = new BBSAlarmData();
	private boolean loaded = false;

	public AlarmsProvider(Context context)
	{
		this.context = context;
	}

	/** 系统定义的提醒（帮助、常见问题）不允许删除。 */
	public static boolean isSystemDefineAlarm(int alarmType)
	{
		return alarmType == ALARM_TYPE_HELP || alarmType == ALARM_TYPE_QNA;
	}

	public ArrayListObservable<AlarmDto> getAlarmsData()
	{
		return alarmsData;
	}

	public BBSAlarmData getBBSAlarmData()
	{
		return bbsAlarmData;
	}

	/** Loads the saved list of the logged-in user, once; does nothing before login. */
	public void loadDatasOnce()
	{
		if (loaded)
			return;
		String accountUid = localUid(context);
		if (accountUid == null)
			return;
		ArrayList<AlarmDto> saved = null;
		AlarmsHistoryTable table = null;
		try
		{
			table = AlarmsHistoryTable.getInstance(context);
			table.open();
			saved = table.findHistory(accountUid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			closeQuietly(table);
		}
		if (saved == null)
			return;
		ArrayList<AlarmDto> list = alarmsData.getDataList();
		list.clear();
		// pinned rows first, each part newest first as read
		for (AlarmDto d : saved)
			if (d.isAlwaysTop())
				list.add(d);
		for (AlarmDto d : saved)
			if (!d.isAlwaysTop())
				list.add(d);
		loaded = true;
		alarmsData.notifyObservers(null);
	}

	public int getAlarmIndex(int alarmType, String dataId)
	{
		ArrayList<AlarmDto> list = alarmsData.getDataList();
		for (int i = 0; i < list.size(); i++)
		{
			AlarmDto d = list.get(i);
			if (d.getAlarmType() == alarmType && (dataId == null || dataId.equals(d.getDataId())))
				return i;
		}
		return -1;
	}

	public AlarmDto getAlarmDto(int alarmType, String dataId)
	{
		int index = getAlarmIndex(alarmType, dataId);
		return index == -1 ? null : alarmsData.get(index);
	}

	/** Sum of the unread counts of all rows. */
	public int getTotalFlagNum()
	{
		int total = 0;
		for (AlarmDto d : alarmsData.getDataList())
			total += Math.max(0, CommonUtils.getIntValue(d.getFlagNum(), 0));
		return total;
	}

	//----------------------------------------------------------------- 单聊 / 临时聊天

	public void addChatMessageAlarm(Context context, String uid, String nickName, String avatarFileName, String content)
	{
		addChatMessageAlarm(context, uid, nickName, avatarFileName, System.currentTimeMillis(), content, 0);
	}

	/**
	 * @param flagNumToAdd 1 when the message is unread (its chat is not open), 0 otherwise
	 */
	public void addChatMessageAlarm(Context context, String uid, String nickName, String avatarFileName, String content, int flagNumToAdd)
	{
		addChatMessageAlarm(context, uid, nickName, avatarFileName, System.currentTimeMillis(), content, flagNumToAdd);
	}

	public void addChatMessageAlarm(Context context, String uid, String nickName, String avatarFileName, String content, int flagNumToAdd, long timeStamp)
	{
		addChatMessageAlarm(context, uid, nickName, avatarFileName, timeStamp, content, flagNumToAdd);
	}

	public void addChatMessageAlarm(Context context, String uid, String nickName, String avatarFileName, long timeStamp, String content, int flagNumToAdd)
	{
		putAlarm(context, ALARM_TYPE_FRIEND_CHAT, uid, nickName, content
				, timeStamp <= 0 ? System.currentTimeMillis() : timeStamp, flagNumToAdd, avatarFileName);
	}

	/** A message the local user sent to a friend: updates that friend's row without an unread count. */
	public static void addChatMsgAlarmForLocal(Context context, String uid, String nickName, String avatarFileName, String content, int msgType)
	{
		AlarmsProvider p = MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider();
		if (p != null)
			p.addChatMessageAlarm(context, uid, nickName, avatarFileName
					, MessageExt.parseMessageContentPreview(context, content, msgType), 0);
	}

	/**
	 * As above for a burn-after-reading message (isReadDel 1): the list does not show its content.
	 */
	public static void addChatMsgAlarmForLocal(Context context, String uid, String nickName, String avatarFileName, String content, int msgType, int isReadDel)
	{
		if (isReadDel == 1)
		{
			AlarmsProvider p = MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider();
			if (p != null)
				p.addChatMessageAlarm(context, uid, nickName, avatarFileName, "[阅后即焚消息]", 0);
		}
		else
			addChatMsgAlarmForLocal(context, uid, nickName, avatarFileName, content, msgType);
	}

	/** A friend was just added: the new chat shows in the list. */
	public void addChatMsgAlarmForAddSuccess(Context context, String uid, String nickName, String avatarFileName)
	{
		putAlarm(context, ALARM_TYPE_FRIEND_CHAT, uid, nickName, "我们已经是好友了，开始聊天吧！", System.currentTimeMillis(), 1, avatarFileName);
	}

	/** Shows a friend's remark as the title of the chat row. */
	public void addChatMessageAlarmRemark(Context context, String uid, String remark)
	{
		AlarmDto d = getAlarmDto(ALARM_TYPE_FRIEND_CHAT, uid);
		if (d == null || TextUtils.isEmpty(remark))
			return;
		d.setTitle(remark);
		save(context, d);
		alarmsData.notifyObservers(null);
	}

	public void addATempChatMsgAlarm(Context context, int msgType, String uid, String nickName, String avatarFileName, String content, long timeStamp, int flagNumToAdd)
	{
		putAlarm(context, ALARM_TYPE_TEMP_CHAT, uid, nickName
				, MessageExt.parseMessageContentPreview(context, content, msgType)
				, timeStamp <= 0 ? System.currentTimeMillis() : timeStamp, flagNumToAdd, avatarFileName);
	}

	//----------------------------------------------------------------- 群聊

	/**
	 * A group message: the row shows "sender: preview"; an @ message naming the local user marks
	 * the row with extraString1 "1".
	 */
	public void addAGroupChatMsgAlarm(Context context, int msgType, String gid, String gName, String senderNickName, String content, long timeStamp, int flagNumToAdd)
	{
		String preview = MessageExt.parseMessageContentPreview(context, content, msgType);
		if (!TextUtils.isEmpty(senderNickName))
			preview = senderNickName + ": " + preview;
		String atMe = null;
		String myUid = localUid(context);
		if (msgType == 15 && myUid != null && flagNumToAdd > 0)
		{
			ATMessage at = ATMessage.fromJSON(content);
			if (at != null && at.getUserIds() != null && at.getUserIds().contains(myUid))
				atMe = "1";
		}
		AlarmDto old = getAlarmDto(ALARM_TYPE_GROUP_CHAT, gid);
		if (atMe == null && old != null)
			atMe = old.getExtraString1();
		putAlarm(context, ALARM_TYPE_GROUP_CHAT, gid, gName, preview
				, timeStamp <= 0 ? System.currentTimeMillis() : timeStamp, flagNumToAdd, atMe);
	}

	/** A message the local user sent to a group; returns the group's row. */
	public static AlarmDto addAGroupChatMsgAlarmForLocal(Context context, int msgType, String gid, String gName, String content)
	{
		AlarmsProvider p = MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider();
		if (p == null)
			return null;
		AlarmDto old = p.getAlarmDto(ALARM_TYPE_GROUP_CHAT, gid);
		return p.putAlarm(context, ALARM_TYPE_GROUP_CHAT, gid, gName
				, MessageExt.parseMessageContentPreview(context, content, msgType)
				, System.currentTimeMillis(), 0, old == null ? null : old.getExtraString1());
	}

	public void removeGroupChatMessageAlarm(String gid)
	{
		int index = getAlarmIndex(ALARM_TYPE_GROUP_CHAT, gid);
		if (index != -1)
			removeAlarm(context, index, true);
	}

	public boolean isGroupChatMessageAlwaysTop(String gid)
	{
		AlarmDto d = getAlarmDto(ALARM_TYPE_GROUP_CHAT, gid);
		return d != null && d.isAlwaysTop();
	}

	/** The world chat's single row (not in the list), shown by its own UI through the observer. */
	public void setBBSMsgAlarm(MsgBody4Group msg, int flagNumToAdd)
	{
		AlarmDto d = bbsAlarmData.getAlarm();
		if (d == null)
			d = new AlarmDto();
		d.setAlarmType(ALARM_TYPE_GROUP_CHAT);
		d.setDataId(msg.getF());
		d.setTitle(msg.getNickName());
		d.setAlarmContent(MessageExt.parseMessageContentPreview(context, msg.getM(), msg.getTy()));
		d.setDate(System.currentTimeMillis());
		d.setFlagNum(String.valueOf(Math.max(0, CommonUtils.getIntValue(d.getFlagNum(), 0)) + flagNumToAdd));
		bbsAlarmData.setAlarm(d);
	}

	//----------------------------------------------------------------- 加好友

	/** A friend request as a row of the verification list (not added to the conversation list). */
	public static AlarmDto constructAddFriendReqAlarm(Context context, String uid, String nickName, long time, String requesterJson, int flagNum)
	{
		AlarmDto d = new AlarmDto();
		d.setAlarmType(ALARM_TYPE_ADD_FRIEND_REQ);
		d.setDataId(uid);
		d.setTitle(nickName);
		d.setAlarmContent(nickName + "邀请您成为好友");
		d.setDate(time <= 0 ? System.currentTimeMillis() : time);
		d.setFlagNum(String.valueOf(flagNum));
		d.setExtraString1(requesterJson);
		return d;
	}

	/**
	 * The one "验证提醒" row for all pending friend requests, showing the latest requester.
	 *
	 * @param reqCount   number of requests this call reports
	 * @param notify     whether the list's observers are told
	 * @param accumulate true: the requests are new and add to the unread count; false: reqCount is
	 *                   the whole number still pending
	 */
	public void addAddFriendReqMergeAlarm(String uid, String nickName, long time, int reqCount, boolean notify, boolean accumulate)
	{
		AlarmDto old = getAlarmDto(ALARM_TYPE_ADD_FRIEND_REQ, null);
		int flag = accumulate ? (old == null ? 0 : Math.max(0, CommonUtils.getIntValue(old.getFlagNum(), 0))) + reqCount : reqCount;
		AlarmDto d = putAlarm(context, ALARM_TYPE_ADD_FRIEND_REQ, uid, "验证提醒", nickName + "邀请您成为好友"
				, time <= 0 ? System.currentTimeMillis() : time, 0, null, notify);
		d.setFlagNum(String.valueOf(flag));
		save(context, d);
		if (notify)
			alarmsData.notifyObservers(null);
	}

	public void resetAddFriendReqAlarmFlagNum()
	{
		AlarmDto d = getAlarmDto(ALARM_TYPE_ADD_FRIEND_REQ, null);
		if (d != null)
		{
			d.setFlagNum("0");
			save(context, d);
			alarmsData.notifyObservers(null);
		}
	}

	public void addAddFriendBeRejectAlarm(String uid, String nickName)
	{
		putAlarm(context, ALARM_TYPE_ADD_FRIEND_REJECT, uid, nickName, nickName + "拒绝了您的好友请求"
				, System.currentTimeMillis(), 1, null);
	}

	//----------------------------------------------------------------- 未读数、置顶、删除

	/**
	 * Adds delta to the unread count of the row (dataId null: the first row of that type), never
	 * below 0.
	 */
	public void accumulateFlagNum(int alarmType, String dataId, int delta)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d == null)
			return;
		d.setFlagNum(String.valueOf(Math.max(0, CommonUtils.getIntValue(d.getFlagNum(), 0) + delta)));
		save(context, d);
		alarmsData.notifyObservers(null);
	}

	/** Sets the unread count of the row (its chat was opened); clears a group's @ mark. */
	public void resetFlagNum(int alarmType, String dataId, int flagNum, boolean notify)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d == null)
			return;
		d.setFlagNum(String.valueOf(flagNum));
		if (alarmType == ALARM_TYPE_GROUP_CHAT)
			d.setExtraString1(null);
		save(context, d);
		if (notify)
			alarmsData.notifyObservers(null);
	}

	/** Marks the row read (count 0) or unread (count 1 if it was 0). */
	public void setupReadOrUnread(Context context, AlarmDto d, boolean read)
	{
		if (read)
			d.setFlagNum("0");
		else if (CommonUtils.getIntValue(d.getFlagNum(), 0) <= 0)
			d.setFlagNum("1");
		save(context, d);
		alarmsData.notifyObservers(null);
	}

	/** Pins or unpins the row and moves it to the head of its part of the list. */
	public void setAlwaysTop(Context context, boolean alwaysTop, AlarmDto d)
	{
		if (d == null)
			return;
		ArrayList<AlarmDto> list = alarmsData.getDataList();
		list.remove(d);
		d.setAlwaysTop(alwaysTop);
		list.add(alwaysTop ? 0 : countAlwaysTop(), d);
		save(context, d);
		alarmsData.notifyObservers(null);
	}

	public void removeAlarm(Context context, int index, boolean deleteFromDB)
	{
		removeAlarm(context, index, deleteFromDB, true, false);
	}

	/**
	 * @param notify            whether the list's observers are told
	 * @param deleteChatHistory also delete the friend's saved messages (a deleted friend's row)
	 */
	public void removeAlarm(Context context, int index, boolean deleteFromDB, boolean notify, boolean deleteChatHistory)
	{
		if (index < 0 || index >= alarmsData.getDataList().size())
			return;
		AlarmDto d = alarmsData.remove(index, notify);
		if (deleteFromDB)
		{
			String accountUid = localUid(context);
			AlarmsHistoryTable table = null;
			try
			{
				table = AlarmsHistoryTable.getInstance(context);
				table.open();
				if (accountUid != null)
					table.deleteHistory(accountUid, d.getAlarmType(), d.getDataId());
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				closeQuietly(table);
			}
		}
		if (deleteChatHistory && d.getAlarmType() == ALARM_TYPE_FRIEND_CHAT
				&& MyApplication.getInstance(context).getIMClientManager().getMessagesProvider() != null)
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().removeMessages(context, d.getDataId(), true);
	}

	/** Empties the list and the local user's saved rows. */
	public void removeAllAlarm(Context context)
	{
		alarmsData.clear();
		String accountUid = localUid(context);
		if (accountUid == null)
			return;
		AlarmsHistoryTable table = null;
		try
		{
			table = AlarmsHistoryTable.getInstance(context);
			table.open();
			table.deleteAllHistory(accountUid);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			closeQuietly(table);
		}
	}

	//----------------------------------------------------------------- 内部

	private AlarmDto putAlarm(Context context, int alarmType, String dataId, String title, String content
			, long date, int flagNumToAdd, String extraString1)
	{
		return putAlarm(context, alarmType, dataId, title, content, date, flagNumToAdd, extraString1, true);
	}

	/**
	 * Updates the row of this type and dataId (type 1 has one row whatever the dataId) or makes
	 * it, moves it to the head of its part, saves it and tells the observers if notify.
	 */
	private AlarmDto putAlarm(Context context, int alarmType, String dataId, String title, String content
			, long date, int flagNumToAdd, String extraString1, boolean notify)
	{
		int index = getAlarmIndex(alarmType, alarmType == ALARM_TYPE_ADD_FRIEND_REQ ? null : dataId);
		AlarmDto d;
		if (index == -1)
		{
			d = new AlarmDto();
			d.setAlarmType(alarmType);
			d.setFlagNum("0");
		}
		else
		{
			d = alarmsData.remove(index, false);
		}
		d.setDataId(dataId);
		if (!TextUtils.isEmpty(title))
			d.setTitle(title);
		d.setAlarmContent(content);
		d.setDate(date);
		d.setFlagNum(String.valueOf(Math.max(0, CommonUtils.getIntValue(d.getFlagNum(), 0)) + Math.max(0, flagNumToAdd)));
		if (!TextUtils.isEmpty(extraString1) || alarmType == ALARM_TYPE_GROUP_CHAT)
			d.setExtraString1(extraString1);
		alarmsData.add(d.isAlwaysTop() ? 0 : countAlwaysTop(), d, notify);
		save(context, d);
		return d;
	}

	private int countAlwaysTop()
	{
		int n = 0;
		for (AlarmDto d : alarmsData.getDataList())
			if (d.isAlwaysTop())
				n++;
		return n;
	}

	private void save(Context context, AlarmDto d)
	{
		String accountUid = localUid(context);
		if (accountUid == null)
			return;
		AlarmsHistoryTable table = null;
		try
		{
			table = AlarmsHistoryTable.getInstance(context);
			table.open();
			table.insertHistory(accountUid, d);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			closeQuietly(table);
		}
	}

	private static String localUid(Context context)
	{
		RosterElementEntity u = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		return u == null ? null : u.getUser_uid();
	}

	private static void closeQuietly(AlarmsHistoryTable table)
	{
		if (table != null)
		{
			try
			{
				table.close();
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}

	/** The world chat's row and the one observer (its UI) told of each change. */
	public static class BBSAlarmData
	{
		private AlarmDto alarm;
		private Observer observer;

		public void setObserver(Observer observer)
		{
			this.observer = observer;
		}

		AlarmDto getAlarm()
		{
			return alarm;
		}

		void setAlarm(AlarmDto alarm)
		{
			this.alarm = alarm;
			if (observer != null)
				observer.update(null, alarm);
		}

		/** The world chat was opened: no unread messages left. */
		public void resetFlagNum()
		{
			if (alarm != null)
			{
				alarm.setFlagNum("0");
				setAlarm(alarm);
			}
		}
	}
}
