package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;
import java.util.Observer;

/**
 * A user as the HTTP and IM servers describe it: the local user, a friend, or someone
 * asking to be one. Travels as JSON with these field names.
 */
public class RosterElementEntity implements Serializable
{
	protected String user_uid;
	protected String nickname;
	/** The account name. */
	protected String user_mail;
	/** "1" man, "0" woman. */
	protected String user_sex;
	protected String userAvatarFileName;
	/** The signature line. */
	protected String whatsUp;
	protected String userDesc;
	protected String userType;
	/** Friend limit of the account, as text. */
	protected String maxFriend;
	/** The local user's note on this friend. */
	protected String remark;
	protected String register_time;
	/** Timestamp of the latest login (ms, as text). */
	protected String latest_login_time;
	/** Login token of the local user, for the IM server. */
	protected String token;
	/** Extra text of a friend request (e.g. "申请入群"). */
	protected String ex1;
	/** Time of a friend request (ms, as text). */
	protected String ex10;
	/** Group id of a group-join request. */
	protected String ex14;
	/** "2" when the request is a group-join request. */
	protected String ex15;

	public String getUser_uid()
	{
		return user_uid;
	}

	public void setUser_uid(String user_uid)
	{
		this.user_uid = user_uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getUser_mail()
	{
		return user_mail;
	}

	public void setUser_mail(String user_mail)
	{
		this.user_mail = user_mail;
	}

	public String getUser_sex()
	{
		return user_sex;
	}

	public void setUser_sex(String user_sex)
	{
		this.user_sex = user_sex;
	}

	public String getUserAvatarFileName()
	{
		return userAvatarFileName;
	}

	public void setUserAvatarFileName(String userAvatarFileName)
	{
		this.userAvatarFileName = userAvatarFileName;
	}

	public String getWhatsUp()
	{
		return whatsUp;
	}

	public void setWhatsUp(String whatsUp)
	{
		this.whatsUp = whatsUp;
	}

	public String getUserDesc()
	{
		return userDesc;
	}

	public void setUserDesc(String userDesc)
	{
		this.userDesc = userDesc;
	}

	public String getUserType()
	{
		return userType;
	}

	public void setUserType(String userType)
	{
		this.userType = userType;
	}

	public String getMaxFriend()
	{
		return maxFriend;
	}

	public void setMaxFriend(String maxFriend)
	{
		this.maxFriend = maxFriend;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getRegister_time()
	{
		return register_time;
	}

	public void setRegister_time(String register_time)
	{
		this.register_time = register_time;
	}

	public String getLatest_login_time()
	{
		return latest_login_time;
	}

	public void setLatest_login_time(String latest_login_time)
	{
		this.latest_login_time = latest_login_time;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getEx1()
	{
		return ex1;
	}

	public void setEx1(String ex1)
	{
		this.ex1 = ex1;
	}

	public String getEx10()
	{
		return ex10;
	}

	public void setEx10(String ex10)
	{
		this.ex10 = ex10;
	}

	public String getEx14()
	{
		return ex14;
	}

	public void setEx14(String ex14)
	{
		this.ex14 = ex14;
	}

	public String getEx15()
	{
		return ex15;
	}

	public void setEx15(String ex15)
	{
		this.ex15 = ex15;
	}

	/** 1 online, 0 offline. */
	protected int liveStatus = 0;

	/** Told of every friend going on- or offline, with String[]{uid, "1"|"0", nickname}. */
	private static Observer liveStatusChangeObs = null;

	public static void setLiveStatusChangeObs(Observer liveStatusChangeObs)
	{
		RosterElementEntity.liveStatusChangeObs = liveStatusChangeObs;
	}

	public int getLiveStatus()
	{
		return liveStatus;
	}

	/** Sets the live status and tells the live-status observer. */
	public void setLiveStatus(int liveStatus)
	{
		this.liveStatus = liveStatus;
		Observer obs = liveStatusChangeObs;
		if (obs != null)
			obs.update(null, new String[]{user_uid, String.valueOf(liveStatus), nickname});
	}

	public boolean isOnline()
	{
		return liveStatus == 1;
	}

	public void online()
	{
		setLiveStatus(1);
	}

	public void offline()
	{
		setLiveStatus(0);
	}

	public boolean isMan()
	{
		return "1".equals(user_sex);
	}

}
