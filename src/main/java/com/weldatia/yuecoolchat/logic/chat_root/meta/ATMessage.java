package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * An @ message (ty 15): the text and the uids it names.
 */
public class ATMessage implements Serializable
{
	private String content;
	private List<String> userIds;

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public List<String> getUserIds()
	{
		return userIds;
	}

	public void setUserIds(List<String> userIds)
	{
		this.userIds = userIds;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static ATMessage fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, ATMessage.class);
	}
}
