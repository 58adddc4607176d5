package com.x52im.rainbowchat.im.dto;

/**
 * Body of a temporary chat message from someone who is not a friend.
 */
public class MsgBody4Guest extends MsgBodyRoot
{
	protected String nickName = null;
	protected String userAvatarFileName = null;

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getUserAvatarFileName()
	{
		return userAvatarFileName;
	}

	public void setUserAvatarFileName(String userAvatarFileName)
	{
		this.userAvatarFileName = userAvatarFileName;
	}

	public static MsgBody4Guest constructGuestChatMsgBody(int ty, String fromUid, String fromNickName, String toUid, String msg)
	{
		MsgBody4Guest mb = new MsgBody4Guest();
		mb.setTy(ty);
		mb.setF(fromUid);
		mb.setNickName(fromNickName);
		mb.setT(toUid);
		mb.setM(msg);
		return mb;
	}
}
