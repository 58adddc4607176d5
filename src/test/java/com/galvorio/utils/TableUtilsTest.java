/*
 * Checks that TableUtils.getSevendate returns the seven days after today in GMT+8, each carrying a
 * timestamp, a dated label and a short label, all built from the same date and weekday.
 */
package com.galvorio.utils;

import static org.junit.Assert.assertEquals;

import com.galvorio.bean.TableBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The appointment table (OrderDetailActivity) offers the seven days from tomorrow: each column is
 * the next day, across month ends, and is labelled with that day's own weekday.
 */
@RunWith(RobolectricTestRunner.class)
public class TableUtilsTest {

    private static final String[] WEEK = {"周天", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Test
    public void sevenDaysFromTomorrowEachWithItsOwnWeekday() throws Exception {
        List<TableBean> days = TableUtils.getSevendate();

        assertEquals(7, days.size());
        // Starts from today in GMT+8; adding one day before each check makes the first expected
        // day tomorrow.
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (TableBean day : days) {
            expected.add(Calendar.DAY_OF_YEAR, 1);
            String date = format.format(expected.getTime());
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes WEEK; Monday
            // gives 2 and "周一".
            String week = WEEK[expected.get(Calendar.DAY_OF_WEEK) - 1];
            assertEquals(date + " 00:00:00", day.getAppointmentTime());
            assertEquals(date + "(" + week + ")", day.getCreateTime());
            // Cutting the text after the first dash drops the year and keeps M-d, and the weekday
            // is appended.
            assertEquals(date.substring(date.indexOf('-') + 1) + week, day.getName());
        }
    }
}
