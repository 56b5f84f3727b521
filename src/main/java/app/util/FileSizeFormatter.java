/*
 * Turns a byte count into a short text with a binary unit, 1024 per step, from B up to EB,
 * truncating rather than rounding the fraction.
 */
package app.util;

import android.content.Context;
import android.text.format.Formatter;

public class FileSizeFormatter {

    public static String formatBytes(long bytes) {
        // Negative sizes are shown as 0 B.
        if (bytes < 0) {
            bytes = 0;
        }
        // Each branch picks the largest unit not above the value; the bounds from TB up use long
        // arithmetic because 1024 to the fourth power overflows int.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return formatUnit(bytes, 1024, " KB");
        } else if (bytes < 1024 * 1024 * 1024) {
            return formatUnit(bytes, 1024 * 1024, " MB");
        } else if (bytes < 1024L * 1024 * 1024 * 1024) {
            return formatUnit(bytes, 1024 * 1024 * 1024, " GB");
        } else if (bytes < 1024L * 1024 * 1024 * 1024 * 1024) {
            return formatUnit(bytes, 1024L * 1024 * 1024 * 1024, " TB");
        } else if (bytes < 1024L * 1024 * 1024 * 1024 * 1024 * 1024) {
            return formatUnit(bytes, 1024L * 1024 * 1024 * 1024 * 1024, " PB");
        } else {
            return formatUnit(bytes, 1024L * 1024 * 1024 * 1024 * 1024 * 1024, " EB");
        }
    }

    private static String formatUnit(long bytes, long unit, String unitSuffix) {
        // Exact multiples print with no decimals, e.g. 2048 bytes gives 2 KB. Otherwise 1536 bytes
        // gives value 1, remainder 512, fraction 0.5, decimalPart 50, so 1.50 KB; 1048575 bytes
        // gives 1023.99 KB, not 1024. String.format uses the default locale, so the decimal
        // separator can vary.
        long value = bytes / unit;
        long decimal = bytes % unit;
        if (decimal > 0) {
            // Truncate the fraction to two digits before formatting
            float decimalValue = (float) decimal / unit;
            long decimalPart = (long) (decimalValue * 100);
            float result = value + decimalPart / 100f;
            return String.format("%.2f", result) + unitSuffix;
        } else {
            return value + unitSuffix;
        }
    }

    public static String formatFileSize(Context context, long size) {
        try {
            // Falls back to the platform formatter only if formatting here throws.
            return formatBytes(size);
        } catch (Exception e) {
            return Formatter.formatFileSize(context, size);
        }
    }
}
