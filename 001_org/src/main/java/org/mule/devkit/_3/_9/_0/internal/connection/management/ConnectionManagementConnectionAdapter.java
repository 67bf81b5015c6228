package org.mule.devkit._3._9._0.internal.connection.management;

import org.mule.api.ConnectionException;

/**
 * A connection strategy that can connect with a key, disconnect and tell whether it is connected.
 * 
 * @param <Strategy> the connection strategy (config) type
 * @param <Key> the connection key type
 */
public interface ConnectionManagementConnectionAdapter<Strategy, Key extends ConnectionManagementConnectionKey> {

    Strategy getStrategy();

    void connect(Key key)
        throws ConnectionException;

    void disconnect();

    String connectionId();

    boolean isConnected();

}
