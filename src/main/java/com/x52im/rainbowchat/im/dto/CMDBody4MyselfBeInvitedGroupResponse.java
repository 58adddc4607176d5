package com.x52im.rainbowchat.im.dto;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;

/**
 * Told to a user added to a group (typeu 46): the group, and who was added (inviteBeUid,
 * initveBeNickName).
 */
public class CMDBody4MyselfBeInvitedGroupResponse extends GroupEntity
{
	protected String inviteBeUid = null;
	protected String initveBeNickName = null;

	public String getInviteBeUid()
	{
		return inviteBeUid;
	}

	public void setInviteBeUid(String inviteBeUid)
	{
		this.inviteBeUid = inviteBeUid;
	}

	public String getInitveBeNickName()
	{
		return initveBeNickName;
	}

	public void setInitveBeNickName(String initveBeNickName)
	{
		this.initveBeNickName = initveBeNickName;
	}
}
