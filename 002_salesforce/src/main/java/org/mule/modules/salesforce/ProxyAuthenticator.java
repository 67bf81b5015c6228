/*
 * Supplies one fixed username and password whenever the JVM's authentication asks for them.
 */
package org.mule.modules.salesforce;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy authentication requests with the configured proxy credentials.
 */
public class ProxyAuthenticator extends Authenticator {

  private final String username;
  private final String password;

  public ProxyAuthenticator(String username, String password) {
    this.username = username;
    this.password = password;
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    // A new char array is made per request, and the request's host and type are not checked.
    return new PasswordAuthentication(username, password.toCharArray());
  }
}
