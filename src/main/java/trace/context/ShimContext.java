/*
 * Adapts a b_2 delegate to k_2. a() wraps delegate.b() in a new ShimContext, and b() casts its
 * argument to ShimContext and passes that one's delegate to S.
 */
package trace.context;

import h8.b_2;
import l8.k_2;

/** Implementation of {@link k_2} that wraps {@link b_2}. */
class ShimContext implements k_2 {
  private final b_2 delegate;

  public ShimContext(b_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public k_2 a() {
    return new ShimContext(delegate.b());
  }

  @Override
  public void b(k_2 context) {
    ShimContext shimContext = (ShimContext) context;
    delegate.S(shimContext.delegate);
  }

  b_2 getDelegate() {
    return delegate;
  }
}
