/*
 * Element type z_2 replaces via W and merges via g0.
 */
package i9;

public interface x_2<S> extends w1_2<S> {
    x_2<S> W();

    s8.g_2 g0(s8.g_2.b_2 element);
}
