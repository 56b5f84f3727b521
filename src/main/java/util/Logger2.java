package util;

import android.util.Log;

/**
 * Debug logging. Debug and warning lines are written only while DEBUG is on; errors always.
 */
public class Logger2 {

    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Throwable e) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(e), e);
        }
    }

    public static void warn(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
