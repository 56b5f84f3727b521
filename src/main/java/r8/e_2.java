/*
 * Static forwarders that pass each array unchanged to the same-named method of i_2.
 */
package r8;

public final class e_2 extends i_2 {

    public static char g(final char[] array) {
        return i_2.g(array);
    }

    public static Object h(final Object[] array) {
        return i_2.h(array);
    }
}
