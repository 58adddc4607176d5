/*
 * Holds a shared location for a location message: title, descriptive text, coordinates,
 * administrative code and a preview-image file name. fromJSON rebuilds it from the JSON text
 * stored in a message.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 位置消息信息模型类。
 * 
 *
 */
public class LocationMeta implements Serializable
{
	private String locationTitle;
	private String locationContent;
	/**
	 * Latitude and longitude are primitives, so a coordinate missing from the JSON becomes 0.0,
	 * not null, and cannot be told apart from a real zero.
	 */
	private double latitude;
	private double longitude;
	//行政编码
	private String adcode;
	private String prewviewImgFileName;

	public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}

	public void setLocationContent(String locationContent) {
		this.locationContent = locationContent;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLocationTitle() {
		return locationTitle;
	}

	public String getLocationContent() {
		return locationContent;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setPrewviewImgFileName(String prewviewImgFileName) {
		this.prewviewImgFileName = prewviewImgFileName;
	}

	public String getPrewviewImgFileName() {
		return prewviewImgFileName;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public static LocationMeta fromJSON(String jsonStr)
	{
		// Gson reads keys named exactly as the fields, including the spelling prewviewImgFileName,
		// so renaming any field changes which JSON key it reads.
		LocationMeta gm = new Gson().fromJson(jsonStr, LocationMeta.class);
		return gm;
	}
}
