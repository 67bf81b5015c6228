package org.mule.modules.atina.jde.generated.adapters;

import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.modules.atina.jde.JDEAtinaConnector;

/**
 * Wraps {@link JDEAtinaConnector} with the capabilities its connection manager reports: lifecycle
 * and connection management.
 */
public class JDEAtinaConnectorCapabilitiesAdapter
    extends JDEAtinaConnector
    implements Capabilities
{


    public boolean isCapableOf(ModuleCapability capability) {
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        if (capability == ModuleCapability.CONNECTION_MANAGEMENT_CAPABLE) {
            return true;
        }
        return false;
    }

}
