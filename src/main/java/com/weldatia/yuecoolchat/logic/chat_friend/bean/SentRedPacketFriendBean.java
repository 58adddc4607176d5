package com.weldatia.yuecoolchat.logic.chat_friend.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A red packet or transfer as the server created it (ty 10, 17 bodies): order, greetings,
 * wording, type (1 normal, 2 lucky, 3 password, 4 transfer), sender and whether it was opened.
 */
public class SentRedPacketFriendBean implements Serializable
{
	private String orderId;
	private String greetings;
	private String word;
	private int type;
	private String userId;
	private int isOpen;

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getGreetings()
	{
		return greetings;
	}

	public void setGreetings(String greetings)
	{
		this.greetings = greetings;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public int getIsOpen()
	{
		return isOpen;
	}

	public void setIsOpen(int isOpen)
	{
		this.isOpen = isOpen;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static SentRedPacketFriendBean fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, SentRedPacketFriendBean.class);
	}
}
