/*
 * Maps how a connectivity test ended to a TestResult. A ConfigurationWarning becomes a SUCCESS
 * carrying the warning text. Any other exception becomes a FAILURE carrying its message, the
 * exception and a failure type taken from the connection exception code.
 */
package org.mule.devkit._3._9._0.internal.connectivity;

import org.mule.api.ConnectionException;
import org.mule.api.ConnectionExceptionCode;
import org.mule.common.DefaultTestResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.devkit._3._9._0.api.exception.ConfigurationWarning;

/**
 * Turns what a connectivity test threw into its test result: a warning, or a failure whose type
 * follows the connection exception's code.
 */
public class ConnectivityTestingErrorHandler {

    public static TestResult buildWarningTestResult(ConfigurationWarning warning) {
        return new DefaultTestResult(Result.Status.SUCCESS, warning.getMessage());
    }

    public static TestResult buildFailureTestResult(Exception e) {
        FailureType failureType = FailureType.UNSPECIFIED;
        // The type stays UNSPECIFIED unless this is a ConnectionException with a non-null code;
        // the null check also keeps the switch from throwing NullPointerException.
        if (e instanceof ConnectionException && ((ConnectionException) e).getCode() != null) {
            failureType = getFailureType(((ConnectionException) e).getCode());
        }
        return new DefaultTestResult(Result.Status.FAILURE, e.getMessage(), failureType, e);
    }

    private static FailureType getFailureType(ConnectionExceptionCode code) {
        switch (code) {
            case INCORRECT_CREDENTIALS:
                return FailureType.INVALID_CREDENTIALS;
            case CREDENTIALS_EXPIRED:
                return FailureType.NOT_AUTHORIZED;
            case UNKNOWN_HOST:
                return FailureType.UNKNOWN_HOST;
            case CANNOT_REACH:
                return FailureType.CONNECTION_FAILURE;
            // Any code other than the four mapped above falls back to UNSPECIFIED.
            default:
                return FailureType.UNSPECIFIED;
        }
    }

}
