/*
 * Base type for span name sampling, with a read-only snapshot of per-latency and per-error counts.
 * SpanCounts.create checks both maps with Checks.checkNotNull, copies each into a new HashMap and
 * wraps it read-only. Later edits to the caller's maps therefore do not show in the snapshot. The
 * one built-in sampler only collects added names in a set.
 */
package app.spans;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.service.Checks;
import app.trace.SpanStatus;

public abstract class SpanSampler {
	@Deprecated
	public abstract void addSpanNames(Collection<String> spanNames);

	public abstract static class SpanCounts {
		public abstract Map<Object, Integer> getLatencyCounts();
		public abstract Map<SpanStatus.ErrorCode, Integer> getErrorCounts();

		/**
		 * Package-private constructor, so only this package can define SpanCounts subclasses.
		 */
		SpanCounts() {
		}

		public static SpanCounts create(Map<Object, Integer> latencyCounts,
						Map<SpanStatus.ErrorCode, Integer> errorCounts) {
			return new SimpleSpanCounts(Collections.unmodifiableMap(new HashMap<>(Checks.checkNotNull(latencyCounts, "numbersOfLatencySampledSpans"))),
					Collections.unmodifiableMap(new HashMap<>(Checks.checkNotNull(errorCounts, "numbersOfErrorSampledSpans"))));
		}
	}

	protected SpanSampler() {

	}

	private static final class RecordingSpanSampler extends SpanSampler {
		private final Set<String> recordedNames = new HashSet<>();

		private static final SpanCounts emptyStats = SpanCounts.create(Collections.<Object, Integer>emptyMap(), Collections.<SpanStatus.ErrorCode, Integer>emptyMap());

		@Override
		public void addSpanNames(Collection<String> spanNames) {
			Checks.checkNotNull(spanNames, "spanNames");
			// Locks on the set so concurrent callers can add names at the same time.
			synchronized (recordedNames) {
				recordedNames.addAll(spanNames);
			}
		}
	}

	static SpanSampler createEmpty() {
		return new RecordingSpanSampler();
	}
}
