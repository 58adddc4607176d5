package com.weldatia.yuecoolchat.logic.chat_friend.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A reply message (ty 19): the new text and the text replied to.
 */
public class ReplyBean implements Serializable
{
	private String msg;
	private String reply;

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getReply()
	{
		return reply;
	}

	public void setReply(String reply)
	{
		this.reply = reply;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static ReplyBean fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, ReplyBean.class);
	}
}
