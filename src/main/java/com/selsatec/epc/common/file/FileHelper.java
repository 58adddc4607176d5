package com.selsatec.epc.common.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * File helpers.
 */
public class FileHelper
{
	/** Deletes the file at the path; true when it is gone. */
	public static boolean deleteFile(String filePath)
	{
		if (filePath == null)
			return false;
		File f = new File(filePath);
		return !f.exists() || f.delete();
	}

	/** The whole file's bytes; null when it does not exist. */
	public static byte[] readFileWithBytes(File file) throws Exception
	{
		if (file == null || !file.exists())
			return null;
		FileInputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/** The MD5 of the data as 32 lowercase hex digits. */
	public static String getFileMD5(byte[] data) throws Exception
	{
		byte[] d = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
