package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.Password;

/**
 * Username, password and security token, and the SOAP login URL, whose last segment is the API
 * version.
 */
public class BasicAuthConnectionParameters {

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

    @Parameter
    @Optional(defaultValue = "https://login.salesforce.com/services/Soap/u/38.0")
    private String url;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getUrl() {
        return url;
    }
}
