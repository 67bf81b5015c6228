package org.mule.modules.salesforce.config.login;

/**
 * What a login gave: the access token and the instance it is good for.
 */
public class AuthenticationContext {

  private final String accessToken;
  private final String instanceUrl;

  public AuthenticationContext(String accessToken, String instanceUrl) {
    this.accessToken = accessToken;
    this.instanceUrl = instanceUrl;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getInstanceUrl() {
    return instanceUrl;
  }
}
