/*
 * Supplies the REST client with its JAX-RS client, endpoint URL and response handler through
 * RestClientConfigProvider. A static block builds a Jersey LoggingFilter over an anonymous
 * java.util.logging logger whose records are redirected to SLF4J at debug level. rsClient()
 * returns whatever a subclass has put in jerseyClient, because nothing in this class assigns it.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi;

import com.mule.connectors.commons.rest.builder.handler.DefaultResponseHandler;
import com.mule.connectors.commons.rest.builder.handler.ResponseHandler;

import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;

import org.glassfish.jersey.filter.LoggingFilter;
import org.slf4j.LoggerFactory;

public abstract class AbstractConfig implements RestClientConfigProvider<Object> {

    protected static final org.slf4j.Logger logger = LoggerFactory.getLogger(AbstractConfig.class);

    protected static final LoggingFilter javaLogRedirectFilter;

    static {
        final Logger javaLogRedirect = Logger.getAnonymousLogger();
        javaLogRedirect.setFilter(new Filter() {
            @Override
            public boolean isLoggable(final LogRecord record) {
                logger.debug(record.getMessage());

                // Returning false drops the record once its message has gone to SLF4J, so the JUL
                // logger never publishes it itself.
                return false;
            }
        });

        javaLogRedirectFilter = new LoggingFilter(javaLogRedirect, true);
    }

    protected String apiUrl;
    protected Client jerseyClient;

    @Override
    public Client rsClient() {
        return jerseyClient;
    }

    @Override
    public String restEndpointUrl() {
        return apiUrl;
    }

    @Override
    public <T> ResponseHandler<T> getResponseHandler() {
        // The raw cast lets one untyped DefaultResponseHandler serve any requested T, unchecked.
        return (ResponseHandler) new DefaultResponseHandler();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

}
