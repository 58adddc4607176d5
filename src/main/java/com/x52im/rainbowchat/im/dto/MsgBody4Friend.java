package com.x52im.rainbowchat.im.dto;

/**
 * Body of a one-to-one chat message.
 */
public class MsgBody4Friend extends MsgBodyRoot
{
	public static MsgBody4Friend constructFriendChatMsgBody(String fromUid, String toUid, String msg, int ty)
	{
		MsgBody4Friend mb = new MsgBody4Friend();
		mb.setF(fromUid);
		mb.setT(toUid);
		mb.setM(msg);
		mb.setTy(ty);
		return mb;
	}
}
