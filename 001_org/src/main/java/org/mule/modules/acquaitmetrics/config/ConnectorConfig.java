/*
 * Holds the settings AcquaITMetricsConnector reads: the MetricsConfig supplying the registry and
 * reporters, and the reporter interval.
 */
package org.mule.modules.acquaitmetrics.config;

import org.mule.modules.acquaitmetrics.spring.MetricsConfig;

public class ConnectorConfig {
    private MetricsConfig metricsConfig;

    /**
     * Reporter interval in seconds
     */
    private int reporterInterval;

    /**
     * Used with TimeUnit.SECONDS in startConnector, so 60 reports once a minute.
     */
    public int getReporterInterval() {
		return reporterInterval;
	}

	public void setReporterInterval(int reporterInterval) {
		this.reporterInterval = reporterInterval;
	}
	
    public MetricsConfig getMetricsConfig() {
		return metricsConfig;
	}

	public void setMetricsConfig(MetricsConfig metricsConfig) {
		this.metricsConfig = metricsConfig;
	}
  
}
