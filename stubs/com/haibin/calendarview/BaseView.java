/*
 * Stand-in for the shared base of com.haibin.calendarview.MonthView and WeekView (the
 * CalendarView library, not served by Maven Central): the paints and cell sizes the custom day
 * views draw with, and the tap that picks a day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    CalendarView mDelegate;
    final List<Calendar> mItems = new ArrayList<>();
    private float downX, downY;

    public BaseView(Context context) {
        super(context);
        // Text size and every paint colour are fixed here; the real library takes them from the
        // CalendarView's layout attributes.
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        initTextPaint(mCurMonthTextPaint, 0xff111111, textSize);
        initTextPaint(mOtherMonthTextPaint, 0xffe1e1e1, textSize);
        initTextPaint(mCurDayTextPaint, Color.RED, textSize);
        initTextPaint(mSelectTextPaint, Color.WHITE, textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xff3f8ef5);
    }

    private static void initTextPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    abstract int getRowCount();

    /**
     * Cell sizes and the baseline that centres a day number in its cell.
     */
    void measureItems() {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / Math.max(1, getRowCount());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    protected void onPreviewHook() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureItems();
    }

    boolean isSelected(Calendar calendar) {
        return mDelegate != null && calendar.equals(mDelegate.mSelectedCalendar);
    }

    boolean hasScheme(Calendar calendar) {
        return mDelegate != null && mDelegate.mSchemeDates.containsKey(calendar.toString());
    }

    /**
     * Only a tap is handled; the real view also reports a long press on a day through its
     * long-click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0
                && Math.abs(event.getX() - downX) < mItemWidth / 2f && Math.abs(event.getY() - downY) < mItemHeight / 2f) {
            int column = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = Math.min(getRowCount() - 1, (int) (event.getY() / mItemHeight));
            int index = row * 7 + column;
            if (index >= 0 && index < mItems.size() && mDelegate != null) {
                mDelegate.onDayClicked(mItems.get(index));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
