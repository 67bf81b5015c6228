/*
 * Unchecked exception carrying a message and its underlying cause, so callers need not declare it.
 */
package org.mule.devkit._3._9._16.internal.ws.model.cache.exception;

@SuppressWarnings("serial")
public class WSLifecycleException extends RuntimeException {

    public WSLifecycleException(String msg, Throwable e) {
        super(msg, e);
    }

}
