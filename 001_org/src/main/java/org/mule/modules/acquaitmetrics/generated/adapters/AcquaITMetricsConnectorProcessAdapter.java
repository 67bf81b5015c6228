/*
 * Lets DevKit processors run operations against this connector instance. getProcessTemplate
 * returns a template whose two execute overloads both hand the callback this same object and
 * ignore the processor, filter, event and message they receive. A processor such as
 * DecCountMessageProcessor casts its module object to ProcessAdapter, takes this template, and its
 * callback then calls the operation on the connector.
 */
package org.mule.modules.acquaitmetrics.generated.adapters;

import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.security.oauth.callback.ProcessCallback;

/**
 * A <code>AcquaITMetricsConnectorProcessAdapter</code> is a wrapper around {@link AcquaITMetricsConnector } that enable custom processing strategies.
 * 
 *
 * 
 */
public class AcquaITMetricsConnectorProcessAdapter
    extends AcquaITMetricsConnectorLifecycleInjectionAdapter
    implements ProcessAdapter<AcquaITMetricsConnectorCapabilitiesAdapter>
{


    public<P >ProcessTemplate<P, AcquaITMetricsConnectorCapabilitiesAdapter> getProcessTemplate() {
        // Captured so that the anonymous template passes the enclosing adapter, not the template
        // itself, to each callback.
        final AcquaITMetricsConnectorCapabilitiesAdapter object = this;
        return new ProcessTemplate<P, AcquaITMetricsConnectorCapabilitiesAdapter>() {


            @Override
            public P execute(ProcessCallback<P, AcquaITMetricsConnectorCapabilitiesAdapter> processCallback, MessageProcessor messageProcessor, MuleEvent event)
                throws Exception
            {
                return processCallback.process(object);
            }

            @Override
            public P execute(ProcessCallback<P, AcquaITMetricsConnectorCapabilitiesAdapter> processCallback, Filter filter, MuleMessage message)
                throws Exception
            {
                return processCallback.process(object);
            }

        }
        ;
    }

}
