/*
 * Stand-in for com.haibin.calendarview.WeekView (the CalendarView library, not served by Maven
 * Central): the one week that holds the selected day, each cell drawn by the subclass.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Fills one row of seven days starting at the week start on or before the given day, marks days by
 * month number alone, and draws each cell left to right with the same hook order as the month
 * grid.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    int getRowCount() {
        return 1;
    }

    /**
     * The week from the week start on or before the given day; days outside month are drawn as
     * another month's.
     */
    void setup(CalendarView delegate, Calendar day, int month, int weekStart) {
        mDelegate = delegate;
        mItems.clear();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        int offset = (calendar.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < 7; i++) {
            Calendar item = new Calendar(calendar.get(java.util.Calendar.YEAR),
                    calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
            item.setCurrentMonth(item.getMonth() == month);
            mItems.add(item);
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, true);
                if (drawScheme) {
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
