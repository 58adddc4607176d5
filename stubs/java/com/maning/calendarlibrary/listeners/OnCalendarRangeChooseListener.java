// Stand-in for MNCalendar (com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener).
package com.maning.calendarlibrary.listeners;

import java.util.Date;

public interface OnCalendarRangeChooseListener {

    /** The first and last day of the chosen range (at midnight), start not after end. */
    void onRangeDate(Date startDate, Date endDate);
}
