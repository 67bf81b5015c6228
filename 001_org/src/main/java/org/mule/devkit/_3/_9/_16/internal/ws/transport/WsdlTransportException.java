/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package org.mule.devkit._3._9._16.internal.ws.transport;

@SuppressWarnings("serial")
public class WsdlTransportException extends Exception {

    public WsdlTransportException(String message) {
        super(message);
    }

}
