package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A notice message (ty 11 recall, 12 silence): the text shown, who it is about, and the
 * fingerprint (uuid) of the message it acts on.
 */
public class PushMessage implements Serializable
{
	private String msg;
	private String senderId;
	private String sendId;
	private String uuid;
	private String adminId;
	private boolean banned;

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getSenderId()
	{
		return senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public String getSendId()
	{
		return sendId;
	}

	public void setSendId(String sendId)
	{
		this.sendId = sendId;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getAdminId()
	{
		return adminId;
	}

	public void setAdminId(String adminId)
	{
		this.adminId = adminId;
	}

	public void setBanned(boolean banned)
	{
		this.banned = banned;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static PushMessage fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, PushMessage.class);
	}
}
