/*
 * Contract a REST configuration fulfils: the JAX-RS client, base endpoint URL and response handler
 * to use for requests.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi;

import com.mule.connectors.commons.rest.builder.handler.ResponseHandler;

import javax.ws.rs.client.Client;

public interface RestClientConfigProvider<T> {

    Client rsClient();

    String restEndpointUrl();

    <U> ResponseHandler<U> getResponseHandler();

}
