/*
 * Adapts the connector configuration to connection management by acting as its own strategy and
 * unpacking a connection key into the parent's connect and test calls. Disconnect, connection id
 * and connection state calls are passed straight to the parent.
 */
package org.mule.modules.atina.jde.generated.connectivity;

import org.mule.api.ConnectionException;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.TestableConnection;
import org.mule.modules.atina.jde.config.ConnectorConfig;

public class ConnectorConfigJDEAtinaConnectorAdapter
	extends ConnectorConfig
	implements ConnectionManagementConnectionAdapter <ConnectorConfig, ConnectionManagementConfigJDEAtinaConnectorConnectionKey>, TestableConnection<ConnectionManagementConfigJDEAtinaConnectorConnectionKey>
{


	public ConnectorConfig getStrategy() {
		return this;
	}

	/**
	 * Unpacks the key's seven values positionally as user, password, environment, role,
	 * wsConnection, microservice name and port, the same order connect uses below. The password is
	 * passed even though key equality ignores it.
	 */
	public void test(ConnectionManagementConfigJDEAtinaConnectorConnectionKey connectionKey)
		throws ConnectionException
	{
		super.testConnect(connectionKey.getJdeUser(), connectionKey.getJdePassword(), connectionKey.getJdeEnvironment(), connectionKey.getJdeRole(), connectionKey.getWsConnection(), connectionKey.getMicroServiceName(), connectionKey.getMicroServicePort());
	}

	public void connect(ConnectionManagementConfigJDEAtinaConnectorConnectionKey connectionKey)
		throws ConnectionException
	{
		super.connect(connectionKey.getJdeUser(), connectionKey.getJdePassword(), connectionKey.getJdeEnvironment(), connectionKey.getJdeRole(), connectionKey.getWsConnection(), connectionKey.getMicroServiceName(), connectionKey.getMicroServicePort());
	}

	public void disconnect() {
		super.disconnect();
	}

	public String connectionId() {
		return super.connectionId();
	}

	public boolean isConnected() {
		return super.isConnected();
	}

}
