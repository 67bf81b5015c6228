package org.mule.modules.acquaitmetrics.generated.adapters;

import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.modules.acquaitmetrics.AcquaITMetricsConnector;

/**
 * A <code>AcquaITMetricsConnectorCapabilitiesAdapter</code> is a wrapper around {@link AcquaITMetricsConnector } that implements {@link Capabilities} interface.
 * 
 *
 * 
 */
public class AcquaITMetricsConnectorCapabilitiesAdapter
    extends AcquaITMetricsConnector
    implements Capabilities
{


    /**
     * Returns true if this module implements such capability
     * 
     */
    public boolean isCapableOf(ModuleCapability capability) {
        // Only the lifecycle capability is claimed, matching the start, stop, initialise and
        // dispose hooks further down the adapter chain. Every other capability answers false.
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        return false;
    }

}
