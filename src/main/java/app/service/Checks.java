/*
 * Static guards that throw IllegalArgumentException, NullPointerException or IllegalStateException
 * with String.valueOf(message) as text, plus a null-tolerant equality test.
 */
package app.service;

/**
 * 基本参数校验与比较工具。
 */
public final class Checks {

    /** 判断两个对象是否相等（null 安全）。 */
    public static boolean equalsOrNull(Object a, Object b) {
        // For non-null a the result is a.equals(b); two nulls are equal, and null a against
        // non-null b is false.
        return (a != null) ? a.equals(b) : b == null;
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        // Returning the argument lets the check be used inline in an assignment.
        return reference;
    }

    public static void checkState(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
