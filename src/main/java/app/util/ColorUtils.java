package app.util;

import android.graphics.Color;

public class ColorUtils {
    public static String toHex(int color) {
        // Integer.toHexString drops leading zeros and keeps alpha: 0xFF00FF00 gives "#ff00ff00",
        // but 0x0000FF gives "#ff".
        return "#" + Integer.toHexString(color);
    }

    public static boolean isNearBlack(int color) {
        // Alpha is ignored; each RGB channel must be 17 or less.
        return Color.red(color) <= 17 &&
                Color.green(color) <= 17 &&
                Color.blue(color) <= 17;
    }

    public static boolean isNearWhite(int color) {
        return allChannelsAtLeast(color, 253);
    }

    public static boolean allChannelsAtLeast(int color, int threshold) {
        return Color.red(color) >= threshold &&
                Color.green(color) >= threshold &&
                Color.blue(color) >= threshold;
    }
}
