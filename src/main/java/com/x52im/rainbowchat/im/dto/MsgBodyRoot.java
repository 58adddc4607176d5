package com.x52im.rainbowchat.im.dto;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * The JSON body of an IM chat message: the sender (f), the receiver (t), the content (m) and
 * the content type (ty, see MsgType). m2 and m3 carry extras (m3 is the sending platform, e.g.
 * "android").
 */
public class MsgBodyRoot implements Serializable
{
	protected String f = null;
	protected String t = null;
	protected String m = null;
	protected int ty = 0;
	protected String m2 = null;
	protected String m3 = null;

	public String getF()
	{
		return f;
	}

	public void setF(String f)
	{
		this.f = f;
	}

	public String getT()
	{
		return t;
	}

	public void setT(String t)
	{
		this.t = t;
	}

	public String getM()
	{
		return m;
	}

	public void setM(String m)
	{
		this.m = m;
	}

	public int getTy()
	{
		return ty;
	}

	public void setTy(int ty)
	{
		this.ty = ty;
	}

	public String getM2()
	{
		return m2;
	}

	public void setM2(String m2)
	{
		this.m2 = m2;
	}

	public String getM3()
	{
		return m3;
	}

	public void setM3(String m3)
	{
		this.m3 = m3;
	}

	/**
	 * Reads a message body from its JSON text; null when the text is not valid JSON.
	 */
	public static MsgBodyRoot parseFromSender(String s)
	{
		try
		{
			return new Gson().fromJson(s, MsgBodyRoot.class);
		}
		catch (JsonSyntaxException e)
		{
			return null;
		}
	}
}
