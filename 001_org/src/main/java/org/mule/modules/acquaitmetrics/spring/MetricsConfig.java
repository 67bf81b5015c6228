/*
 * Builds one MetricRegistry and the scheduled reporters that read from it, choosing which to
 * create from a console flag and an optional Graphite configuration. All the work happens in the
 * constructor: first the registry, then a console reporter, then the Slf4j delta reporter and the
 * Graphite connection and reporter when each is enabled. Each private helper stores its result in
 * a field and also returns it, and later helpers read those fields, so they must run in this
 * order. Callers get the registry from getMetric and the enabled reporters from
 * getScheduledReporterList.
 */
package org.mule.modules.acquaitmetrics.spring;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.graphite.Graphite;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.mule.modules.acquaitmetrics.AcquaITMetricsConnector;
import org.mule.modules.acquaitmetrics.reporter.GraphiteReporter;
import org.mule.modules.acquaitmetrics.reporter.KafkaReporter;
import org.mule.modules.acquaitmetrics.reporter.MetricKafkaProducer;
import org.mule.modules.acquaitmetrics.reporter.Slf4jReporterWithDeltas;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Factory class which create all the reporters defined by the user
 */
public class MetricsConfig {

	private static Logger logger = LoggerFactory.getLogger(AcquaITMetricsConnector.class);
	/**
	 * Shared registry that every reporter built here reads from; metricBean sets it.
	 */
	private MetricRegistry metric;
	
	private ConsoleReporter consoleReporter;
	private Slf4jReporterWithDeltas slf4jReporterWithDelta;

	//Kafka
	private MetricKafkaProducer metricKafkaProducer;
	private KafkaReporter kafkaReporter;
	
	/**
	 * Holds only the reporters switched on by the constructor's checks, so it stays empty when
	 * console is not "Y" and Graphite is absent or inactive.
	 */
	private List<ScheduledReporter> scheduledReporterList;
	
	//Graphite
	private Graphite graphite;
	private GraphiteReporter graphiteReporter;
	
	/**
	 * Becomes true once at least one reporter has been added to the list.
	 */
	private boolean useReports;

	public MetricsConfig(String console, GraphiteConfig graphiteConfigs) {
		
		logger.debug("MetricsConfig: Starting...");
		
		logger.debug("MetricsScheduledReporterFactory: Starting...");
		//Initialize beans
		this.metric = metricBean();
		// Must run after metricBean, because the factory call reads the metric field.
		this.consoleReporter = consoleReporterBean();
		this.scheduledReporterList = new ArrayList<ScheduledReporter>();
		
		//Dependent of the reports defined by the user
		//Create the reports and we add to the list
		//Console 
		if(console.equals("Y")){
			logger.debug("MetricsScheduledReporterFactory: Starting Console...");
			this.slf4jReporterWithDelta = slf4jReporterdeltaBean();
			this.scheduledReporterList.add(slf4jReporterWithDelta);
			logger.debug("MetricsScheduledReporterFactory: Console added");
			useReports = true;
		}
		
		// The null test comes first, so a missing Graphite configuration skips the block instead
		// of calling getActiveYN.
		if(graphiteConfigs != null && graphiteConfigs.getActiveYN().equals("Y")){
			logger.debug("MetricsScheduledReporterFactory: Starting Graphite Producer...");
			// The Graphite connection must exist before graphiteReporterBean runs, because that
			// method passes the graphite field to the factory.
			this.graphite = graphiteProducer(graphiteConfigs);
			this.graphiteReporter = graphiteReporterBean(graphiteConfigs);
			this.scheduledReporterList.add(graphiteReporter);
			useReports = true;
			logger.debug("MetricsScheduledReporterFactory: Graphite Producer done");
		}
		
		
		

	}
	
	private MetricRegistry metricBean() {
		metric = new MetricRegistry();
		logger.debug("MetricsConfig:       MetricRegistry Done");
		return metric;
	}

	private ConsoleReporter consoleReporterBean() {
		consoleReporter = ReporterFactory.createConsoleReporter(metric);
		logger.debug("MetricsConfig:       ConsoleReporter Done");
		return consoleReporter;
	}

	private Slf4jReporterWithDeltas slf4jReporterdeltaBean() {
		slf4jReporterWithDelta = ReporterFactory.createSlf4jReporterWithDeltas(metric);
		logger.debug("MetricsConfig:       Slf4jReporterWithDeltas-delta Done");
		return slf4jReporterWithDelta;
	}

	private MetricKafkaProducer kafkaProducer(KafkaConfig kafkaConfig) {
		metricKafkaProducer = new MetricKafkaProducer(kafkaConfig.getServer(), kafkaConfig.getClientId());
		logger.debug("MetricsConfig:       MetricKafkaProducer Done");
		return metricKafkaProducer;
	}

	private KafkaReporter kafkaReporterBean(KafkaConfig kafkaConfig) {
		// Reads the metricKafkaProducer field, so kafkaProducer has to run first.
		kafkaReporter = ReporterFactory.createKafkaReporter(metric, kafkaConfig.getKafkaTopic(),
				metricKafkaProducer, kafkaConfig.getEnv(),kafkaConfig.getApp());
		logger.debug("MetricsConfig:       KafkaReporter Done");
		return kafkaReporter;
	}
	
	private Graphite graphiteProducer(GraphiteConfig config) {
		// The port is unboxed with intValue, so a null port throws here.
		graphite = new Graphite(new InetSocketAddress(config.getServer(), config.getPort().intValue()));
		logger.debug("MetricsConfig:       GraphiteProducer Done: Server: " + config.getServer()+":"+config.getPort().intValue());
		return graphite;
	}
	
	private GraphiteReporter graphiteReporterBean(GraphiteConfig config) {
		graphiteReporter = ReporterFactory.createGraphiteReporter(metric, config.getPrefix(),
				graphite, config.getEnvironment(), config.getApplication());
		logger.debug("MetricsConfig:       GraphiteReporter Done");
		return graphiteReporter;
	}

	//Getters
	private ConsoleReporter getConsoleReporter() {
		return consoleReporter;
	}

	/**
	 * Returns the live list rather than a copy, so a caller that changes it also changes this
	 * object's list.
	 */
	public List<ScheduledReporter> getScheduledReporterList() {
		return scheduledReporterList;
	}
	
	public MetricRegistry getMetric() {
		return metric;
	}
	
}
