/*
 * Factory for a holder that creates one span sampler and returns that same instance on every
 * request.
 */
package app.spans;

public abstract class SpanStats {
	public abstract SpanSampler getSpanSampler();

	private static final class SpanSamplerHolder extends SpanStats {
		private final SpanSampler sampler = SpanSampler.createEmpty();

		@Override
		public SpanSampler getSpanSampler() {
			return sampler;
		}
	}

	public static SpanStats create() {
		return new SpanSamplerHolder();
	}
}
