/*
 * Stateless singleton whose C0 always returns false. B0 never runs the block: it only sets d on
 * the context's b2_2.f element, and throws UnsupportedOperationException when that element is
 * absent.
 */
package i9;

public final class y1_2 extends a0_2 {
    public static final y1_2 f = new y1_2();

    private y1_2() {
    }

    @Override
    public boolean C0(s8.g_2 context) {
        return false;
    }

    @Override
    public void B0(s8.g_2 context, Runnable block) {
        b2_2 yieldContext = context.b(b2_2.f);
        if (yieldContext != null) {
            yieldContext.d = true;
            return;
        }
        throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }
}
