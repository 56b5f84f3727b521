/*
 * Static forwarders; each passes its arguments unchanged to the same-named method of c0_2 or d0_2.
 */
package r8;

import java.util.Map;

public final class a0_2 extends f0_2 {

    public static int a(int i) {
        return c0_2.a(i);
    }

    public static Map g(Iterable iterable) {
        return d0_2.g(iterable);
    }
}
