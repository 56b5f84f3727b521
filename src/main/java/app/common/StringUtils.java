/*
 * Null-tolerant helpers for emptiness, blankness, equality and integer parsing. isBlank counts
 * characters through length, which treats null as zero characters.
 */
package app.common;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        // For null text length returns 0, so the loop never runs and null counts as blank.
        for (int i = 0; i < length(text); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Null text fails in trim and unparsable text fails in parseInt, and both land in the
            // catch: " 42 " gives 42, while "4x" or null gives defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
