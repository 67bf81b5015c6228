package org.mule.devkit._3._9._0.internal.connection.management;

import org.mule.api.MuleEvent;
import org.mule.api.processor.MessageProcessor;

/**
 * Hands out pooled connector adapters by connection key, and builds the pieces the pool is made of.
 * 
 * @param <Key> the connection key type
 * @param <Adapter> the connector adapter type
 * @param <Strategy> the connection strategy (config) type
 */
public interface ConnectionManagementConnectionManager<Key extends ConnectionManagementConnectionKey, Adapter extends ConnectionManagementConnectorAdapter, Strategy> {

    Adapter acquireConnection(Key key)
        throws Exception;

    void releaseConnection(Key key, Adapter connection)
        throws Exception;

    void destroyConnection(Key key, Adapter connection)
        throws Exception;

    Key getConnectionKey(MessageProcessor messageProcessor, MuleEvent event)
        throws Exception;

    ConnectionManagementConnectionAdapter newConnection();

    ConnectionManagementConnectorAdapter newConnector(ConnectionManagementConnectionAdapter<Strategy, Key> connection);

    ConnectionManagementConnectionAdapter getConnectionAdapter(ConnectionManagementConnectorAdapter adapter);

}
