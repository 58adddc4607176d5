/*
 * Carries one group member's ids, names and avatar file name as strings, plus a list-selection
 * flag that exists only on the client.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * One member of a group. Travels as JSON with these field names.
 */
public class GroupMemberEntity implements Serializable
{
	protected String g_id;
	protected String user_uid;
	protected String nickname;
	/**
	 * Kept separate from nickname, so both the general nickname and the one used in this group are
	 * available.
	 */
	protected String nickname_ingroup;
	protected String userAvatarFileName;

	public String getG_id()
	{
		return g_id;
	}

	public void setG_id(String g_id)
	{
		this.g_id = g_id;
	}

	public String getUser_uid()
	{
		return user_uid;
	}

	public void setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getNickname_ingroup()
	{
		return nickname_ingroup;
	}

	public void setNickname_ingroup(String nickname_ingroup)
	{
		this.nickname_ingroup = nickname_ingroup;
	}

	public String getUserAvatarFileName()
	{
		return userAvatarFileName;
	}

	public void setUserAvatarFileName(String userAvatarFileName)
	{
		this.userAvatarFileName = userAvatarFileName;
	}

	/** Chosen in a member list; never sent. */
	protected transient boolean selected = false;

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Because the field is transient, Java serialization leaves it out and a deserialized copy
	 * comes back false.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

}
