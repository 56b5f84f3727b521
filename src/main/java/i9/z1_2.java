/*
 * Carries a per-thread (context, value) pair that must be restored after a resume. B0 stores the
 * pair and sets the shared flag. w0 restores and clears any stored pair, then resumes g under
 * j9.j0_2's context value. A0 tells the resumer whether it still owes that restore.
 */
package i9;

public final class z1_2<T> extends j9.c0_2<T> {
    private ThreadLocal<q8.f_2<s8.g_2, Object>> i = new ThreadLocal<>();
    private volatile boolean threadLocalIsSet;

    // Returns whether the caller still has to restore the thread context
    public final boolean A0() {
        // If the flag is set but this thread holds no entry, nothing is pending here, so A0
        // returns false and the caller skips its own restore.
        boolean restored = this.threadLocalIsSet && this.i.get() == null;
        this.i.remove();
        return !restored;
    }

    public final void B0(s8.g_2 context, Object obj) {
        this.threadLocalIsSet = true;
        this.i.set(q8.i_2.a(context, obj));
    }

    @Override
    protected void w0(Object state) {
        if (this.threadLocalIsSet) {
            q8.f_2<s8.g_2, Object> saved = i.get();
            if (saved != null) {
                j9.j0_2.a(saved.a(), saved.b());
            }
            i.remove();
        }
        Object state2 = w_2.a(state, g);
        s8.d_2<T> continuation = g;
        s8.g_2 context = continuation.getContext();
        Object oldValue = j9.j0_2.c(context, null);
        z1_2<?> undispatched = oldValue == j9.j0_2.a_5 ? null : z_2.f(continuation, context, oldValue);
        try {
            continuation.c(state2);
        } finally {
            if (undispatched == null || undispatched.A0()) {
                j9.j0_2.a(context, oldValue);
            }
        }
    }
}
