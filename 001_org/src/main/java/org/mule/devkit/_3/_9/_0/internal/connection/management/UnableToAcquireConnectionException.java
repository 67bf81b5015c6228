package org.mule.devkit._3._9._0.internal.connection.management;

/**
 * Thrown when no connection can be had for an event, e.g. a key field that comes out null.
 */
@SuppressWarnings("serial")
public class UnableToAcquireConnectionException extends Exception {

    public UnableToAcquireConnectionException(String message) {
        super(message);
    }

}
