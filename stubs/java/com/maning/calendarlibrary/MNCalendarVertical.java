// Stand-in for MNCalendar (com.maning.calendarlibrary.MNCalendarVertical): months in a column, a day range to choose.
package com.maning.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.MNCalendarVerticalConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Draws the configured months one under another, marked days underlined in blue. The first tap
 * picks the start day, the second the end day (a day before the start starts again from it);
 * the listener then gets the range and the next tap starts a new one.
 */
public class MNCalendarVertical extends ScrollView {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout mMonths;
    private MNCalendarVerticalConfig mConfig;
    private OnCalendarRangeChooseListener mListener;
    private final Set<Long> mMarked = new HashSet<>();
    private Date mStart;
    private Date mEnd;

    public MNCalendarVertical(Context context) {
        this(context, null);
    }

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonths = new LinearLayout(context);
        mMonths.setOrientation(LinearLayout.VERTICAL);
        addView(mMonths, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setConfig(new MNCalendarVerticalConfig.Builder().build());
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) {
        mListener = listener;
    }

    public void setConfig(MNCalendarVerticalConfig config) {
        mConfig = config;
        mMarked.clear();
        for (Date date : config.getMessage()) {
            mMarked.add(dayStart(date).getTime());
        }
        mStart = null;
        mEnd = null;
        draw();
    }

    private static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void draw() {
        mMonths.removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        Calendar month = Calendar.getInstance();
        month.setTime(dayStart(mConfig.getCurrentCalendar().getTime()));
        month.set(Calendar.DAY_OF_MONTH, 1);
        for (int m = 0; m < mConfig.getMnCalendar_countMonth(); m++) {
            TextView title = cell(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", pad);
            title.setTypeface(null, Typeface.BOLD);
            mMonths.addView(title);
            LinearLayout week = row();
            for (String day : WEEK) {
                week.addView(cell(day, pad), weight());
            }
            mMonths.addView(week);
            Calendar day = (Calendar) month.clone();
            int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout line = row();
            for (int i = 0; i < lead; i++) {
                line.addView(cell("", pad), weight());
            }
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                line.addView(dayCell(day.getTime(), pad), weight());
                if (line.getChildCount() == 7) {
                    mMonths.addView(line);
                    line = row();
                }
            }
            if (line.getChildCount() > 0) {
                while (line.getChildCount() < 7) {
                    line.addView(cell("", pad), weight());
                }
                mMonths.addView(line);
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private View dayCell(final Date date, int pad) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        TextView cell = cell(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), pad);
        long time = date.getTime();
        boolean inRange = mStart != null && time >= mStart.getTime()
                && time <= (mEnd != null ? mEnd : mStart).getTime();
        if (inRange) {
            cell.setBackgroundColor(0xFF3478F5);
            cell.setTextColor(Color.WHITE);
        } else if (mMarked.contains(time)) {
            cell.setTextColor(0xFF3478F5);
            cell.setPaintFlags(cell.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(date);
            }
        });
        return cell;
    }

    private void choose(Date date) {
        if (mStart == null || mEnd != null || date.before(mStart)) {
            mStart = date;
            mEnd = null;
            draw();
            return;
        }
        mEnd = date;
        draw();
        if (mListener != null) {
            mListener.onRangeDate(mStart, mEnd);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView cell(String text, int pad) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
