package trace.context;

import h8.b_2;
import l8.k_2;
import l8.l_2;
import l8.q_2;

/**
 * Context manager used when the OpenTelemetry implementation is not available.
 *
 * Operates as a delegator layer to {@link b_2}.
 */
public class DefaultContextManager implements l_2 {

  protected DefaultContextManager() {}

  private static b_2 unwrapDelegate(k_2 traceContext) {
    // Requires a context created by wrap(); any other implementation throws ClassCastException.
    return ((ShimContext) traceContext).getDelegate();
  }

  private static k_2 wrap(b_2 coreContext) {
    return new ShimContext(coreContext);
  }

  @Override
  public k_2 a(k_2 context, q_2 span) {
    return wrap(ContextSpans.withSpan(unwrapDelegate(context), span));
  }

  @Override
  public q_2 b(k_2 context) {
    return ContextSpans.getSpan(unwrapDelegate(context));
  }

  @Override
  public k_2 c() {
    // Each call wraps the current core context in a new ShimContext.
    return wrap(b_2.z());
  }
}
