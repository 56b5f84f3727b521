/*
 * Stand-in for com.haibin.calendarview.CalendarView (the CalendarView library, not served by Maven
 * Central). It keeps only what the app calls: a week bar over one month grid, both made from the
 * classes named by the layout attributes week_bar_view and month_view; the month shown is changed
 * with scrollToNext/scrollToPre/scrollToCalendar and a tapped day is reported as picked.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    /**
     * The year range is fixed here, while the real view reads it from layout attributes such as
     * min_year and max_year.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private final MonthView monthView;
    private final WeekBar weekBar;
    private int weekStart = 1;
    private int year;
    private int month;
    Calendar mSelectedCalendar;
    final Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekBarClass = null;
        String monthViewClass = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("week_bar_view".equals(attrs.getAttributeName(i))) {
                    weekBarClass = attrs.getAttributeValue(i);
                } else if ("month_view".equals(attrs.getAttributeName(i))) {
                    monthViewClass = attrs.getAttributeValue(i);
                }
            }
        }
        weekBar = weekBarClass != null ? (WeekBar) create(context, weekBarClass) : new WeekBar(context);
        if (monthViewClass == null) {
            throw new IllegalArgumentException("CalendarView needs a month_view class");
        }
        monthView = (MonthView) create(context, monthViewClass);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelectedCalendar = new Calendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        weekBar.onWeekStartChange(weekStart);
        showMonth(mSelectedCalendar.getYear(), mSelectedCalendar.getMonth());
    }

    private static Object create(Context context, String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    private void showMonth(int year, int month) {
        boolean changed = this.year != year || this.month != month;
        this.year = year;
        this.month = month;
        monthView.setup(this, year, month, weekStart);
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        weekBar.onDateSelected(calendar, weekStart, isClick);
        monthView.invalidate();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    /**
     * A tap on a day of a neighbouring month shows that month too.
     */
    void onDayClicked(Calendar calendar) {
        if (!inRange(calendar.getYear())) {
            if (calendarSelectListener != null) {
                calendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (calendar.getYear() != year || calendar.getMonth() != month) {
            showMonth(calendar.getYear(), calendar.getMonth());
        }
        select(new Calendar(calendar.getYear(), calendar.getMonth(), calendar.getDay()), true);
    }

    /**
     * Shows the day's month and picks the day; month runs 1 to 12.
     */
    public void scrollToCalendar(int year, int month, int day) {
        if (!inRange(year)) {
            return;
        }
        showMonth(year, month);
        select(new Calendar(year, month, day), false);
    }

    /**
     * smoothScroll is ignored; the real view animates the page change when it is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    /**
     * The new month's first day is picked, or today in today's month.
     */
    private void moveMonth(int step) {
        int index = year * 12 + month - 1 + step;
        int newYear = index / 12;
        int newMonth = index % 12 + 1;
        if (!inRange(newYear)) {
            return;
        }
        showMonth(newYear, newMonth);
        java.util.Calendar today = java.util.Calendar.getInstance();
        int day = today.get(java.util.Calendar.YEAR) == newYear && today.get(java.util.Calendar.MONTH) + 1 == newMonth
                ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1;
        select(new Calendar(newYear, newMonth, day), false);
    }

    public void setWeekStarWithSun() {
        setWeekStart(1);
    }

    public void setWeekStarWithMon() {
        setWeekStart(2);
    }

    public void setWeekStarWithSat() {
        setWeekStart(7);
    }

    private void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
        weekBar.onWeekStartChange(weekStart);
        weekBar.onDateSelected(mSelectedCalendar, weekStart, false);
        monthView.setup(this, year, month, weekStart);
    }

    /**
     * Days marked with a dot, keyed by Calendar.toString().
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates.clear();
        if (schemeDates != null) {
            mSchemeDates.putAll(schemeDates);
        }
        monthView.invalidate();
    }

    /**
     * The lunar colours are kept for the library's signature; this stand-in draws no lunar text.
     */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        monthView.mCurDayTextPaint.setColor(curDayTextColor);
        monthView.mCurMonthTextPaint.setColor(curMonthTextColor);
        monthView.mOtherMonthTextPaint.setColor(otherMonthTextColor);
        monthView.invalidate();
    }

    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBar.setBackgroundColor(weekBackground);
        weekBar.setTextColor(weekTextColor);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
