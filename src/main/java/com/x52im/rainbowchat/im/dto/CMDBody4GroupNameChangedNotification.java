package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/**
 * Told to the members when a group is renamed (typeu 51).
 */
public class CMDBody4GroupNameChangedNotification implements Serializable
{
	protected String gid = null;
	protected String nnewGroupName = null;
	protected String notificationContent = null;

	public String getGid()
	{
		return gid;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public String getNnewGroupName()
	{
		return nnewGroupName;
	}

	public void setNnewGroupName(String nnewGroupName)
	{
		this.nnewGroupName = nnewGroupName;
	}

	public String getNotificationContent()
	{
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent)
	{
		this.notificationContent = notificationContent;
	}
}
