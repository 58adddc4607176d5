/*
 * Supplies HTTP services by name from one lazily created factory. getInstance sets the inherited
 * failure tip text and builds the factory on its first call. getService returns a registered
 * service, creating and registering the JSON service for "default_service" on its first request.
 */
package com.weldatia.yuecoolchat.network.http;

import com.selsatec.android.HttpService4A;
import com.selsatec.android.HttpServiceFactory4A;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;

/**
 * HTTP API 服务工厂，按服务名提供 JSON 实现的 HTTP 服务。
 */
public class HttpServiceFactory4AJASONImpl extends HttpServiceFactory4A
{
	private static HttpServiceFactory4AJASONImpl instance;

	public static HttpServiceFactory4AJASONImpl getInstance()
	{
		if (instance == null)
		{
			// Runs only on the first call, together with creating the instance.
			defaultTipMsgIfFail = MyApplication.getInstance2().getString(R.string.general_network_faild);
			instance = new HttpServiceFactory4AJASONImpl();
		}
		return instance;
	}

	@Override
	public HttpService4A getService(String serviceName)
	{
		HttpService4A service = (HttpService4A) getServiceInstances().get(serviceName);
		if (service == null)
		{
			// 默认服务首次使用时才创建并登记
			if ("default_service".equals(serviceName))
			{
				// The host comes from the rest_host string resource.
				service = new HttpServiceJASONImpl(serviceName, MyApplication.getInstance2().getString(R.string.rest_host), "rest_post");
				addServices(serviceName, service);
			}
		}
		// Any other name that was never registered yields null.
		return service;
	}
}
