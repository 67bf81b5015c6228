package org.mule.modules.acquaitmetrics.generated.adapters;

/**
 * A <code>AcquaITMetricsConnectorConnectorConfigBasicAdapter</code> is the adapter used for the connector configuration.
 * 
 *
 * 
 */
public class AcquaITMetricsConnectorConnectorConfigBasicAdapter
    extends AcquaITMetricsConnectorProcessAdapter
{


}
