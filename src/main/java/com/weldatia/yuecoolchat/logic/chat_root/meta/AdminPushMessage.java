package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Admins were set (type 0) or removed (type 1) in a group (ty 14).
 */
public class AdminPushMessage implements Serializable
{
	private List<String> userIds;
	private List<String> nicNames;
	private int type;

	public void setUserIds(List<String> userIds)
	{
		this.userIds = userIds;
	}

	public List<String> getNicNames()
	{
		return nicNames;
	}

	public void setNicNames(List<String> nicNames)
	{
		this.nicNames = nicNames;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static AdminPushMessage fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, AdminPushMessage.class);
	}
}
