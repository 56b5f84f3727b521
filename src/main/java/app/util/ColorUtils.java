/*
 * Classifies ARGB colors as near black, near white, dark or light from their red, green and blue
 * channels, and formats them as hex strings.
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Integer.toHexString drops leading zeros, so 0x00FF00 becomes #ff00 rather than eight digits.
     */
    public static String toHex(int color) {
        return "#" + Integer.toHexString(color);
    }

    /**
     * Every channel must be at most 17, so 0x111111 qualifies and 0x121212 does not. Alpha is
     * ignored.
     */
    public static boolean isNearBlack(int color) {
        return Color.red(color) <= 17 &&
                Color.green(color) <= 17 &&
                Color.blue(color) <= 17;
    }

    public static boolean isNearWhite(int color) {
        return allChannelsAtLeast(color, 253);
    }

    /**
     * Perceived brightness below one half, with the usual 0.299/0.587/0.114 channel weights; alpha
     * is ignored.
     */
    public static boolean isDark(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5;
    }

    /**
     * A color at exactly 0.5 brightness counts as light, because isDark uses a strict less-than.
     */
    public static boolean isLightColor(int color) {
        return !isDark(color);
    }

    /**
     * The threshold is inclusive on each of red, green and blue, and alpha is ignored.
     */
    public static boolean allChannelsAtLeast(int color, int threshold) {
        return Color.red(color) >= threshold &&
                Color.green(color) >= threshold &&
                Color.blue(color) >= threshold;
    }
}
