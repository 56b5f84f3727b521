/*
 * Stand-in for com.haibin.calendarview.MonthView (the CalendarView library, not served by Maven
 * Central): a month as a grid of six weeks, each cell drawn by the subclass.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Fills a six-row grid of 42 days starting at the week start on or before the 1st, marks only days
 * of the given month as current, and draws each cell through the subclass hooks: selection first,
 * then scheme when allowed, then text.
 */
public abstract class MonthView extends BaseView {
    private static final int ROWS = 6;

    public MonthView(Context context) {
        super(context);
    }

    @Override
    int getRowCount() {
        return ROWS;
    }

    /**
     * The six weeks from the first week start on or before the 1st of the month.
     */
    void setup(CalendarView delegate, int year, int month, int weekStart) {
        mDelegate = delegate;
        mItems.clear();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int offset = (calendar.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < ROWS * 7; i++) {
            Calendar day = new Calendar(calendar.get(java.util.Calendar.YEAR),
                    calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            mItems.add(day);
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : ROWS * (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureItems();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                // The scheme is drawn over the selection only when the selection asks for it.
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
