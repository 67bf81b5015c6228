/*
 * Sits between the metadata adapter and the connector's outer layers and gives the Mule container
 * the lifecycle hooks it calls; only initialise does any work.
 */
package org.mule.modules.atina.jde.generated.adapters;

import org.mule.api.MuleContext;
import org.mule.api.MuleException;
import org.mule.api.context.MuleContextAware;
import org.mule.api.lifecycle.Disposable;
import org.mule.api.lifecycle.Initialisable;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.lifecycle.Startable;
import org.mule.api.lifecycle.Stoppable;
import org.mule.common.MuleVersion;
import org.mule.config.MuleManifest;
import org.mule.config.i18n.CoreMessages;

/**
 * Wraps {@link org.mule.modules.atina.jde.JDEAtinaConnector} with the Mule lifecycle. The connector
 * has no start or stop work of its own; initialise refuses a runtime older than its minimum.
 */
public class JDEAtinaConnectorLifecycleInjectionAdapter
    extends JDEAtinaConnectorMetadataAdapter
    implements MuleContextAware, Disposable, Initialisable, Startable, Stoppable
{

    /**
     * The context is not kept, so nothing in this layer can use it later.
     */
    @Override
    public void setMuleContext(MuleContext context) {
    }

    @Override
    public void start()
        throws MuleException
    {
    }

    @Override
    public void stop()
        throws MuleException
    {
    }

    @Override
    public void initialise()
        throws InitialisationException
    {
        // atLeastBase compares the running runtime's base version against the connector's minimum.
        MuleVersion connectorVersion = new MuleVersion(getMinMuleVersion());
        MuleVersion muleVersion = new MuleVersion(MuleManifest.getProductVersion());
        if (!muleVersion.atLeastBase(connectorVersion)) {
            // The exception names the minimum version and passes this adapter as the object that
            // failed to initialise.
            throw new InitialisationException(CoreMessages.minMuleVersionNotMet(getMinMuleVersion()), this);
        }
    }

    @Override
    public void dispose() {
    }

}
