/*
 * Holds a contact card with a user id, nickname and mail address, settable by constructor or
 * setters, and rebuilt from JSON by fromJSON.
 */
package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 名片信息模型类。
 * 
 */
public class ContactMeta implements Serializable
{
	// 用户uid
	private String uid = null;
	// 昵称
	private String nickName = null;
	private String user_mail = null;

	public ContactMeta(String uid, String nickName, String user_mail) {
		this.uid = uid;
		this.nickName = nickName;
		this.user_mail = user_mail;
	}

	public String getUser_mail() {
		return user_mail;
	}

	public void setUser_mail(String user_mail) {
		this.user_mail = user_mail;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public static ContactMeta fromJSON(String jsonStr)
	{
		// Gson matches JSON keys to the field names exactly, so a key absent from the JSON leaves
		// that field null; a null input string yields null.
		ContactMeta gm = new Gson().fromJson(jsonStr, ContactMeta.class);
		return gm;
	}
}
