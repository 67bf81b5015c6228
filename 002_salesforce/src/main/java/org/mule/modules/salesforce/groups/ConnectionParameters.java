package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

public class ConnectionParameters {

    /**
     * Specifies the read timeout in milliseconds. If nothing is specified the
     * default 0 timeout is taken.
     */
    @Parameter
    @Optional(defaultValue = "0")
    private Integer readTimeout;

    /**
     * Specifies the connection timeout in milliseconds. If nothing is
     * specified, the default 0 timeout is taken.
     */
    @Parameter
    @Optional(defaultValue = "0")
    private Integer connectionTimeout;

    /**
     * If set to true, the session isn't invalidated upon shutting down the
     * connections.
     */
    @Parameter
    @Optional(defaultValue = "false")
    @DisplayName("Disable session invalidation")
    private boolean disableSessionInvalidation;

    /* * * * * * * * * * * * * * * * Internal Parameter * * * * * * * * * * * * * * * */

    private String sessionId;

    private String serviceEndpoint;

    /* * * * * * * * * * * * * * * * Getters & Setters * * * * * * * * * * * * * * * */

    public Integer getReadTimeout() {
        // Boxed Integer, so this returns null after setReadTimeout(null). The configured default
        // of 0 does not cover values set in code.
        return readTimeout;
    }

    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Same rule as the read timeout: null is possible only when set in code, and 0 otherwise comes
     * from the default.
     */
    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public boolean isDisableSessionInvalidation() {
        return disableSessionInvalidation;
    }

    public void setDisableSessionInvalidation(boolean disableSessionInvalidation) {
        this.disableSessionInvalidation = disableSessionInvalidation;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Null until setSessionId is called.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }
}
