package org.mule.modules.salesforce.config.login;

/**
 * An OAuth username-password grant request: the client's id and secret, the user's username and
 * password, and the token endpoint it goes to.
 */
public class BasicAuthRequest {

  private String clientId;
  private String clientSecret;
  private String url;
  private String username;
  private String password;

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
