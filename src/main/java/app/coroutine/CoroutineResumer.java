/*
 * Builds and starts a block against a receiver and a completion object, or restarts a given
 * object, and routes any throwable raised during that setup into the completion object before
 * rethrowing it. startCoroutine and resumeWithUnit each wrap their target with t8.b_2.b and pass
 * it to a j9.k_2 method with g_2.a(k_2.a). startCoroutineWithDefaults only picks the cancellation
 * callback from a bit mask and delegates.
 */
package app.coroutine;

import a9.l_2;
import a9.p_2;

import q8.g_2;
import q8.h_2;
import q8.k_2;

import s8.d_2;

/** 恢复挂起的协程。 */
public final class CoroutineResumer {
    public static final <R, T> void startCoroutine(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion, l_2<? super Throwable, k_2> onCancellation) {
        d_2 intercepted;
        // Any throwable from building, wrapping or dispatching lands in the catch, which reports
        // it to completion and then rethrows it.
        try {
            intercepted = t8.b_2.b(t8.b_2.a(block, receiver, completion));
            g_2.a_2 companion = g_2.c;
            j9.k_2.b(intercepted, g_2.a(k_2.a), onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    private static final void resumeWithException(d_2<?> completion, Throwable e) {
        try {
            g_2.a_2 companion = g_2.c;
            // completion is told about the failure first, then e is thrown again so the caller
            // still sees it; if completion.c itself throws, that throwable is the one rethrown and
            // e is lost.
            completion.c(g_2.a(h_2.a(e)));
            throw e;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same shape as startCoroutine, but the object to run is passed in ready-made, goes to
     * j9.k_2.c instead of j9.k_2.b, and failures are reported to the separate completion argument.
     */
    public static final void resumeWithUnit(d_2<? super k_2> continuation, d_2<?> completion) {
        try {
            d_2 intercepted = t8.b_2.b(continuation);
            g_2.a_2 companion = g_2.c;
            j9.k_2.c(intercepted, g_2.a(k_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /* 默认参数版本：mask 第 3 位置位时不传取消回调 */
    public static void startCoroutineWithDefaults(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object unused) {
        // Bit value 4 drops the callback: mask 4 or 6 passes null, while mask 0 or 3 passes
        // onCancellation through unchanged.
        startCoroutine(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    /**
     * The unchecked cast to an erased type variable lets any Throwable, checked or not, leave
     * without a throws clause; it never returns, so callers write throw rethrow(x) only to satisfy
     * the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
