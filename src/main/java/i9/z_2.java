/*
 * Static helpers for building and inspecting s8.g_2 contexts. d merges a scope's context with an
 * extra one through a, which treats x_2 elements specially, then may add a d0_2 counter and adds
 * t0_2.a() when no s8.e_2.h element exists. b formats "name#id" text, and e and f find an
 * enclosing z1_2 in a u8.d_2 frame chain so that z1_2.w0 can restore a pending value.
 */
package i9;

public final class z_2 {
    private static final s8.g_2 a(s8.g_2 effectiveContext, s8.g_2 addition, final boolean copy) {
        boolean hasElement = c(effectiveContext);
        boolean hasThreadLocalsOnRight = c(addition);
        // Fast path: when neither side holds an x_2 element, a plain w combination is enough.
        if (!hasElement && !hasThreadLocalsOnRight) {
            return effectiveContext.w(addition);
        }
        // newContext holds what is left of addition; keys merged into the left side are removed
        // from it so they are not added twice at the end.
        final b9.m_2<s8.g_2> newContext = new b9.m_2<>();
        newContext.c = addition;
        s8.h_2 emptyCoroutineContext = s8.h_2.c;
        final class _b extends b9.h_2<s8.g_2> implements a9.p_2<s8.g_2, s8.g_2.b_2, s8.g_2> {
            _b() {
                super(2);
            }

            @Override
            public final s8.g_2 f(s8.g_2 accumulator, s8.g_2.b_2 element) {
                s8.g_2 merged;
                if (!(element instanceof x_2)) {
                    return accumulator.w(element);
                }
                // An x_2 whose key is also in addition is merged with that element via g0 and
                // removed from addition, so left {A, X1} plus {X2} with X1's key gives {A,
                // X1.g0(X2)}. Without a match it is kept as is, or replaced by W() when copy is
                // true.
                s8.g_2.b_2 existing = ((s8.g_2) newContext.c).b(element.getKey());
                if (existing == null) {
                    merged = copy ? ((x_2) element).W() : (x_2) element;
                } else {
                    newContext.c = ((s8.g_2) newContext.c).t0(element.getKey());
                    merged = ((x_2) element).g0(existing);
                }
                return accumulator.w(merged);
            }
        }
        // The left side is rebuilt element by element from the empty context through _b.
        s8.g_2 folded = effectiveContext.g(emptyCoroutineContext, new _b());
        // Remaining x_2 elements of addition always get W() applied, whatever copy is.
        if (hasThreadLocalsOnRight) {
            newContext.c = ((s8.g_2) newContext.c).g(emptyCoroutineContext, z_2$a.d);
        }
        return folded.w((s8.g_2) newContext.c);
    }

    public static final String b(s8.g_2 context) {
        String str;
        // Returns null unless j0_2.c() holds and a d0_2 element exists. The name falls back to
        // "coroutine" when e0_2 is missing or its B0 is null, giving text like "coroutine#5".
        if (!j0_2.c()) {
            return null;
        }
        d0_2 idElement = context.b(d0_2.f);
        if (idElement == null) {
            return null;
        }
        e0_2 nameElement = context.b(e0_2.f);
        if (nameElement == null || (str = nameElement.B0()) == null) {
            str = "coroutine";
        }
        return str + "#" + idElement.B0();
    }

    private static final boolean c(s8.g_2 context) {
        return ((Boolean) context.g(Boolean.FALSE, z_2$c.d)).booleanValue();
    }

    public static final s8.g_2 d(f0_2 scope, s8.g_2 context) {
        s8.g_2 combined = a(scope.d(), context, true);
        if (j0_2.c()) {
            // Each call takes a fresh value from the shared counter j0_2.b().
            combined = combined.w(new d0_2(j0_2.b().incrementAndGet()));
        }
        // The identity check skips adding t0_2.a() when the combined context is that exact object.
        if (combined != t0_2.a() && combined.b(s8.e_2.h) == null) {
            combined = combined.w(t0_2.a());
        }
        return combined;
    }

    public static final z1_2<?> e(u8.d_2 continuation) {
        u8.d_2 frame = continuation;
        // The start frame itself is never returned; the walk stops with null at a q0_2 frame or at
        // the end of the chain.
        while (!(frame instanceof q0_2)) {
            frame = frame.a();
            if (frame == null) {
                return null;
            }
            if (frame instanceof z1_2) {
                return (z1_2<?>) frame;
            }
        }
        return null;
    }

    public static final z1_2<?> f(s8.d_2<?> continuation, s8.g_2 context, Object state) {
        if (!(continuation instanceof u8.d_2)) {
            return null;
        }
        // Only contexts containing an a2_2.c element take part. A null result means the caller
        // restores the value itself; otherwise it asks the returned z1_2's A0.
        if (!(context.b(a2_2.c) != null)) {
            return null;
        }
        z1_2<?> coroutine = e((u8.d_2) continuation);
        if (coroutine != null) {
            coroutine.B0(context, state);
        }
        return coroutine;
    }
}
