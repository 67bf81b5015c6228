/*
 * Each report writes a snapshot of the registry to the log as one INFO line a metric, in the order
 * gauges, counters, histograms, meters, timers. The only state kept between reports is lastCounts,
 * which report reads and updates to work out each counter's delta.
 */
package org.mule.modules.acquaitmetrics.reporter;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.Snapshot;
import com.codahale.metrics.Timer;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs every metric through SLF4J at INFO, one line each. A counter's line also carries its change
 * since the previous report, e.g. count=7 delta=2 when the last report saw 5.
 */
public class Slf4jReporterWithDeltas extends ScheduledReporter {

	private static Logger logger = LoggerFactory.getLogger(Slf4jReporterWithDeltas.class);

	/**
	 * Holds the last count seen for each counter name; entries are added or overwritten, never
	 * removed.
	 */
	private final Map<String, Long> lastCounts = new HashMap<String, Long>();

	public Slf4jReporterWithDeltas(MetricRegistry registry, MetricFilter filter, TimeUnit rateUnit, TimeUnit durationUnit) {
		super(registry, "slf4j-reporter-with-deltas", filter, rateUnit, durationUnit);
	}

	@Override
	public void report(SortedMap<String, Gauge> gauges, SortedMap<String, Counter> counters,
			SortedMap<String, Histogram> histograms, SortedMap<String, Meter> meters, SortedMap<String, Timer> timers) {
		for (Map.Entry<String, Gauge> entry : gauges.entrySet()) {
			logger.info("type={}, name={}, value={}", MetricType.GAUGE, entry.getKey(), entry.getValue().getValue());
		}
		for (Map.Entry<String, Counter> entry : counters.entrySet()) {
			long count = entry.getValue().getCount();
			// put stores the new count and returns the previous one in one step. On a counter's
			// first report it returns null, so the delta equals the count, e.g. count=3 delta=3. A
			// counter that was decremented gives a negative delta.
			Long last = lastCounts.put(entry.getKey(), count);
			logger.info("type={}, name={}, count={}, delta={}", MetricType.COUNTER, entry.getKey(), count,
					count - (last == null ? 0 : last));
		}
		for (Map.Entry<String, Histogram> entry : histograms.entrySet()) {
			Snapshot snapshot = entry.getValue().getSnapshot();
			// A histogram's mean and max are logged as recorded, without the duration conversion a
			// timer gets.
			logger.info("type={}, name={}, count={}, mean={}, max={}", MetricType.HISTOGRAM, entry.getKey(),
					entry.getValue().getCount(), snapshot.getMean(), snapshot.getMax());
		}
		for (Map.Entry<String, Meter> entry : meters.entrySet()) {
			logger.info("type={}, name={}, count={}, m1_rate={}, rate_unit={}", MetricType.METER, entry.getKey(),
					entry.getValue().getCount(), convertRate(entry.getValue().getOneMinuteRate()), getRateUnit());
		}
		for (Map.Entry<String, Timer> entry : timers.entrySet()) {
			Snapshot snapshot = entry.getValue().getSnapshot();
			// Timer values are nanoseconds converted to the duration unit, and getDurationUnit
			// names that unit on the line so the numbers can be read.
			logger.info("type={}, name={}, count={}, mean={}, max={}, duration_unit={}", MetricType.TIMER, entry.getKey(),
					entry.getValue().getCount(), convertDuration(snapshot.getMean()), convertDuration(snapshot.getMax()),
					getDurationUnit());
		}
	}

}
