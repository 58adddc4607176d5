package com.weldatia.yuecoolchat.network.http;

import com.selsatec.android.HttpService4A;

/**
 * The JSON REST service (see HttpRestHelper for what goes over it): requests are POSTed as JSON
 * to serverUrl + serviceAction.
 */
public class HttpServiceJASONImpl extends HttpService4A
{
	public HttpServiceJASONImpl(String serviceName, String serverUrl, String serviceAction)
	{
		super(serviceName, serverUrl, serviceAction);
	}
}
