package org.mule.devkit._3._9._0.internal.connection.management;

import org.mule.api.ConnectionException;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.security.oauth.callback.ProcessCallback;

/**
 * Runs each operation on a pooled connector: the manager's key for the event, acquire, run the
 * callback, release. A connection failure destroys the connector instead of returning it.
 * 
 * @param <P> the operation's result type
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ConnectionManagementProcessTemplate<P>
    implements ProcessTemplate
{

    private final ConnectionManagementConnectionManager connectionManager;

    /**
     * The Mule context is taken for the generated managers' sake; this template needs only the manager.
     */
    public ConnectionManagementProcessTemplate(ConnectionManagementConnectionManager connectionManager, MuleContext muleContext) {
        this.connectionManager = connectionManager;
    }

    public Object execute(ProcessCallback processCallback, MessageProcessor messageProcessor, MuleEvent event)
        throws Exception
    {
        return execute(processCallback, connectionManager.getConnectionKey(messageProcessor, event));
    }

    public Object execute(ProcessCallback processCallback, Filter filter, MuleMessage message)
        throws Exception
    {
        return execute(processCallback, connectionManager.getConnectionKey(null, null));
    }

    private Object execute(ProcessCallback processCallback, ConnectionManagementConnectionKey key)
        throws Exception
    {
        ConnectionManagementConnectorAdapter connection = connectionManager.acquireConnection(key);
        try {
            Object result = processCallback.process(connection);
            connectionManager.releaseConnection(key, connection);
            return result;
        } catch (ConnectionException e) {
            connectionManager.destroyConnection(key, connection);
            throw e;
        } catch (Exception e) {
            connectionManager.releaseConnection(key, connection);
            throw e;
        }
    }

}
