/*
 * Fold step that reports whether any element is an x_2. Once the running Boolean is true it stays
 * true, so a fold from FALSE answers "any x_2 present".
 */
package i9;

final class z_2$c extends b9.h_2<Boolean> implements a9.p_2<Boolean, s8.g_2.b_2, Boolean> {
    public static final z_2$c d = new z_2$c();

    z_2$c() {
        super(2);
    }

    public final Boolean a(boolean currentResult, s8.g_2.b_2 element) {
        return Boolean.valueOf(currentResult || (element instanceof x_2));
    }

    @Override
    public Boolean f(Boolean currentResult, s8.g_2.b_2 element) {
        return a(currentResult, element);
    }
}
