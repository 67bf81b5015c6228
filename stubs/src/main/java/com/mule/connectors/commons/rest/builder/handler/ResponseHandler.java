package com.mule.connectors.commons.rest.builder.handler;

import javax.ws.rs.core.Response;

/**
 * Stand-in for the unserved REST connector commons type: turns a JAX-RS response into a result.
 */
public interface ResponseHandler<T> {

    T handleResponse(Response response, Class<T> type);

}
