package org.mule.modules.salesforce.exception;

/**
 * A Salesforce connection that could not be made.
 */
public class SalesforceConnectionException extends SalesforceException {

  private static final long serialVersionUID = 1L;

  public SalesforceConnectionException(Throwable cause) {
    super(cause);
  }
}
