/*
 * Optional HTTP proxy settings. Each field is @Optional without a default, so an unset one stays
 * null. ProxyValidator refuses a host given without a port, as the connection tests show.
 */
package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;

/**
 * The HTTP proxy to reach Salesforce through. A host needs a port.
 */
public class ProxySettingsParameters {

    @Parameter
    @Optional
    private String proxyHost;

    /**
     * Integer, not int, so an unset port is null rather than 0.
     */
    @Parameter
    @Optional
    private Integer proxyPort;

    @Parameter
    @Optional
    private String proxyUsername;

    @Parameter
    @Optional
    private String proxyPassword;

    public String getProxyHost() {
        return proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }
}
