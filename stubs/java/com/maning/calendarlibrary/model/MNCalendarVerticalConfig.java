// Stand-in for MNCalendar (com.maning.calendarlibrary.model.MNCalendarVerticalConfig): what the calendar shows.
package com.maning.calendarlibrary.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The first month shown, how many months follow, and the days to mark (days that have
 * messages). Lunar dates are not drawn; showLunar must stay false.
 */
public class MNCalendarVerticalConfig {

    private final Calendar currentCalendar;
    private final int countMonth;
    private final List<Date> messageDates;

    private MNCalendarVerticalConfig(Builder builder) {
        currentCalendar = builder.currentCalendar != null ? builder.currentCalendar : Calendar.getInstance();
        countMonth = Math.max(1, builder.countMonth);
        messageDates = builder.messageDates != null ? builder.messageDates : new ArrayList<Date>();
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public int getMnCalendar_countMonth() {
        return countMonth;
    }

    public List<Date> getMessage() {
        return messageDates;
    }

    public static class Builder {
        private Calendar currentCalendar;
        private int countMonth = 6;
        private List<Date> messageDates;

        /** Only false is supported: this calendar has no lunar dates. */
        public Builder setMnCalendar_showLunar(boolean showLunar) {
            if (showLunar) {
                throw new UnsupportedOperationException("lunar dates are not drawn");
            }
            return this;
        }

        public Builder setMnCalendar_countMonth(int countMonth) {
            this.countMonth = countMonth;
            return this;
        }

        /** The calendar starts at this date's month. */
        public Builder setCurrentCalendar(Calendar calendar) {
            this.currentCalendar = calendar;
            return this;
        }

        /** Days to mark. */
        public Builder setMessage(List<Date> dates) {
            this.messageDates = dates;
            return this;
        }

        public MNCalendarVerticalConfig build() {
            return new MNCalendarVerticalConfig(this);
        }
    }
}
