package com.x52im.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * What a new user fills in to register.
 */
public class UserRegisterDTO implements Serializable
{
	protected String nickname;
	/** The account name. */
	protected String user_mail;
	protected String user_psw;
	/** "1" man, "0" woman. */
	protected String user_sex;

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

	public String getUser_psw()
	{
		return user_psw;
	}

	public void setUser_psw(String user_psw)
	{
		this.user_psw = user_psw;
	}

	public String getUser_sex()
	{
		return user_sex;
	}

	public void setUser_sex(String user_sex)
	{
		this.user_sex = user_sex;
	}


}
