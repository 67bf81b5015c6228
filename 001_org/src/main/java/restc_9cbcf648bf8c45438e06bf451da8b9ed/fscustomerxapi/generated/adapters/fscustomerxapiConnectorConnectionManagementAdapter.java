package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.adapters;

import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorAdapter;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.fscustomerxapiConnector;

/**
 * The connector as the connection manager pools it, one for each connected config.
 */
public class fscustomerxapiConnectorConnectionManagementAdapter
    extends fscustomerxapiConnector
    implements ConnectionManagementConnectorAdapter
{


}
