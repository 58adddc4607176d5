package com.selsatec.android;

import java.util.HashMap;

/**
 * Registry of the app's HTTP services by name. Subclasses say how a named service is created.
 */
public abstract class HttpServiceFactory4A
{
	/** Message shown to the user when a call to a service fails. */
	public static String defaultTipMsgIfFail = "网络请求失败，请稍后重试";

	private final HashMap<String, HttpService4A> serviceInstances = new HashMap<String, HttpService4A>();

	/** The services registered so far, by key. */
	public HashMap<String, HttpService4A> getServiceInstances()
	{
		return serviceInstances;
	}

	/** Registers a service under a key. */
	public void addServices(String key, HttpService4A service)
	{
		serviceInstances.put(key, service);
	}

	/** The service of the given name, created on first use. */
	public abstract HttpService4A getService(String serviceName);
}
