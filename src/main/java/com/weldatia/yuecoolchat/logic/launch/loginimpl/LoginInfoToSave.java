/*
 * Holds a login name, password, token and auto-login flag, and converts them to and from JSON with
 * Gson. fromJSON logs a parse error and returns null instead of throwing.
 */
package com.weldatia.yuecoolchat.logic.launch.loginimpl;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 一些可复用的信息：保存、转成 Json、从 Json 中解析等.
 */
public class LoginInfoToSave implements Serializable
{
	public static final String TAG = LoginInfoToSave.class.getSimpleName();

	private String loginName = null;
	private String loginPsw = null;
	/**
	 * The constructor never sets autoLogin. Because the class has no no-argument constructor, Gson
	 * builds objects without running field initializers, so JSON without an autoLogin key yields
	 * false, not true.
	 */
	private boolean autoLogin = true;
	private String token = null;

	public LoginInfoToSave(String loginName, String loginPsw, String token)
	{
		this.loginName = loginName;
		this.loginPsw = loginPsw;
		this.token = token;
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public void setLoginPsw(String loginPsw)
	{
		this.loginPsw = loginPsw;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getLoginPsw()
	{
		return loginPsw;
	}

	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	/**
	 * 将此类对象转成JSON字符串。
	 *
	 * @param lih LoginInfoToSave对象
	 * @return LoginInfoToSave对象JSON字符串
	 */
	public static String toJSON(LoginInfoToSave lih)
	{
		return new Gson().toJson(lih);
	}

	/**
	 * 将JSON字符串转成LoginInfoToSave对象。
	 *
	 * @param gsonStr LoginInfoToSave对象JSON字符串
	 * @return LoginInfoToSave对象
	 */
	public static LoginInfoToSave fromJSON(String gsonStr)
	{
		try
		{
			Gson gson = new Gson();
			return gson.fromJson(gsonStr, LoginInfoToSave.class);
		}
		catch (Exception e)
		{
			// Malformed JSON is logged and turned into null. A null input string already makes
			// Gson return null without reaching this catch.
			Log.w(TAG, e);
		}
		return null;
	}

}
