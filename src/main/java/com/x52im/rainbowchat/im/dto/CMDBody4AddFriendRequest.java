package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/**
 * An add-friend request the client sends to the IM server (typeu 5).
 */
public class CMDBody4AddFriendRequest implements Serializable
{
	protected String localUserUid = null;
	protected String friendUserUid = null;
	protected String desc = null;

	public String getLocalUserUid()
	{
		return localUserUid;
	}

	public void setLocalUserUid(String localUserUid)
	{
		this.localUserUid = localUserUid;
	}

	public String getFriendUserUid()
	{
		return friendUserUid;
	}

	public void setFriendUserUid(String friendUserUid)
	{
		this.friendUserUid = friendUserUid;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}
}
