package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * fs-customer-xapi: the customer experience API, called through the client of its config.
 */
public class fscustomerxapiConnector {

    private static final Logger logger = LoggerFactory.getLogger(fscustomerxapiConnector.class);

    private AbstractConfig config;

    /**
     * GET /logins with callbackUrl and sessionToken as query parameters and X-Tracker and client_id
     * as headers. An error status fails the call with the response handler's error.
     */
    public void getLogins(String callbackUrl, String sessionToken, String XTracker, String client_id) {
        Response response = config.rsClient().target(config.restEndpointUrl()).path("logins")
                .queryParam("callbackUrl", callbackUrl).queryParam("sessionToken", sessionToken)
                .request().header("X-Tracker", XTracker).header("client_id", client_id).get();
        String logins = config.<String>getResponseHandler().handleResponse(response, String.class);
        logger.info("getLogins answered: {}", logins);
    }

    public AbstractConfig getConfig() {
        return config;
    }

    public void setConfig(AbstractConfig config) {
        this.config = config;
    }

}
