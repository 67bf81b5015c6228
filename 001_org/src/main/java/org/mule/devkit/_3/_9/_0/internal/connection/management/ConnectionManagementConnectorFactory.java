/*
 * Pool factory: each connector is built around a fresh connection from the manager, and both are
 * initialised and started before the connection connects with the pool key. Validation checks that
 * the connector's connection is still connected. Destruction disconnects the connection, then
 * stops and disposes the connector.
 */
package org.mule.devkit._3._9._0.internal.connection.management;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.mule.devkit._3._9._0.api.lifecycle.LifeCycleManager;

/**
 * Makes, validates and destroys the pooled connector adapters of a connection manager. A connector
 * is connected with its key when it is made, and disconnected when the pool destroys it.
 */
public class ConnectionManagementConnectorFactory
    implements KeyedPoolableObjectFactory
{

    private final ConnectionManagementConnectionManager connectionManager;

    public ConnectionManagementConnectorFactory(ConnectionManagementConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @SuppressWarnings("unchecked")
    public Object makeObject(Object key)
        throws Exception
    {
        ConnectionManagementConnectionAdapter connection = connectionManager.newConnection();
        LifeCycleManager.executeInitialiseAndStart(connection);
        ConnectionManagementConnectorAdapter connector = connectionManager.newConnector(connection);
        LifeCycleManager.executeInitialiseAndStart(connector);
        // Connecting comes last, so a failed connect throws out of makeObject and the pool gets no
        // connector.
        connection.connect(((ConnectionManagementConnectionKey) key));
        return connector;
    }

    public void destroyObject(Object key, Object object)
        throws Exception
    {
        ConnectionManagementConnectionAdapter connection = connectionManager.getConnectionAdapter(((ConnectionManagementConnectorAdapter) object));
        try {
            connection.disconnect();
        } finally {
            // The connector is stopped and disposed even when disconnect throws, and the
            // disconnect exception still propagates.
            LifeCycleManager.executeStopAndDispose(object);
        }
    }

    public boolean validateObject(Object key, Object object) {
        return connectionManager.getConnectionAdapter(((ConnectionManagementConnectorAdapter) object)).isConnected();
    }

    /**
     * Nothing happens on borrow or return, so a connector stays connected between uses.
     */
    public void activateObject(Object key, Object object)
        throws Exception
    {
    }

    public void passivateObject(Object key, Object object)
        throws Exception
    {
    }

}
