/*
 * Reports fixed identity strings for the module through the MetadataAware getters. The class sits
 * between the capabilities adapter and the lifecycle adapter in the connector's subclass chain.
 */
package org.mule.modules.acquaitmetrics.generated.adapters;

import org.mule.api.MetadataAware;

/**
 * A <code>AcquaITMetricsConnectorMetadataAdapter</code> is a wrapper around {@link AcquaITMetricsConnector } that implements {@link org.mule.api.MetadataAware} interface.
 * 
 *
 * 
 */
public class AcquaITMetricsConnectorMetadataAdapter
    extends AcquaITMetricsConnectorCapabilitiesAdapter
    implements MetadataAware
{

    private final static String MODULE_NAME = "AcquaIT Metrics";
    private final static String MODULE_VERSION = "1.0.0";
    private final static String DEVKIT_VERSION = "3.9.0";
    private final static String DEVKIT_BUILD = "UNNAMED.2793.f49b6c7";
    /**
     * Must match the literal checked in the lifecycle adapter's initialise, which uses this value
     * only in its error message, so changing one without the other makes the check and the message
     * disagree.
     */
    private final static String MIN_MULE_VERSION = "3.8";

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    @Override
    public String getDevkitVersion() {
        return DEVKIT_VERSION;
    }

    @Override
    public String getDevkitBuild() {
        return DEVKIT_BUILD;
    }

    public String getMinMuleVersion() {
        return MIN_MULE_VERSION;
    }

}
