/*
 * Supplies a process template whose execute methods hand the current adapter to the caller's
 * callback and return the callback's result. The message processor, filter, event and message
 * arguments are never consulted, so both overloads behave the same.
 */
package org.mule.modules.atina.jde.generated.adapters;

import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.security.oauth.callback.ProcessCallback;

public class JDEAtinaConnectorProcessAdapter
 extends JDEAtinaConnectorLifecycleInjectionAdapter
 implements ProcessAdapter<JDEAtinaConnectorCapabilitiesAdapter>
{


    public<P >ProcessTemplate<P, JDEAtinaConnectorCapabilitiesAdapter> getProcessTemplate() {
        // Captures this adapter so the anonymous template below can pass it to callbacks, with the
        // result type P chosen per call.
        final JDEAtinaConnectorCapabilitiesAdapter object = this;
        return new ProcessTemplate<P, JDEAtinaConnectorCapabilitiesAdapter>() {


            public P execute(ProcessCallback<P, JDEAtinaConnectorCapabilitiesAdapter> processCallback, MessageProcessor messageProcessor, MuleEvent event)
                throws Exception
            {
                return processCallback.process(object);
            }

            public P execute(ProcessCallback<P, JDEAtinaConnectorCapabilitiesAdapter> processCallback, Filter filter, MuleMessage message)
                throws Exception
            {
                return processCallback.process(object);
            }

        }
        ;
    }

}
