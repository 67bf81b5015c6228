package org.mule.modules.salesforce.config.login;

import org.mule.modules.salesforce.exception.SalesforceException;

/**
 * Logs in at a token endpoint and answers the authentication it gave.
 */
public interface LoginService {

  AuthenticationContext login(BasicAuthRequest request) throws SalesforceException;
}
