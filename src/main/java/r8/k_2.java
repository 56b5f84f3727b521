/*
 * Static forwarders; each passes its arguments unchanged to the same-named method of m_2, n_2, r_2
 * or u_2.
 */
package r8;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class k_2 extends u_2 {

    public static List d(Object... array) {
        return m_2.d(array);
    }

    public static List e(List list) {
        return m_2.e(list);
    }

    public static void f() {
        m_2.f();
    }

    public static int g(Iterable iterable, int i) {
        return n_2.g(iterable, i);
    }

    public static boolean h(Collection collection, Iterable iterable) {
        return r_2.h(collection, iterable);
    }

    /**
     * Static methods are hidden, not overridden: a call to k_2.j runs this forwarder, which then
     * calls u_2.j explicitly.
     */
    public static List j(Iterable iterable) {
        return u_2.j(iterable);
    }

    public static Set m(Iterable iterable) {
        return u_2.m(iterable);
    }
}
