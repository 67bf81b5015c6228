/*
 * Keys the connection pool, so keys that are equal here share pooled connectors.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.connectivity;

import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionKey;

/**
 * Identifies a connection by its client id and token endpoint. The secret is left out of hashCode
 * and equals, so keys that differ only in secret are equal.
 */
public class ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey
    implements ConnectionManagementConnectionKey
{

    /**
     * Kept as given, nulls included; all three are exposed through the getters below.
     */
    private String clientId;
    private String clientSecret;
    private String accessTokenUri;

    public ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey(String clientId, String clientSecret, String accessTokenUri) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.accessTokenUri = accessTokenUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAccessTokenUri() {
        return accessTokenUri;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, and with only clientId set the result is clientId.hashCode() * 31;
        // both null gives 0.
        int result = clientId != null ? clientId.hashCode() : 0;
        result = 31 * result + (accessTokenUri != null ? accessTokenUri.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and also admits subclasses.
        if (!(o instanceof ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey)) {
            return false;
        }
        ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey that = ((ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey) o);
        // Two null client ids count as equal, while a null against a value does not.
        if (clientId != null ? !clientId.equals(that.clientId) : that.clientId != null) {
            return false;
        }
        // The token endpoint is compared with the same null rule as the client id.
        if (accessTokenUri != null ? !accessTokenUri.equals(that.accessTokenUri) : that.accessTokenUri != null) {
            return false;
        }
        return true;
    }

}
