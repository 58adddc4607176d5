package com.weldatia.yuecoolchat.logic.chat_friend.bean;

import com.google.gson.Gson;

/**
 * The content of a payment (or group) QR code: the kind ("PaymentQrCode" or "group"), whose it is,
 * the fixed amount if any, the note and the payee name.
 */
public class PaymentQrCodeBean
{
	private String type;
	private String userId;
	private String money;
	private String tip;
	private String name;

	public PaymentQrCodeBean(String type, String userId)
	{
		this.type = type;
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public void setTip(String tip)
	{
		this.tip = tip;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static PaymentQrCodeBean fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, PaymentQrCodeBean.class);
	}
}
