package org.mule.modules.salesforce.exception;

/**
 * A failure of the Salesforce connector, with the message of what went wrong.
 */
public class SalesforceException extends Exception {

  private static final long serialVersionUID = 1L;

  public SalesforceException(String message) {
    super(message);
  }

  public SalesforceException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
