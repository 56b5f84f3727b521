/*
 * Full-screen date picker that shows a month calendar with previous and next arrows and a header
 * of the year and month name, and returns the chosen day to its parent fragment. newInstance
 * stores the start date as arguments. onCreateView scrolls the calendar to that date and sets the
 * header. Selections are copied into the calendar field by onCalendarSelect, and the OK button
 * reads that field back out through OnDateSelectedListener. Month changes refresh the header
 * through onMonthChange.
 */
package ui.dialog2;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import app.util.WeekStartUtils;
import utils.DensityUtils;
import theme.ThemeConfig;
import ui.dialog.ThemedDialogFragment;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import net.calrorex.notes.view.custom.CustomWeekBar;

import note.reminder.notepad.notebook.R;

public class DatePickerDialog extends ThemedDialogFragment implements View.OnClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private CalendarView calendarView;
    private String[] monthNames;
    /**
     * Holds the picked date, using java.util.Calendar's zero-based month; it is read when OK is
     * pressed.
     */
    private Calendar calendar;
    private TextView dateText;

    /**
     * monthOfYear is zero-based, as in java.util.Calendar; onCreateView adds one before handing it
     * to the calendar view.
     */
    public static DatePickerDialog newInstance(int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("dayOfMonth", dayOfMonth);
        datePickerDialog.setArguments(bundle);
        return datePickerDialog;
    }

    private String[] getMonthNames() {
        // Loaded once on first use and then cached; getResources needs the fragment to be
        // attached.
        if (this.monthNames == null) {
            this.monthNames = getResources().getStringArray(R.array.month_string_array);
        }
        return this.monthNames;
    }

    @Override    protected Drawable getBackgroundDrawable() {
        // The window itself is transparent; the superclass's themed background is applied to the
        // inner scrollView in onCreateView.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override    protected int getWindowHeight(Configuration newConfig) {
        // Fills the screen height, so the root view covers the whole area around the picker.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override    public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
        if ("CalendarView".equals(tag) && (view instanceof CalendarView)) {
            CalendarView calendarView = (CalendarView) view;
            // The third colour is the text colour with alpha 0x50 out of 0xff. The weekday bar
            // gets a light colour in dark mode and a near-black one otherwise.
            int accentColor = theme.getPrimaryColor();
            int textColor = theme.getTextColor();
            calendarView.setTextColor(accentColor, textColor, ColorUtils.setAlphaComponent(textColor, 0x50), 0, 0);
            calendarView.setWeeColor(theme.isDarkMode() ? 0xfff8f6f4 : 0xff121214, 0xff858585);
            return true;
        } else if ("arrow".equals(tag) && (view instanceof ImageView)) {
            view.setBackgroundResource(theme.isDarkMode() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            return true;
        } else if ("date".equals(tag) && (view instanceof TextView)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override    public void onCalendarSelect(com.haibin.calendarview.Calendar td, boolean isClick) {
        // Converting back: a selected day in month 3 is stored as Calendar.MONTH 2, while the year
        // and day are copied unchanged.
        this.calendar.set(Calendar.YEAR, td.getYear());
        this.calendar.set(Calendar.MONTH, td.getMonth() - 1);
        this.calendar.set(Calendar.DAY_OF_MONTH, td.getDay());
    }

    @Override    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
            case R.id.outside_view:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // Dismisses first, then reports the stored date only when the parent fragment
                // implements OnDateSelectedListener; otherwise nothing is reported.
                dismiss();
                Fragment fragment = getParentFragment();
                if (fragment instanceof OnDateSelectedListener) {
                    ((OnDateSelectedListener) fragment).onDateSet(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
                    break;
                }
                break;
            case R.id.month_next:
                this.calendarView.scrollToNext(true);
                break;
            case R.id.month_previous:
                this.calendarView.scrollToPre(true);
                break;
        }
    }

    @Override    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.dialog_date_picker_root, viewGroup, false);
        root.setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        View scrollView = root.findViewById(R.id.scrollView);
        scrollView.setBackground(super.getBackgroundDrawable());
        scrollView.findViewById(R.id.month_previous).setOnClickListener(this);
        scrollView.findViewById(R.id.month_next).setOnClickListener(this);
        dateText = scrollView.findViewById(R.id.date);
        calendarView = scrollView.findViewById(R.id.calendarView);
        // Applies the app's week-start setting before the listeners are attached.
        WeekStartUtils.applyWeekStart(calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        View weekBar = calendarView.findViewById(R.id.ll_week);
        if (weekBar instanceof CustomWeekBar) {
            ((CustomWeekBar) weekBar).setMarginHorizontal(DensityUtils.dp2px(context, 10.0F));
        }
        // Starts at the current time; the picked year, month and day are then written into it by
        // onCalendarSelect.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year, month, day;
        // A missing key in the arguments reads as 0 from getInt.
        if (getArguments() != null) {
            year = getArguments().getInt("year");
            month = getArguments().getInt("monthOfYear");
            day = getArguments().getInt("dayOfMonth");
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The calendar view counts months from 1
        calendarView.scrollToCalendar(year, month + 1, day);
        // Sets the header directly for the first month shown, using the same one-based month that
        // is passed to the view.
        onMonthChange(year, month + 1);
        return root;
    }

    @Override
    public void onMonthChange(int year, int month) {
        String[] monthNames = getMonthNames();
        // Month 1 gives index 0 and month 12 gives index 11; the modulo keeps any larger value
        // inside the twelve names.
        dateText.setText(year + "-" + monthNames[(month - 1) % 12]);
    }

    /**
     * month is zero-based, taken straight from java.util.Calendar.MONTH.
     */
    public interface OnDateSelectedListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }
}
