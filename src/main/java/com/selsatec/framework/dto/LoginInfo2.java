/*
 * Serializable holder with getters and setters only; both fields start null, and nothing checks
 * what is set.
 */
package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * Account name and password of one login attempt.
 */
public class LoginInfo2 implements Serializable
{
	private String loginName = null;
	private String loginPsw = null;

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getLoginPsw()
	{
		return loginPsw;
	}

	public void setLoginPsw(String loginPsw)
	{
		this.loginPsw = loginPsw;
	}
}
