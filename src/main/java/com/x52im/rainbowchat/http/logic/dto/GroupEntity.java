/*
 * Holds one group's fields as strings with getters and setters. It also has an in-place update()
 * that overwrites every field from another instance, and a check for the fixed world chat id.
 */
package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * A group chat as the servers describe it. Travels as JSON with these field names.
 */
public class GroupEntity implements Serializable
{
	/**
	 * Every field is a String, including ids, counts and times, so any numeric use needs parsing
	 * by the caller.
	 */
	protected String g_id;
	protected String g_name;
	protected String g_owner_user_uid;
	protected String g_owner_name;
	/** Member count, as text. */
	protected String g_member_count;
	protected String g_notice;
	protected String g_notice_updatetime;
	protected String g_notice_updateuid;
	protected String g_notice_updatenick;
	/** The local user's nickname in this group. */
	protected String nickname_ingroup;
	protected String create_time;

	/**
	 * The getters and setters below map one to one onto the fields, with no checks or conversion.
	 */
	public String getG_id()
	{
		return g_id;
	}

	public void setG_id(String g_id)
	{
		this.g_id = g_id;
	}

	public String getG_name()
	{
		return g_name;
	}

	public void setG_name(String g_name)
	{
		this.g_name = g_name;
	}

	public String getG_owner_user_uid()
	{
		return g_owner_user_uid;
	}

	public void setG_owner_user_uid(String g_owner_user_uid)
	{
		this.g_owner_user_uid = g_owner_user_uid;
	}

	public String getG_owner_name()
	{
		return g_owner_name;
	}

	public void setG_owner_name(String g_owner_name)
	{
		this.g_owner_name = g_owner_name;
	}

	public String getG_member_count()
	{
		return g_member_count;
	}

	public void setG_member_count(String g_member_count)
	{
		this.g_member_count = g_member_count;
	}

	public String getG_notice()
	{
		return g_notice;
	}

	public void setG_notice(String g_notice)
	{
		this.g_notice = g_notice;
	}

	public String getG_notice_updatetime()
	{
		return g_notice_updatetime;
	}

	public void setG_notice_updatetime(String g_notice_updatetime)
	{
		this.g_notice_updatetime = g_notice_updatetime;
	}

	public String getG_notice_updateuid()
	{
		return g_notice_updateuid;
	}

	public void setG_notice_updateuid(String g_notice_updateuid)
	{
		this.g_notice_updateuid = g_notice_updateuid;
	}

	public String getG_notice_updatenick()
	{
		return g_notice_updatenick;
	}

	public void setG_notice_updatenick(String g_notice_updatenick)
	{
		this.g_notice_updatenick = g_notice_updatenick;
	}

	public String getNickname_ingroup()
	{
		return nickname_ingroup;
	}

	public void setNickname_ingroup(String nickname_ingroup)
	{
		this.nickname_ingroup = nickname_ingroup;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	/** Copies every field of other into this group, keeping this object (which others may hold). */
	public void update(GroupEntity other)
	{
		// other must not be null. Every reference, null ones included, replaces this object's
		// field, so an incomplete other blanks the fields it lacks.
		this.g_id = other.g_id;
		this.g_name = other.g_name;
		this.g_owner_user_uid = other.g_owner_user_uid;
		this.g_owner_name = other.g_owner_name;
		this.g_member_count = other.g_member_count;
		this.g_notice = other.g_notice;
		this.g_notice_updatetime = other.g_notice_updatetime;
		this.g_notice_updateuid = other.g_notice_updateuid;
		this.g_notice_updatenick = other.g_notice_updatenick;
		this.nickname_ingroup = other.nickname_ingroup;
		this.create_time = other.create_time;
	}

	/** Id of the world chat room every user is in. */
	public static final String WORLD_CHAT_GID = "-1";

	/** Whether gid is the world chat room. */
	public static boolean isWorldChat(String gid)
	{
		// Calling equals on the constant makes a null gid return false instead of throwing.
		return WORLD_CHAT_GID.equals(gid);
	}

}
