package com.x52im.rainbowchat.http.logic.dto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time conversions and human-readable time texts.
 */
public class TimeToolKit
{
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** The Date of a millisecond timestamp. */
	public static Date getDateTime(long timestamp)
	{
		return new Date(timestamp);
	}

	/**
	 * A millisecond timestamp (as text) in this device's time zone, in the given pattern. Text
	 * that is not a number is returned as it is.
	 */
	public static String convertTimstampToDefaultTimeZone(String timestamp, String pattern)
	{
		try
		{
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(timestamp.trim())));
		}
		catch (Exception e)
		{
			return timestamp;
		}
	}

	/**
	 * A short text for a time: "HH:mm" today, "昨天" yesterday, the weekday within the last week,
	 * "MM-dd" this year and "yyyy-MM-dd" before.
	 *
	 * @param mustIncludeTime     add " HH:mm" to the day part of days before today
	 * @param useRelativeDayNames say "昨天" and the weekday for recent days; when false those days
	 *                            get the "MM-dd" form
	 */
	public static String getTimeStringAutoShort2(Date date, boolean mustIncludeTime, boolean useRelativeDayNames)
	{
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);

		Calendar todayStart = (Calendar) now.clone();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		if (!c.before(todayStart))
			return time;

		long dayMs = 24L * 60 * 60 * 1000;
		long daysBefore = (todayStart.getTimeInMillis() - c.getTimeInMillis() + dayMs - 1) / dayMs;
		String day;
		if (useRelativeDayNames && daysBefore == 1)
			day = "昨天";
		else if (useRelativeDayNames && daysBefore < 7)
			day = WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR))
			day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
		else
			day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
		return mustIncludeTime ? day + " " + time : day;
	}
}
