package com.mule.connectors.commons.rest.builder.handler;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the unserved REST connector commons handler: reads the entity of a successful
 * response, and fails on an error status with the status and the body in the message.
 */
public class DefaultResponseHandler implements ResponseHandler<Object> {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object handleResponse(Response response, Class type) {
        if (response.getStatus() >= 400) {
            throw new WebApplicationException("Request failed with status " + response.getStatus() + ": "
                    + response.readEntity(String.class), response);
        }
        return response.readEntity(type);
    }

}
