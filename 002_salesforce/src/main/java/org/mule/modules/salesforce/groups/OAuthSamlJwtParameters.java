package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.Placement;

/**
 * Settings for the SAML assertion flow. Only tokenEndpoint is optional. Consumer key, key store,
 * password and principal have no default and must be supplied. Placement shows them in the order
 * consumer key, key store, password, principal, endpoint.
 */
public class OAuthSamlJwtParameters {

    /**
     * Defines the url of the token endpoint that is used to retrieve the
     * access token.
     */
    @Parameter
    @Optional(defaultValue = "https://login.salesforce.com/services/oauth2/token")
    @Placement( order=4 )
    private String tokenEndpoint;

    /**
     * The consumer ID for your app from the SalesForce Connected Apps page. The
     * consumer ID is also referred to as the OAuth client ID and Consumer Key in
     * the Connected Apps UI.
     */
    @Parameter
    @Placement( order=0 )
    public String  consumerKey;

    /**
     * The principal is most often the end-user's username
     */
    @Parameter
    @Placement( order=3 )
    private String  principal;

    /**
     * the path to the Java keystore containing the private key and public certificate
     * used to sign the SAML assertion.
     */
    @Parameter
    @Placement( order=1 )
    public String  keyStore;

    /**
     * The password for the private key contained in the Java keystore.
     */
    @Parameter
    @Placement( order=2 )
    public String  storePassword;

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * Holds a path as text, not a loaded keystore. Nothing here checks that the file exists.
     */
    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Returned exactly as configured. It unlocks the private key inside keyStore.
     */
    public String getStorePassword() {
        return storePassword;
    }

    public void setStorePassword(String storePassword) {
        this.storePassword = storePassword;
    }
}
