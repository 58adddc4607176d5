package com.weldatia.yuecoolchat.logic.chat_root.meta;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A file or short video message body (ty 5, 6): name, MD5, size and, on this device only, where
 * the file lies.
 */
public class FileMeta implements Serializable
{
	private String fileName = null;
	private String fileMd5 = null;
	private long fileLength = 0;
	private String filePath = null;

	public FileMeta(String fileName, String fileMd5, long fileLength, String filePath)
	{
		this.fileName = fileName;
		this.fileMd5 = fileMd5;
		this.fileLength = fileLength;
		this.filePath = filePath;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFileMd5()
	{
		return fileMd5;
	}

	public long getFileLength()
	{
		return fileLength;
	}

	public String getFilePath()
	{
		return filePath;
	}

	/** @return this, so the call can stand where the meta is passed on */
	public FileMeta setFilePath(String filePath)
	{
		this.filePath = filePath;
		return this;
	}

	/** Reads the JSON form (keys = the field names); null for a null or empty text. */
	public static FileMeta fromJSON(String jsonStr)
	{
		return new Gson().fromJson(jsonStr, FileMeta.class);
	}
}
