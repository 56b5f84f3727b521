/*
 * Builds the row of weekday labels above the calendar and highlights the column of the selected
 * date. The constructor inflates the label views as direct children. onWeekStartChange relabels
 * every child for the chosen first day of the week. onDateSelected moves the highlight by clearing
 * the child remembered in mPreSelectedIndex and selecting the new one, so these calls depend on
 * the children keeping the same order as the columns. The bar also swallows all touches and draws
 * its background as a rounded rectangle.
 */
package net.calrorex.notes.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

import utils.DensityUtils;
import util.DrawableFactory;

import note.reminder.notepad.notebook.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Child index of the highlighted column. It starts at 0, so the first selection clears child 0
     * whether or not it was highlighted.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        // The inflated labels become children of this bar, which the index-based methods below
        // rely on.
        setId(R.id.ll_week);
    }

    /**
     * Maps a column to a day name for the week start: 1 uses the array as is, 2 shifts forward one
     * (column 6 wraps to entry 0), any other value shifts back one (column 0 takes entry 6).
     * Assumes the array has seven entries.
     */
    private String getWeekString(int column, int startWeek) {
        String[] weeks = getContext().getResources().getStringArray(R.array.week_string_array);
        if (startWeek == 1) {
            return weeks[column];
        } else if (startWeek == 2) {
            return weeks[column == 6 ? 0 : column + 1];
        } else {
            return weeks[column == 0 ? 6 : column - 1];
        }
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);

        // The base class maps the date and week start to a column, so the highlight follows the
        // weekday even when the week starts on Sunday or Saturday.
        int viewIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(viewIndex).setSelected(true);
        mPreSelectedIndex = viewIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so taps on the bar never reach views behind it.
        return true;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child must be a TextView, or the cast below fails.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Any colour passed in is drawn as a rounded rectangle with a 20 dp corner radius instead
        // of a plain fill.
        setBackground(DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(getContext(), 20), backgroundColor));
    }

    public void setMarginHorizontal(int margin) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Margins are only changed when the parent supplied margin-aware params; otherwise,
        // including when there are no params yet, the call does nothing.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = margin;
            marginLayoutParams.rightMargin = margin;
            // The params are set again so the changed margins trigger a new layout.
            setLayoutParams(layoutParams);
        }
    }
}
