package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;

/**
 * An existing session to use instead of logging in, and the endpoint it belongs to.
 */
public class SessionParameters {

    @Parameter
    @Optional
    private String sessionId;

    @Parameter
    @Optional
    private String serviceEndpoint;

    public String getSessionId() {
        return sessionId;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }
}
