package com.selsatec.epc.common.util;

import java.math.BigDecimal;

/**
 * Text and number helpers.
 */
public class CommonUtils
{
	/** True for null and "". */
	public static boolean isStringEmpty(String s)
	{
		return isStringEmpty(s, false);
	}

	/** True for null and "", and with trim also for text of blanks only. */
	public static boolean isStringEmpty(String s, boolean trim)
	{
		return s == null || (trim ? s.trim() : s).length() == 0;
	}

	/** The text as an int; 0 when it is empty or not a number. */
	public static int getIntValue(String s)
	{
		return getIntValue(s, 0);
	}

	/** The text as an int; defaultValue when it is empty or not a number. */
	public static int getIntValue(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/** The text as a long; 0 when it is empty or not a number. */
	public static long getLongValue(String s)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * A byte count as text in the largest fitting unit (B, KB, MB, GB), with the given number of
	 * decimals: 1536 with 2 gives "1.50KB".
	 */
	public static String getConvenientFileSize(double bytes, int decimals)
	{
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		int u = 0;
		double v = bytes;
		while (v >= 1024 && u < units.length - 1)
		{
			v /= 1024;
			u++;
		}
		return new BigDecimal(v).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + units[u];
	}

	/** The text cut to at most maxLength characters, ending with "..." when it was cut. */
	public static String truncString(String s, int maxLength)
	{
		if (s == null || s.length() <= maxLength)
			return s;
		return s.substring(0, maxLength) + "...";
	}
}
