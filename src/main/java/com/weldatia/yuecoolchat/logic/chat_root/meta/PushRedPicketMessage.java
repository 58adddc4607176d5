package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A red packet or transfer was claimed (ty 13, 18): who sent it, who claimed it, and which.
 */
public class PushRedPicketMessage implements Serializable
{
	private String redId;
	private String sendId;
	private String sendName;
	private String receiveId;
	private String receiveName;
	private String senderId;
	private String uuid;
	private String msg;

	public void setRedId(String redId)
	{
		this.redId = redId;
	}

	public String getSendId()
	{
		return sendId;
	}

	public void setSendId(String sendId)
	{
		this.sendId = sendId;
	}

	public String getSendName()
	{
		return sendName;
	}

	public void setSendName(String sendName)
	{
		this.sendName = sendName;
	}

	public String getReceiveId()
	{
		return receiveId;
	}

	public void setReceiveId(String receiveId)
	{
		this.receiveId = receiveId;
	}

	public String getReceiveName()
	{
		return receiveName;
	}

	public void setReceiveName(String receiveName)
	{
		this.receiveName = receiveName;
	}

	public String getSenderId()
	{
		return senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static PushRedPicketMessage fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, PushRedPicketMessage.class);
	}
}
