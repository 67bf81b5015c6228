/*
 * Each report sends one message a metric. report picks a single value for each metric, and send
 * wraps it with env, app, type, name and timestamp into a JSON object for the producer. A gauge
 * sends whatever object it holds, while the other types send a number.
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
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

/**
 * Sends one JSON message a metric to the Kafka topic, keyed by the metric's name and tagged with
 * environment and application.
 */
public class KafkaReporter extends ScheduledReporter {

	/**
	 * Gson instances are thread-safe, so one shared instance serves every report.
	 */
	private static final Gson GSON = new Gson();

	private final String kafkaTopic;
	private final MetricKafkaProducer producer;
	private final String env;
	private final String app;

	public KafkaReporter(MetricRegistry registry, String kafkaTopic, MetricKafkaProducer producer, String env,
			String app, MetricFilter filter, TimeUnit rateUnit, TimeUnit durationUnit) {
		super(registry, "kafka-reporter", filter, rateUnit, durationUnit);
		this.kafkaTopic = kafkaTopic;
		this.producer = producer;
		this.env = env;
		this.app = app;
	}

	@Override
	public void report(SortedMap<String, Gauge> gauges, SortedMap<String, Counter> counters,
			SortedMap<String, Histogram> histograms, SortedMap<String, Meter> meters, SortedMap<String, Timer> timers) {
		// These are epoch milliseconds, unlike the seconds GraphiteReporter sends; every message
		// of one report shares this timestamp.
		long timestamp = System.currentTimeMillis();
		for (Map.Entry<String, Gauge> entry : gauges.entrySet()) {
			send(MetricType.GAUGE, entry.getKey(), entry.getValue().getValue(), timestamp);
		}
		for (Map.Entry<String, Counter> entry : counters.entrySet()) {
			send(MetricType.COUNTER, entry.getKey(), entry.getValue().getCount(), timestamp);
		}
		for (Map.Entry<String, Histogram> entry : histograms.entrySet()) {
			send(MetricType.HISTOGRAM, entry.getKey(), entry.getValue().getSnapshot().getMean(), timestamp);
		}
		for (Map.Entry<String, Meter> entry : meters.entrySet()) {
			// Only the one-minute rate is sent, scaled to the rate unit; a timer's mean below is
			// converted from nanoseconds to the duration unit.
			send(MetricType.METER, entry.getKey(), convertRate(entry.getValue().getOneMinuteRate()), timestamp);
		}
		for (Map.Entry<String, Timer> entry : timers.entrySet()) {
			send(MetricType.TIMER, entry.getKey(), convertDuration(entry.getValue().getSnapshot().getMean()), timestamp);
		}
	}

	private void send(MetricType type, String name, Object value, long timestamp) {
		// A LinkedHashMap keeps insertion order, so the JSON fields always appear as env, app,
		// type, name, value, timestamp.
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("env", env);
		message.put("app", app);
		message.put("type", type);
		message.put("name", name);
		message.put("value", value);
		message.put("timestamp", timestamp);
		// The metric name is the record key, so under Kafka's default partitioner every message of
		// one metric goes to the same partition and keeps its order.
		producer.send(kafkaTopic, name, GSON.toJson(message));
	}

}
