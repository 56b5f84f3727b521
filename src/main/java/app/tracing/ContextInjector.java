/*
 * Defines how a span context is written into an arbitrary carrier through a caller-supplied
 * Setter. The private no-op implementation only rejects null arguments through Checks.checkNotNull
 * and writes nothing.
 */
package app.tracing;

import app.service.Checks;
import trace.SpanContext;

public abstract class ContextInjector {
    private static final ContextInjector.NoopInjector NOOP = new ContextInjector.NoopInjector();

    public abstract <C> void inject(SpanContext spanContext, C carrier, ContextInjector.Setter<C> setter);

    private static final class NoopInjector extends ContextInjector {
        @Override
        public <C> void inject(SpanContext spanContext, C carrier, ContextInjector.Setter<C> setter) {
            Checks.checkNotNull(spanContext, "spanContext");
            Checks.checkNotNull(carrier, "carrier");
            Checks.checkNotNull(setter, "setter");
        }
    }

    /**
     * Callback that stores one key/value pair into a carrier of type C.
     */
    public abstract static class Setter<C> {
        public abstract void put(C carrier, String key, String value);
    }
}
