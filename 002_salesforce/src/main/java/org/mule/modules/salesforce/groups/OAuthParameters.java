/*
 * Holds the parameter group for the OAuth username-password flow: the runtime, or
 * ConnectionProviderHost in tests, fills the annotated fields by name, and the getters return them
 * unchanged. Only securityToken and tokenEndpoint are optional. The other four fields have no
 * default and must be given.
 */
package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.Password;

/**
 * The connected app's consumer key and secret and the user's credentials for the OAuth
 * username-password flow.
 */
public class OAuthParameters {

    @Parameter
    private String consumerKey;

    @Parameter
    @Password
    private String consumerSecret;

    @Parameter
    private String username;

    @Parameter
    @Password
    private String password;

    /**
     * Appended to the password on login.
     */
    @Parameter
    @Optional
    @Password
    private String securityToken;

    /**
     * Falls back to the standard login token endpoint when no value is given. securityToken has no
     * default, so it stays null when unset.
     */
    @Parameter
    @Optional(defaultValue = "https://login.salesforce.com/services/oauth2/token")
    private String tokenEndpoint;

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }
}
