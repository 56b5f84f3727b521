/*
 * Checks that every bit of a flag mask is set.
 */
package util;

public class FlagUtils {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
