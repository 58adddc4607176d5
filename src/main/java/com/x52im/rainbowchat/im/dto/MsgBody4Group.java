package com.x52im.rainbowchat.im.dto;

import com.weldatia.yuecoolchat.logic.bean.MsgTypes;

/**
 * Body of a group chat message: t is the group id, nickName the sender's name.
 */
public class MsgBody4Group extends MsgBodyRoot
{
	/** Sender id of messages the system writes into a group. */
	public static final String SYSTEM_SENDER_UID = "0";

	protected String nickName = null;

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public static MsgBody4Group constructGroupChatMsgBody(int ty, String fromUid, String fromNickName, String gid, String msg)
	{
		MsgBody4Group mb = new MsgBody4Group();
		mb.setTy(ty);
		mb.setF(fromUid);
		mb.setNickName(fromNickName);
		mb.setT(gid);
		mb.setM(msg);
		return mb;
	}

	/** A system notice (type TYPE_SYSTEAM$INFO) shown in the group's chat. */
	public static MsgBody4Group constructGroupSystenMsgBody(String gid, String text)
	{
		return constructGroupChatMsgBody(MsgTypes.TYPE_SYSTEAM$INFO, SYSTEM_SENDER_UID, null, gid, text);
	}
}
