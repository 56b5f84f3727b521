/*
 * Subclasses supply a thread through N0. P0 unparks that thread with LockSupport unless it is
 * called from that same thread. O0 forwards its arguments to l0_2.m.a1.
 */
package i9;

import java.util.concurrent.locks.LockSupport;

public abstract class y0_2 extends w0_2 {
    protected abstract Thread N0();

    protected void O0(long timeMillis, x0_2.a_2 continuation) {
        l0_2.m.a1(timeMillis, continuation);
    }

    protected final void P0() {
        Thread thread = N0();
        if (Thread.currentThread() != thread) {
            c_2.a();
            LockSupport.unpark(thread);
        }
    }
}
