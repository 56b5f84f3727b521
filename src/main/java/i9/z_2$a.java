/*
 * Fold step that rebuilds a context. It swaps each x_2 element for its W() result and adds every
 * other element unchanged; z_2 uses the singleton d.
 */
package i9;

final class z_2$a extends b9.h_2<s8.g_2> implements a9.p_2<s8.g_2, s8.g_2.b_2, s8.g_2> {
    public static final z_2$a d = new z_2$a();

    z_2$a() {
        super(2);
    }

    @Override
    public final s8.g_2 f(s8.g_2 currentResult, s8.g_2.b_2 element) {
        if (!(element instanceof x_2)) {
            return currentResult.w(element);
        }
        x_2 threadContextElement = (x_2) element;
        return currentResult.w(threadContextElement.W());
    }
}
