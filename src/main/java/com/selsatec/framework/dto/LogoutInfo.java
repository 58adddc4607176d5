package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * What the client tells the server when a user logs out.
 */
public class LogoutInfo implements Serializable
{
	private String uid = null;
	private String deviceInfo = null;
	/** "0" is Android. */
	private String osType = null;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public String getOsType()
	{
		return osType;
	}

	public void setOsType(String osType)
	{
		this.osType = osType;
	}
}
