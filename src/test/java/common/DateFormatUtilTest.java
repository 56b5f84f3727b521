package common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateFormatUtilTest {

    @Test
    public void formatUsesPatternInLocalTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.DECEMBER, 5, 21, 7, 3);
        assertEquals("2024_12_05_21_07_03", DateFormatUtil.format(calendar.getTimeInMillis(), "yyyy_MM_dd_HH_mm_ss"));
    }

    @Test
    public void durationIsMinutesAndSecondsWithoutHours() {
        assertEquals("00:00", DateFormatUtil.formatDuration(999));
        assertEquals("01:05", DateFormatUtil.formatDuration(65_000));
        assertEquals("61:40", DateFormatUtil.formatDuration(3_700_000));
    }
}
