/*
 * Reports fixed module identity values through the MetadataAware getters, and each getter returns
 * one constant and holds no other state.
 */
package org.mule.modules.atina.jde.generated.adapters;

import org.mule.api.MetadataAware;

public class JDEAtinaConnectorMetadataAdapter
    extends JDEAtinaConnectorCapabilitiesAdapter
    implements MetadataAware
{

    /**
     * These static final constants are shared by every instance, and each getter below returns
     * exactly one of them unchanged.
     */
    private final static String MODULE_NAME = "JDE Atina";
    private final static String MODULE_VERSION = "1.0.0";
    private final static String DEVKIT_VERSION = "3.9.0";
    private final static String DEVKIT_BUILD = "UNNAMED.2793.f49b6c7";
    private final static String MIN_MULE_VERSION = "3.5.0";

    public String getModuleName() {
        return MODULE_NAME;
    }

    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    public String getDevkitVersion() {
        return DEVKIT_VERSION;
    }

    public String getDevkitBuild() {
        return DEVKIT_BUILD;
    }

    public String getMinMuleVersion() {
        return MIN_MULE_VERSION;
    }

}
