package trace.context;

import l8.j_2;
import l8.q_2;

/**
 * Manages the association between {@link h8.b_2} and the current {@link q_2}.
 */
@Deprecated
public final class ContextSpans {

  /**
   * One key shared by all callers, so getSpan only sees spans set through withSpan.
   */
  private static final h8.b_2.d_2<q_2> SPAN_KEY =
      h8.b_2.W("opencensus-trace-span-key");

  /**
   * Get the current {@link q_2} from the given context. If there is no {@link q_2} in the
   * context, return the blank span {@link j_2#e}.
   *
   * @param context the given {@link h8.b_2}.
   * @return the current {@code q_2} from the context.
   */
  public static q_2 getSpan(h8.b_2 context) {
    q_2 span = SPAN_KEY.a(k8.b_2.b(context, "context"));
    // Never returns null: a context without a span yields j_2.e.
    return span == null ? j_2.e : span;
  }

  /**
   * Set the current {@link q_2} in a {@link h8.b_2}.
   *
   * @param context the given {@link h8.b_2}.
   * @param span    the given {@link q_2}.
   * @return a new context with the given {@code span} set to be the current span.
   */
  public static h8.b_2 withSpan(h8.b_2 context, q_2 span) {
    // The span is stored under SPAN_KEY in the returned context.
    return k8.b_2.b(context, "context").n0(SPAN_KEY, span);
  }
}
