package org.mule.devkit._3._9._0.api.exception;

/**
 * Thrown by a connectivity test whose configuration works but deserves a warning; the test then
 * reports a warning instead of a failure.
 */
@SuppressWarnings("serial")
public class ConfigurationWarning extends RuntimeException {

    public ConfigurationWarning(String message) {
        super(message);
    }

}
