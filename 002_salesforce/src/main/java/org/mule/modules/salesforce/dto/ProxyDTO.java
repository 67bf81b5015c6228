/*
 * Carries a proxy's host, port, username and password as plain mutable fields for ProxyValidator
 * to check; any of them may be null.
 */
package org.mule.modules.salesforce.dto;

/**
 * The proxy settings as the validator checks them.
 */
public class ProxyDTO {

  private String host;
  /**
   * Integer rather than int so that an unset port stays null, which is exactly what ProxyValidator
   * tests for.
   */
  private Integer port;
  private String username;
  private String password;

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public Integer getPort() {
    return port;
  }

  public void setPort(Integer port) {
    this.port = port;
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
