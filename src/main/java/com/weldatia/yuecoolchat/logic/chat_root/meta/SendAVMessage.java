package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A call record (ty 20): call type (0 video, else voice), how it ended (1 cancelled, 2 refused,
 * 3 busy, 4 talked) and the talk time shown.
 */
public class SendAVMessage implements Serializable
{
	private int callType;
	private int callState;
	private String callTime;

	public int getCallType()
	{
		return callType;
	}

	public int getCallState()
	{
		return callState;
	}

	public String getCallTime()
	{
		return callTime;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static SendAVMessage fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, SendAVMessage.class);
	}
}
