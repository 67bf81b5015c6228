/*
 * Adapts OAuth2ClientCredentialsConfig to connection management. The adapter acts as its own
 * strategy and maps a connection key's client id, client secret and access token URI onto the
 * inherited connect call. Disconnecting and the connected check are passed straight to the
 * superclass.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.connectivity;

import org.mule.api.ConnectionException;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.TestableConnection;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.OAuth2ClientCredentialsConfig;

public class OAuth2ClientCredentialsConfigfscustomerxapiConnectorAdapter
    extends OAuth2ClientCredentialsConfig
    implements ConnectionManagementConnectionAdapter<OAuth2ClientCredentialsConfig, ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey> , TestableConnection<ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey>
{


    /**
     * Returns the adapter itself, since it extends the config class it adapts.
     */
    @Override
    public OAuth2ClientCredentialsConfig getStrategy() {
        return this;
    }

    /**
     * Runs exactly the same inherited connect as connect(); a ConnectionException thrown from it
     * is what signals a failed test.
     */
    @Override
    public void test(ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey connectionKey)
        throws ConnectionException
    {
        super.connect(connectionKey.getClientId(), connectionKey.getClientSecret(), connectionKey.getAccessTokenUri());
    }

    @Override
    public void connect(ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey connectionKey)
        throws ConnectionException
    {
        super.connect(connectionKey.getClientId(), connectionKey.getClientSecret(), connectionKey.getAccessTokenUri());
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    /**
     * Returns a constant, so every adapter instance reports the same id.
     */
    @Override
    public String connectionId() {
        return "";
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }


}
