/*
 * Each report turns a snapshot of the registry into Graphite lines. report opens the client and
 * walks gauges, counters, histograms, meters and timers in that order, handing each chosen value
 * to send. send builds the full dotted name and skips values that are not numbers. Rates and
 * durations use ScheduledReporter's conversions with the units set in the constructor, and the
 * client is closed after every report, even one that failed.
 */
package org.mule.modules.acquaitmetrics.reporter;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.Timer;
import com.codahale.metrics.graphite.Graphite;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends every metric to Graphite through the given client, one connection a report. Each name is
 * prefix.environment.application.metric.value, e.g. mule.dev.orders.orders.created.count.
 */
public class GraphiteReporter extends ScheduledReporter {

	private static Logger logger = LoggerFactory.getLogger(GraphiteReporter.class);

	private final Graphite graphite;
	private final String prefix;

	public GraphiteReporter(MetricRegistry registry, Graphite graphite, String prefix, String environment,
			String application, MetricFilter filter, TimeUnit rateUnit, TimeUnit durationUnit) {
		super(registry, "graphite-reporter", filter, rateUnit, durationUnit);
		this.graphite = graphite;
		// MetricRegistry.name joins the parts with dots and leaves out null or empty ones, so with
		// no environment set the prefix is just prefix.application.
		this.prefix = MetricRegistry.name(prefix, environment, application);
	}

	@Override
	public void report(SortedMap<String, Gauge> gauges, SortedMap<String, Counter> counters,
			SortedMap<String, Histogram> histograms, SortedMap<String, Meter> meters, SortedMap<String, Timer> timers) {
		// Graphite takes epoch seconds, so the milliseconds are divided by 1000; every value of
		// one report shares this timestamp.
		long timestamp = System.currentTimeMillis() / 1000;
		try {
			graphite.connect();
			for (Map.Entry<String, Gauge> entry : gauges.entrySet()) {
				send(entry.getKey(), "value", entry.getValue().getValue(), timestamp);
			}
			for (Map.Entry<String, Counter> entry : counters.entrySet()) {
				send(entry.getKey(), "count", entry.getValue().getCount(), timestamp);
			}
			for (Map.Entry<String, Histogram> entry : histograms.entrySet()) {
				send(entry.getKey(), "count", entry.getValue().getCount(), timestamp);
				// A histogram's mean is sent as recorded, with no duration conversion.
				send(entry.getKey(), "mean", entry.getValue().getSnapshot().getMean(), timestamp);
			}
			for (Map.Entry<String, Meter> entry : meters.entrySet()) {
				send(entry.getKey(), "count", entry.getValue().getCount(), timestamp);
				// With seconds as the rate unit, as ReporterFactory sets it, convertRate leaves
				// the one-minute rate unchanged.
				send(entry.getKey(), "m1_rate", convertRate(entry.getValue().getOneMinuteRate()), timestamp);
			}
			for (Map.Entry<String, Timer> entry : timers.entrySet()) {
				send(entry.getKey(), "count", entry.getValue().getCount(), timestamp);
				// Timer snapshots hold nanoseconds, and convertDuration divides by the unit, so a
				// mean of 2,500,000 ns is sent as 2.5 when the unit is milliseconds.
				send(entry.getKey(), "mean", convertDuration(entry.getValue().getSnapshot().getMean()), timestamp);
				send(entry.getKey(), "max", convertDuration(entry.getValue().getSnapshot().getMax()), timestamp);
			}
		} catch (IOException e) {
			// Reached on an IOException from connect or any send; the metrics not yet sent are
			// skipped until the next report.
			logger.warn("Unable to report to Graphite", e);
		} finally {
			try {
				// Runs after success and failure alike, so the next report starts with a new
				// connection.
				graphite.close();
			} catch (IOException e) {
				logger.debug("Error closing Graphite", e);
			}
		}
	}

	private void send(String name, String value, Object number, long timestamp) throws IOException {
		// Only numbers are sent, so a gauge of another type is left out.
		if (number instanceof Number) {
			graphite.send(MetricRegistry.name(prefix, name, value), number.toString(), timestamp);
		}
	}

}
