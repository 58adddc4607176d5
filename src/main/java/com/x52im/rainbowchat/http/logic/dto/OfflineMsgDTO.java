package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * A stored chat message fetched from the HTTP server after the user comes online.
 */
public class OfflineMsgDTO implements Serializable
{
	/** "1" friend chat, "2" group chat. */
	protected String chat_type;
	/** The message body type (ty). */
	protected int msg_type;
	/** Sender. */
	protected String user_uid;
	/** Receiver. */
	protected String friend_user_uid;
	/** Sender's nickname (group messages). */
	protected String nickName;
	protected String group_id;
	protected String group_name;
	protected String msg_content;
	/** When it was sent (ms, as text). */
	protected String history_time2;

	public String getChat_type()
	{
		return chat_type;
	}

	public void setChat_type(String chat_type)
	{
		this.chat_type = chat_type;
	}

	public int getMsg_type()
	{
		return msg_type;
	}

	public void setMsg_type(int msg_type)
	{
		this.msg_type = msg_type;
	}

	public String getUser_uid()
	{
		return user_uid;
	}

	public void setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
	}

	public String getFriend_user_uid()
	{
		return friend_user_uid;
	}

	public void setFriend_user_uid(String friend_user_uid)
	{
		this.friend_user_uid = friend_user_uid;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getGroup_id()
	{
		return group_id;
	}

	public void setGroup_id(String group_id)
	{
		this.group_id = group_id;
	}

	public String getGroup_name()
	{
		return group_name;
	}

	public void setGroup_name(String group_name)
	{
		this.group_name = group_name;
	}

	public String getMsg_content()
	{
		return msg_content;
	}

	public void setMsg_content(String msg_content)
	{
		this.msg_content = msg_content;
	}

	public String getHistory_time2()
	{
		return history_time2;
	}

	public void setHistory_time2(String history_time2)
	{
		this.history_time2 = history_time2;
	}


}
