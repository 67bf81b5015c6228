/*
 * Ties Mule's lifecycle to the connector. start and stop delegate to startConnector and
 * stopConnector, which start each scheduled reporter at the configured interval in seconds or stop
 * it, logging a reporter failure instead of throwing it. initialise rejects Mule runtimes older
 * than the connector's minimum version before any start.
 */
package org.mule.modules.acquaitmetrics.generated.adapters;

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
import org.slf4j.LoggerFactory;

/**
 * A <code>AcquaITMetricsConnectorLifecycleInjectionAdapter</code> is a wrapper around {@link AcquaITMetricsConnector } that implements {@link Startable}, {@link Stoppable}, {@link Initialisable} and {@link Disposable} interfaces.
 * 
 *
 * 
 */
public class AcquaITMetricsConnectorLifecycleInjectionAdapter
    extends AcquaITMetricsConnectorMetadataAdapter
    implements MuleContextAware, Disposable, Initialisable, Startable, Stoppable
{

    @Override
    public void setMuleContext(MuleContext context) {
    }

    @Override
    public void start()
        throws MuleException
    {
        super.startConnector();
    }

    @Override
    public void stop()
        throws MuleException
    {
        super.stopConnector();
    }

    @Override
    public void initialise()
        throws InitialisationException
    {
        LoggerFactory.getLogger(AcquaITMetricsConnectorLifecycleInjectionAdapter.class);
        MuleVersion connectorVersion = new MuleVersion("3.8");
        MuleVersion muleVersion = new MuleVersion(MuleManifest.getProductVersion());
        // atLeastBase compares base versions, so a running 3.8.x or 3.9 passes and 3.7 fails; the
        // error message reads the minimum from getMinMuleVersion, while the check itself uses the
        // literal above.
        if (!muleVersion.atLeastBase(connectorVersion)) {
            throw new InitialisationException(CoreMessages.minMuleVersionNotMet(getMinMuleVersion()), this);
        }
        
    }

    @Override
    public void dispose() {
    }

}
