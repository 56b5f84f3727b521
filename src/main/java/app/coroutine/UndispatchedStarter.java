/*
 * Runs the block directly on the calling thread, against the receiver and with the completion
 * wrapped by u8.g_2.a, then delivers its result or thrown error to that wrapper unless the block
 * returned the t8.b_2.c() value.
 */
package app.coroutine;

import a9.p_2;

import j9.j0_2;

import q8.h_2;

import s8.d_2;

import u8.g_2;

public final class UndispatchedStarter {
    /* 在当前线程直接执行协程体；未挂起时立即以结果恢复 completion */
    public static final <R, T> void startCoroutineUndispatched(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion) {
        d_2 probe = g_2.a(completion);
        Object result;
        try {
            s8.g_2 context = completion.getContext();
            // j0_2.c returns the previous state, which the finally block restores even when the
            // block throws.
            Object oldState = j0_2.c(context, null);
            try {
                result = ((p_2) b9.p_2.a(block, 2)).f(receiver, probe);
            } finally {
                j0_2.a(context, oldState);
            }
        } catch (Throwable th) {
            q8.g_2.a_2 companion = q8.g_2.c;
            // A throw from the block is wrapped by h_2.a and delivered at once; the return keeps
            // the normal delivery below from also running.
            result = h_2.a(th);
            probe.c(q8.g_2.a(result));
            return;
        }
        // Identity comparison: only the exact object from t8.b_2.c() skips delivery here.
        if (result == t8.b_2.c()) {
            return;
        }
        probe.c(q8.g_2.a(result));
    }
}
