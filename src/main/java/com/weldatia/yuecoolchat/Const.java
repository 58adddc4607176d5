package com.weldatia.yuecoolchat;

/**
 * Chat kinds handed between the chat screens and the send/resend helpers. Friend and group match
 * the server's offline chat_type ("1" friend, "2" group).
 */
public class Const
{
	public static final String CHAT_TYPE_FREIDN$CHAT = "1";
	public static final String CHAT_TYPE_GROUP$CHAT = "2";
	public static final String CHAT_TYPE_GUEST$CHAT = "3";
}
