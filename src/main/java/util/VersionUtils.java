package util;

import android.os.Build;

public class VersionUtils {

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * The system dark theme setting exists from Android 10.
     */
    public static boolean supportsDarkMode() {
        return isSdkAtLeast(Build.VERSION_CODES.Q);
    }

    /**
     * From Android 10 background activity starts are limited, so vendor permission checks treat
     * the missing overlay permission as blocking.
     */
    public static boolean isNewerVersion() {
        return isSdkAtLeast(Build.VERSION_CODES.Q);
    }

    /**
     * Runtime permissions, which the vendor permission screens manage, exist from Android 6.
     */
    public static boolean isSupportedDevice() {
        return isSdkAtLeast(Build.VERSION_CODES.M);
    }
}
