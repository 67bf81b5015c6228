package org.mule.modules.acquaitmetrics;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.codahale.metrics.Timer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mule.api.MuleEvent;
import org.mule.modules.acquaitmetrics.config.ConnectorConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Metric Module for MULE ESB
 *
 */
public class AcquaITMetricsConnector {
	private static Logger logger = LoggerFactory.getLogger(AcquaITMetricsConnector.class);
	
	ConnectorConfig config;


	/**
     * Start reporters
     *
     */
    public void startConnector() {
    	
        // Each reporter gets its own try, so one that fails to start, for example on an interval
        // of zero or less, is logged and the rest still start.
        List<ScheduledReporter> sReporters = config.getMetricsConfig().getScheduledReporterList();
        for (ScheduledReporter scheduledReporter : sReporters) {
        	try {
                scheduledReporter.start(config.getReporterInterval(), TimeUnit.SECONDS);
        	} catch (Exception e) {
        		logger.error("Failed to start metric report", e);
        	}
        }
    }

	/**
     * Stop reporters
     *
     */
    public void stopConnector() {
    	
        // Every reporter gets its own stop attempt, even when an earlier one throws.
        List<ScheduledReporter> sReporters = config.getMetricsConfig().getScheduledReporterList();
        for (ScheduledReporter scheduledReporter : sReporters) {
        	try {
        		scheduledReporter.stop();
        	} catch (Exception e) {
        		logger.error("Failed to stop metric report", e);
        	}
        }
	
    }
 
	/**
     * Save current time to a flow variable
     *
     * @param snapTimeKey flow variable used to save current time
     */
    public void snapTime(MuleEvent event, String snapTimeKey) {
    	logger.info("TransacctionID: " + event.getFlowVariable("errorCode"));
    	// Stored as a boxed Long from nanoTime. Only the difference of two such snaps taken in the
    	// same JVM means anything, and that difference is what time() uses.
    	event.setFlowVariable(snapTimeKey, System.nanoTime());
    }
    
    /**
     * Send timer metric from time start to time end
     *
     * @param category metric category
     * @param metricKey metric key
     * @param beginSnapKey begin flow variable time
     * @param endSnapKey end flow variable time
     */
    public void time(MuleEvent event, String category, String metricKey, String beginSnapKey, String endSnapKey) {
    	// Both flow variables must have been set by snapTime, because a missing one unboxes from
    	// null and throws. Example: begin 1,000,000 and end 251,000,000 record 250 ms.
    	long begin = (Long)event.getFlowVariable(beginSnapKey);
		long end = (Long)event.getFlowVariable(endSnapKey);
		
		// Names are joined with dots, e.g. category orders and key created give orders.created.
		// The registry returns the existing timer of that name or creates it.
		Timer timer = config.getMetricsConfig().getMetric().timer(MetricRegistry.name(category, metricKey));
		timer.update(end - begin, TimeUnit.NANOSECONDS);
    }

    /**
     * Increment count metric
     *
     * @param category metric category
     * @param metricKeys metric keys
     * @param delta count delta
     */
    public void incCount(String category, List<String> metricKeys, int delta) {

    	for (String metricKey : metricKeys) {
    		
	        // incCount and decCount with the same category and key change the same counter, and a
	        // negative delta moves it the other way.
	        config.getMetricsConfig().getMetric().counter(MetricRegistry.name(category, metricKey)).inc(delta);
	        
	        logger.debug("Sent count to category: " + category);
	        logger.debug("                   key: " + metricKey);
    	}
    	
    }

    /**
     * Decrement count metric
     *
     * @param category metric category
     * @param metricKeys metric keys
     * @param delta count delta
     */
    public void decCount(String category, List<String> metricKeys, int delta) {
    	
    	for (String metricKey : metricKeys) {
            config.getMetricsConfig().getMetric().counter(MetricRegistry.name(category, metricKey)).dec(delta);
    	}
    	
    }
    
    public ConnectorConfig getConfig() {
        return config;
    }

    public void setConfig(ConnectorConfig config) {
        this.config = config;
    }
    
}
