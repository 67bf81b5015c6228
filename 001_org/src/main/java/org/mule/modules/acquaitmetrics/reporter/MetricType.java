/*
 * Enumerates the five kinds of metric the reporter package distinguishes.
 */
package org.mule.modules.acquaitmetrics.reporter;

public enum MetricType {
    COUNTER,
    TIMER,
    HISTOGRAM,
    METER,
	GAUGE,
}
