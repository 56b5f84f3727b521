/*
 * Debounces clicks: a call counts only if more than the interval (680 ms by default) has passed
 * since the last accepted one, and that time is held in static state shared by all callers.
 */
package app.util;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isValidClick() {
        return isValidClick(680L);
    }

    public static boolean isValidClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > intervalMs) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
