// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): a date/time picker.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * One column for each of year, month, day, hours, minutes, seconds the type asks for, kept
 * inside the range; submit reports the date.
 */
public class TimePickerView extends BasePickerView {

    private static final int FIELDS = 6;

    private final Calendar start;
    private final Calendar end;
    /** year, month (1-12), day, hour, minute, second. */
    private final int[] values = new int[FIELDS];
    private final NumberPicker[] pickers = new NumberPicker[FIELDS];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : yearStart(1900);
        end = options.endDate != null ? options.endDate : yearStart(2100);
        Calendar now = Calendar.getInstance();
        if (now.before(start)) {
            now = (Calendar) start.clone();
        } else if (now.after(end)) {
            now = (Calendar) end.clone();
        }
        values[0] = now.get(Calendar.YEAR);
        values[1] = now.get(Calendar.MONTH) + 1;
        values[2] = now.get(Calendar.DAY_OF_MONTH);
        values[3] = now.get(Calendar.HOUR_OF_DAY);
        values[4] = now.get(Calendar.MINUTE);
        values[5] = now.get(Calendar.SECOND);
        boolean[] type = options.type;
        for (int i = 0; i < FIELDS; i++) {
            if (type != null && i < type.length && type[i]) {
                final int field = i;
                // The columns show bare numbers, without the unit label that the library's wheels
                // show by default.
                pickers[i] = addColumn();
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        values[field] = newVal;
                        refresh();
                    }
                });
            }
        }
        refresh();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    /** Clamps month and day to the range and the month's length, then updates the columns. */
    private void refresh() {
        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        values[0] = clamp(values[0], startYear, endYear);
        int minMonth = values[0] == startYear ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = values[0] == endYear ? end.get(Calendar.MONTH) + 1 : 12;
        values[1] = clamp(values[1], minMonth, maxMonth);
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(values[0], values[1] - 1, 1);
        boolean startMonth = values[0] == startYear && values[1] == start.get(Calendar.MONTH) + 1;
        boolean endMonth = values[0] == endYear && values[1] == end.get(Calendar.MONTH) + 1;
        int minDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        values[2] = clamp(values[2], minDay, maxDay);
        int[][] bounds = {{startYear, endYear}, {minMonth, maxMonth}, {minDay, maxDay}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS; i++) {
            if (pickers[i] != null) {
                pickers[i].setMinValue(bounds[i][0]);
                pickers[i].setMaxValue(bounds[i][1]);
                pickers[i].setValue(values[i]);
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void returnData(View v) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        // Hours, minutes and seconds are not bounded by the range, so a time before the start or
        // after the end on the range's first or last day is reported as that bound;
        // Android-PickerView reports the wheels as they stand.
        if (chosen.before(start)) {
            chosen = (Calendar) start.clone();
        } else if (chosen.after(end)) {
            chosen = (Calendar) end.clone();
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        }
    }
}
