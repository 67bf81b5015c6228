/*
 * Adapts the legacy SourceCallback interface to a runtime SourceContext. Each process overload
 * funnels into the three-argument form, which wraps the payload and parameters in a legacy message
 * and passes it to the context's message handler. The handler's outcome is ignored, and process
 * returns null.
 */
package org.mule.devkit.api.extension;

import java.util.HashMap;
import java.util.Map;

import org.mule.DefaultMuleMessage;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.callback.SourceCallback;
import org.mule.runtime.api.execution.CompletionHandler;
import org.mule.runtime.api.execution.ExceptionCallback;
import org.mule.runtime.api.message.MuleMessage;
import org.mule.runtime.extension.api.runtime.source.SourceContext;

public class MigratedExtensionSourceCallback implements SourceCallback {

    private SourceContext sourceContext;
    /**
     * Cast to MuleContext on every process call, so anything else fails there with a
     * ClassCastException.
     */
    private Object context;

    public MigratedExtensionSourceCallback(SourceContext sourceContext, Object context) {
        this.sourceContext = sourceContext;
        this.context = context;
    }

    @Override
    public Object process() throws Exception {
        // A null payload is passed through unchanged to the message.
        return process(null);
    }

    @Override
    public Object process(Object payload) throws Exception {
        // Without parameters, the message gets an empty map.
        return process(payload, new HashMap<>());
    }

    @Override
    public Object process(Object payload, Map<String, Object> parameters) throws Exception {
        // The legacy message type is not statically related to the runtime API type, hence the cast through Object
        MuleMessage muleMessage = (MuleMessage) (Object) new DefaultMuleMessage(payload, toHashmap(parameters), (MuleContext) context);
        sourceContext.getMessageHandler().handle(muleMessage, dummyCompletionHandler());
        return null;
    }

    @Override
    public MuleEvent processEvent(MuleEvent event) throws MuleException {
        return event;
    }

    /**
     * Both callbacks are empty, so results and failures from the message handler are dropped
     * silently.
     */
    public CompletionHandler<MuleMessage, Exception, Object> dummyCompletionHandler() {
        return new CompletionHandler<MuleMessage, Exception, Object>() {
            @Override
            public void onCompletion(MuleMessage result, ExceptionCallback<Object, Exception> exceptionCallback) {
            }

            @Override
            public void onFailure(Exception exception) {
            }
        };
    }

    /**
     * Copies the entries into a new HashMap, so the message never holds the caller's map; a null
     * map throws NullPointerException in putAll.
     */
    public HashMap<String, Object> toHashmap(Map<String, Object> map) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.putAll(map);
        return hashMap;
    }
}
