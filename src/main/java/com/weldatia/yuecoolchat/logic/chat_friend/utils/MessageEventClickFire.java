package com.weldatia.yuecoolchat.logic.chat_friend.utils;

/**
 * EventBus event: a burn-after-reading message is to go ("delete"), given by its list position
 * (-1 when the peer read it) and fingerprint.
 */
public class MessageEventClickFire
{
	public String event;
	public int pos;
	public String fbId;

	public MessageEventClickFire(String event, int pos, String fbId)
	{
		this.event = event;
		this.pos = pos;
		this.fbId = fbId;
	}
}
