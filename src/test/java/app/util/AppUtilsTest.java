/*
 * Checks two date helpers. Moving one month forward from a fixed mid-December instant must land on
 * the same day of January in the next year. The today check must accept the current instant and
 * reject the same day number in an earlier month.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void nextMonthOfDecemberIsJanuaryOfNextYear() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds, so the set call below fixes the
        // instant completely.
        calendar.clear();
        calendar.set(2024, Calendar.DECEMBER, 15, 9, 30);
        calendar.setTimeInMillis(AppUtils.nextMonth(calendar.getTimeInMillis()));
        assertEquals(2025, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
        assertEquals(15, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void todayIsNotTheSameDayOfAnotherMonth() {
        Calendar other = Calendar.getInstance();
        int day = other.get(Calendar.DAY_OF_MONTH);
        // Steps back one month at a time until it finds a month long enough to hold today's day
        // number. On March 31, February is skipped and January is used.
        do {
            other.set(Calendar.DAY_OF_MONTH, 1);
            other.add(Calendar.MONTH, -1);
        } while (other.getActualMaximum(Calendar.DAY_OF_MONTH) < day);
        other.set(Calendar.DAY_OF_MONTH, day);
        assertTrue(AppUtils.isToday(Calendar.getInstance(), System.currentTimeMillis()));
        assertFalse(AppUtils.isToday(Calendar.getInstance(), other.getTimeInMillis()));
    }
}
