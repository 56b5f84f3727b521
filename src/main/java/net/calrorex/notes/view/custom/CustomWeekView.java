/*
 * Draws the day cells of the single-row week strip in the haibin calendar view, with the same look
 * as the month grid: a scheme dot, a selection circle, a faint circle behind today and the day
 * number. The row has only one line of cells, so every callback gets just a horizontal offset and
 * positions everything from the top of the row at y = 0. onPreviewHook sets the circle radius that
 * the draw callbacks share, and the paints and pixel sizes are fixed once in the constructor.
 */
package net.calrorex.notes.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import note.reminder.notepad.notebook.R;

public class CustomWeekView extends WeekView {

    private final Paint mCurrentDayPaint = new Paint();
    //自定义签到圆点
    private final Paint mPointPaint;
    //签到圆点相关距离
    private final int mPadding;
    private final float mPointRadius;

    private int mRadius;

    public CustomWeekView(Context context) {
        super(context);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        // An alpha of 29 out of 255 makes the theme colour about 11% opaque, so it reads as a pale
        // highlight.
        mCurrentDayPaint.setColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.color_theme), 29));


        mPointPaint = new Paint();
        mPointPaint.setColor(context.getResources().getColor(R.color.calendar_point_color));
        mPadding = dipToPx(context, 5);
        mPointRadius = dipToPx(context, 2);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 2 dp at density 3.0 gives 6.5, which
     * becomes 6.
     */
    private static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Without a row offset, the dot's height is measured from the top of the strip: a 120 px cell
     * with a 15 px padding puts it at 75 px.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        //画签到的小圆点
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding * 3, mPointRadius, mPointPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas,Calendar calendar,  int x, boolean hasScheme) {
        // The selection circle is centred in the cell and sized by mRadius from onPreviewHook.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas,Calendar calendar,  int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A negative top raises the text above the baseline by a thirtieth of the cell height, for
        // example -4 for a 120 px cell.
        int top = -mItemHeight / 30;
        int cy = mItemHeight / 2;

        // A selected today gets no tint, leaving the selection circle as its only marker; the tint
        // comes before the number so it stays underneath.
        if (calendar.isCurrentDay() && !isSelected) {
            //this month current day
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
        } else {
            // Today wins over the current-month paint, and days outside the current month fall
            // back to the other-month paint.
            Paint dayPaint = calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, dayPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // The result is a whole number because division comes first: a 90 by 72 cell gives 72 / 5
        // = 14, then 28.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }
}
