package com.x52im.rainbowchat.im.dto;

import java.io.Serializable;

/**
 * The answer to an add-friend request (typeu 8 accept, 9 reject): who answers (localUserUid,
 * localUserNickName) to whose request (srcUserUid).
 */
public class CMDBody4ProcessFriendRequest implements Serializable
{
	protected String localUserUid = null;
	protected String srcUserUid = null;
	protected String localUserNickName = null;

	public String getLocalUserUid()
	{
		return localUserUid;
	}

	public void setLocalUserUid(String localUserUid)
	{
		this.localUserUid = localUserUid;
	}

	public String getSrcUserUid()
	{
		return srcUserUid;
	}

	public void setSrcUserUid(String srcUserUid)
	{
		this.srcUserUid = srcUserUid;
	}

	public String getLocalUserNickName()
	{
		return localUserNickName;
	}

	public void setLocalUserNickName(String localUserNickName)
	{
		this.localUserNickName = localUserNickName;
	}
}
