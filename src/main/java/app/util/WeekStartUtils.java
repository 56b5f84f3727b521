/*
 * Maps the stored week-start preference to a start day: 1 is Monday, 2 is Saturday, and any other
 * value is Sunday. getWeekStartDay returns the matching Calendar constant, and applyWeekStartDay
 * applies the same mapping to a CalendarView.
 */
package app.util;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import app.helper.NotePreferences;

public class WeekStartUtils {
    public static int getWeekStartDay() {
        int weekStart = NotePreferences.getInstance().getWeekStartDay();
        if (weekStart == 1) {
            return Calendar.MONDAY;
        } else if (weekStart == 2) {
            return Calendar.SATURDAY;
        } else {
            return Calendar.SUNDAY;
        }
    }

    public static void applyWeekStart(CalendarView calendarView) {
        applyWeekStartDay(calendarView, NotePreferences.getInstance().getWeekStartDay());
    }

    /**
     * Any value other than 1 or 2, including 0, falls back to Sunday, the same as in
     * getWeekStartDay.
     */
    public static void applyWeekStartDay(CalendarView calendarView, int weekStartDay) {
        if (weekStartDay == 1) {
            calendarView.setWeekStarWithMon();
        } else if (weekStartDay == 2) {
            calendarView.setWeekStarWithSat();
        } else {
            calendarView.setWeekStarWithSun();
        }
    }
}
