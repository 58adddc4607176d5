package com.selsatec.android;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.framework.dto.DataFromServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP service: a request is POSTed as JSON to rootUrl + serviceName, and the reply body, a
 * JSON object {"success":true|false,"returnValue":...}, becomes the call's DataFromServer (a
 * returnValue that is not a string is handed on as its JSON text).
 */
public class HttpService4A
{
	private static final String TAG = HttpService4A.class.getSimpleName();

	private final String name;
	private final String rootUrl;
	private final String serviceName;

	/**
	 * @param name        the name the service is known by in its factory
	 * @param rootUrl     base URL, ending with "/"
	 * @param serviceName path of the service under rootUrl
	 */
	public HttpService4A(String name, String rootUrl, String serviceName)
	{
		this.name = name;
		this.rootUrl = rootUrl;
		this.serviceName = serviceName;
	}

	/** The full URL requests go to. */
	private String getServiceUrl()
	{
		return rootUrl + serviceName;
	}

	/**
	 * POSTs the request (a String is sent as it is, any other object as its JSON) and returns the
	 * decoded reply.
	 * A request that cannot be made or gets a non-200 status gives a failed result whose return
	 * value is HttpServiceFactory4A.defaultTipMsgIfFail.
	 */
	public DataFromServer sendObjToServer(Object request)
	{
		HttpURLConnection conn = null;
		try
		{
			byte[] body = encodeRequest(request).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(getServiceUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				Log.w(TAG, name + ": " + getServiceUrl() + " answered HTTP " + code);
				return failed();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return decodeResponse(new String(buf.toByteArray(), "UTF-8"));
		}
		catch (Exception e)
		{
			Log.w(TAG, name + ": request to " + getServiceUrl() + " failed", e);
			return failed();
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	private static DataFromServer failed()
	{
		DataFromServer d = DataFromServer.createDefaultFailed();
		d.setReturnValue(HttpServiceFactory4A.defaultTipMsgIfFail);
		return d;
	}

	private static String encodeRequest(Object request)
	{
		return request instanceof String ? (String) request : JSON.toJSONString(request);
	}

	private static DataFromServer decodeResponse(String responseBody)
	{
		JSONObject json = JSON.parseObject(responseBody);
		DataFromServer d = new DataFromServer();
		d.setSuccess(json.getBooleanValue("success"));
		Object v = json.get("returnValue");
		d.setReturnValue(v == null || v instanceof String ? v : JSON.toJSONString(v));
		return d;
	}
}
