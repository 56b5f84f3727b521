/*
 * Stand-in for com.haibin.calendarview.Calendar (the CalendarView library, not served by Maven
 * Central): one day shown in the calendar grid.
 */
package com.haibin.calendarview;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentDay;
    private boolean currentMonth;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        java.util.Calendar today = java.util.Calendar.getInstance();
        currentDay = today.get(java.util.Calendar.YEAR) == year
                && today.get(java.util.Calendar.MONTH) + 1 == month
                && today.get(java.util.Calendar.DAY_OF_MONTH) == day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    /**
     * True when the day belongs to the month the view shows, not to a neighbouring one.
     */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /**
     * Midnight at the start of the day, local time.
     */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 0 for Sunday to 6 for Saturday.
     */
    int getWeek() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    /**
     * yyyyMMdd, the key of the scheme map.
     */
    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
