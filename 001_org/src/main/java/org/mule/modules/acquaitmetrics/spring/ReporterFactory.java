/*
 * Static helpers build the console, SLF4J, Graphite and Kafka reporters with MetricFilter.ALL, so
 * each one reports every metric in the registry. None of them starts its reporter, so the caller
 * must call start with a period before any report runs.
 */
package org.mule.modules.acquaitmetrics.spring;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.graphite.Graphite;

import java.util.concurrent.TimeUnit;

import org.mule.modules.acquaitmetrics.reporter.GraphiteReporter;
import org.mule.modules.acquaitmetrics.reporter.KafkaReporter;
import org.mule.modules.acquaitmetrics.reporter.MetricKafkaProducer;
import org.mule.modules.acquaitmetrics.reporter.Slf4jReporterWithDeltas;

/*
 * Builds every reporter over the one registry, with rates per second and durations in milliseconds.
 */
public class ReporterFactory {

	public static ConsoleReporter createConsoleReporter(MetricRegistry metric) {
		// ConsoleReporter's builder prints to System.out unless another stream is given.
		return ConsoleReporter.forRegistry(metric)
				.convertRatesTo(TimeUnit.SECONDS)
				.convertDurationsTo(TimeUnit.MILLISECONDS)
				.build();
	}

	public static Slf4jReporterWithDeltas createSlf4jReporterWithDeltas(MetricRegistry metric) {
		return new Slf4jReporterWithDeltas(metric, MetricFilter.ALL, TimeUnit.SECONDS, TimeUnit.MILLISECONDS);
	}

	/**
	 * The reporter connects and closes the Graphite client passed in on each report, so it need
	 * not be connected here.
	 */
	public static GraphiteReporter createGraphiteReporter(MetricRegistry metric, String prefix, Graphite graphite,
			String environment, String application) {
		return new GraphiteReporter(metric, graphite, prefix, environment, application, MetricFilter.ALL,
				TimeUnit.SECONDS, TimeUnit.MILLISECONDS);
	}

	public static KafkaReporter createKafkaReporter(MetricRegistry metric, String kafkaTopic,
			MetricKafkaProducer producer, String env, String app) {
		return new KafkaReporter(metric, kafkaTopic, producer, env, app, MetricFilter.ALL, TimeUnit.SECONDS,
				TimeUnit.MILLISECONDS);
	}

}
