/*
 * Date helpers for a seven-day schedule, plus age and time-window checks. getSevendate and
 * get7date build day lists on a calendar set to GMT+8. getWeek turns a yyyy-MM-dd string into a
 * Chinese weekday label and is used by getSevendate and get7week. StringData gives today's
 * zero-padded date, getAge the whole years since a birth date, and getTimeCompareSize whether a
 * time lies strictly inside a window.
 */
package com.galvorio.utils;

import com.galvorio.bean.TableBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TableUtils {

    /**
     * 获取七个日期
     */
    public static List<TableBean> getSevendate() {
        // Builds seven TableBean entries, for the seven days from tomorrow, each labelled with its
        // own weekday. Date parts are not zero-padded, for example "2024-3-5 00:00:00".
        List<TableBean> SevendateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Calendar fields are read in GMT+8 rather than the device's zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (int i = 0; i < 7; i++) {
            // The day is added before it is read, so the first entry is tomorrow and the seventh
            // is a week from today.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            String strYear = String.valueOf(calendar.get(Calendar.YEAR));
            String strMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
            String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            if (Integer.parseInt(strDay) > MaxDayFromDay_OF_MONTH(Integer.parseInt(strYear), Integer.parseInt(strMonth))) {
                strDay = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(strYear), Integer.parseInt(strMonth)));
            }
            // Parsing with "yyyy-MM-dd" also accepts unpadded parts such as "2024-3-5", because
            // SimpleDateFormat ignores the letter count for numeric fields when parsing.
            String week = getWeek(strYear + "-" + strMonth + "-" + strDay);
            String strMonthDay = strMonth + "-" + strDay + week;
            String strTimeData = strYear + "-" + strMonth + "-" + strDay + " 00:00:00";
            // For 2024-3-5 this gives the label "3-5周二", the text "2024-3-5(周二)" and "2024-3-5
            // 00:00:00"; the weekday is appended with no separator.
            TableBean mTableBean = new TableBean(strMonthDay, false, true, strYear + "-" + strMonth + "-" + strDay + "(" + week + ")", strTimeData);
            SevendateList.add(mTableBean);
        }

        return SevendateList;
    }

    /**
     * Weekday labels for get7date's days in the same order, today first.
     */
    public static List<String> get7week() {
        List<String> sevenWeek = new ArrayList<>();
        List<String> sevendate = get7date();
        for (int i = 0; i < sevendate.size(); i++) {
            sevenWeek.add(getWeek(sevendate.get(i)));
        }
        return sevenWeek;
    }

    /**
     * 根据year和month确定该月有多少天，如:
     * 当month为6的时候，日期为30
     * 当month为2的时候，日期根据当前的年确定是28还是29，如果当前年份是闰年，则天返回数值变为29，
     * 非闰年则返回28
     */
    public static int MaxDayFromDay_OF_MONTH(int year, int month) {
        // month is 1-based and converted to Calendar's 0-based month below. After clear() only
        // year and month are set, so getActualMaximum yields the month's length: (2024, 2) gives
        // 29 and (2023, 2) gives 28.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year);//year 为 int
        time.set(Calendar.MONTH, month - 1);//month 为int
        int maxDate = time.getActualMaximum(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取7个日期，格式yyyy-MM-dd
     */
    public static List<String> get7date() {
        List<String> sevenWeek = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today comes first, then the six following days, each zero-padded, such as "2024-03-05".
        sevenWeek.add(sdf.format(calendar.getTime()));
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            sevenWeek.add(sdf.format(calendar.getTime()));
        }
        return sevenWeek;
    }

    /**
     * Returns one label for DAY_OF_WEEK 1 (Sunday, "周天") through 7 (Saturday, "周六"). If parsing
     * fails, cd keeps the current time, so the label is today's weekday.
     */
    public static String getWeek(String pTime) {
        String week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        try {
            cd.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "周天";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "周一";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "周二";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "周三";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "周四";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "周五";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "周六";
        }
        return week;
    }

    /**
     * 获取当前日期
     */
    public static String StringData() {
        // Today's date on a GMT+8 calendar, with month and day padded to two digits: the 5th of
        // March 2024 gives "2024-03-05".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String strYear = String.valueOf(calendar.get(Calendar.YEAR));
        String strMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (Integer.parseInt(strDay) > MaxDayFromDay_OF_MONTH(Integer.parseInt(strYear), Integer.parseInt(strMonth))) {
            strDay = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(strYear), Integer.parseInt(strMonth)));
        }
        if (strMonth.length() == 1) {
            strMonth = "0" + strMonth;
        }
        if (strDay.length() == 1) {
            strDay = "0" + strDay;
        }
        strYear = strYear + "-" + strMonth + "-" + strDay;
        return strYear;
    }

    /**
     * Whole years from a yyyy-MM-dd birth date to now. Born 2000-06-15: on 2024-06-14 this gives
     * 23, and on 2024-06-15 it gives 24. A date that does not parse gives 0.
     */
    public static int getAge(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay = null;
        try {
            birthDay = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        // Holds the current time first; it is reused for the birth date once today's fields have
        // been read.
        Calendar cal = Calendar.getInstance();

        // A birth date later than now gives 0 instead of a negative age.
        if (cal.getTime().before(birthDay)) {
            return 0;
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // The year difference drops by one if this year's birthday is still ahead: an earlier
        // month, or the same month with an earlier day. Born 2000-06-15, on 2024-05-20 the month
        // is earlier, so 24 becomes 23.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }

        return age;
    }

    //此方法用于判断时间Nowteime是否在Starttime和Endtime之间：
    //其中 format为"yyyy-MM-dd HH:mm:ss"，Nowteime，Starttime和Endtime为字符串

    public static boolean getTimeCompareSize(String starttime, String endtime, String nowteime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startime = df.parse(starttime);
            Date endtimes = df.parse(endtime);
            Date nowtime = df.parse(nowteime);
            if (nowtime.getTime() > startime.getTime() && nowtime.getTime() < endtimes.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


}
