package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.Logger2;

public class DateFormatUtil {

    private static long startTime;

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Milliseconds as "mm:ss"; minutes are not wrapped into hours, so 61 minutes give "61:00".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Debug timer: startTiming marks the start, stopTiming logs the milliseconds since.
     */
    public static void startTiming() {
        startTime = System.currentTimeMillis();
    }

    public static void stopTiming(String tag) {
        Logger2.d(tag, "elapsed: " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
