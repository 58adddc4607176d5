package com.weldatia.yuecoolchat.logic.alarm.meta;

import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;

import java.io.Serializable;

/**
 * One row of the conversation ("消息") list. alarmType: 1 friend requests (merged), 2 friend
 * request rejected, 4 chat with a friend, 6 help, 7 FAQ, 8 temporary chat, 9 group chat. dataId is
 * the uid or gid, flagNum the unread count as text. extraString1 holds the avatar file name for
 * chats, "1" when a group message mentions me, or the requester's JSON for a friend request.
 */
public class AlarmDto implements Serializable
{
	private int alarmType;
	private String dataId;
	private String title;
	private String alarmContent;
	/** 时间戳（毫秒） */
	private long date;
	private String flagNum = "0";
	private String extraString1;
	private boolean alwaysTop = false;
	/** 界面上是否被选中（不存库） */
	private boolean selected = false;

	public int getAlarmType()
	{
		return alarmType;
	}

	public void setAlarmType(int alarmType)
	{
		this.alarmType = alarmType;
	}

	public String getDataId()
	{
		return dataId;
	}

	public void setDataId(String dataId)
	{
		this.dataId = dataId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAlarmContent()
	{
		return alarmContent;
	}

	public void setAlarmContent(String alarmContent)
	{
		this.alarmContent = alarmContent;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	/** The time in the short form the chat screens use (e.g. a clock time for today). */
	public String getDateHuman()
	{
		return TimeToolKit.getTimeStringAutoShort2(TimeToolKit.getDateTime(date), true, true);
	}

	public String getFlagNum()
	{
		return flagNum;
	}

	public void setFlagNum(String flagNum)
	{
		this.flagNum = flagNum;
	}

	public String getExtraString1()
	{
		return extraString1;
	}

	public void setExtraString1(String extraString1)
	{
		this.extraString1 = extraString1;
	}

	public boolean isAlwaysTop()
	{
		return alwaysTop;
	}

	public void setAlwaysTop(boolean alwaysTop)
	{
		this.alwaysTop = alwaysTop;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
