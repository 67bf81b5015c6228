/*
 * Connects to Salesforce with the OAuth 2.0 username-password flow. connect builds a LoginService
 * over an HTTP client that carries the inherited proxy and timeout settings. It sends a
 * BasicAuthRequest built from the Authentication group, and stores the returned access token and
 * instance URL through inherited setters. It then calls postAuthorization and wraps that result
 * with prepareSalesforceConnection. Any failure after the login service is built is logged and
 * rethrown as a single generic ConnectionException.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import org.apache.commons.lang.StringUtils;
import org.mule.modules.salesforce.HttpClientService;
import org.mule.modules.salesforce.config.AbstractConfig;
import org.mule.modules.salesforce.config.login.AuthenticationContext;
import org.mule.modules.salesforce.config.login.BasicAuthRequest;
import org.mule.modules.salesforce.config.login.LoginService;
import org.mule.modules.salesforce.config.login.LoginServiceImpl;
import org.mule.modules.salesforce.groups.ApexSettingsParameters;
import org.mule.modules.salesforce.groups.ConnectionParameters;
import org.mule.modules.salesforce.groups.GeneralConfigParameters;
import org.mule.modules.salesforce.groups.OAuthGeneralConfigParameters;
import org.mule.modules.salesforce.groups.OAuthParameters;
import org.mule.modules.salesforce.groups.ProxySettingsParameters;
import org.mule.modules.salesforce.transport.transformer.JsonInputStreamToMap;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Placement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Alias("config-oauth-user-pass")
@DisplayName("OAuth Username Password")
public class SalesforceOAuthUserPasswordConfigConnectionProvider extends AbstractOAuthTokenBearerConfigConnectionProvider {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(SalesforceOAuthUserPasswordConfigConnectionProvider.class);


  @ParameterGroup(name = "Connection")
  @Placement(order = 0)
  protected ConnectionParameters connectionParameters;

  /**
   * Holds both the client credentials (consumer key and secret) and the user's username, password
   * and security token, plus the token endpoint the login request is sent to.
   */
  @ParameterGroup(name = "Authentication")
  @Placement(order = 1)
  private OAuthParameters authParam;

  @ParameterGroup(name = "Advanced")
  @Placement(order = 2)
  private OAuthGeneralConfigParameters generalParameters;

  @ParameterGroup(name = "Apex Settings")
  @Placement(order = 3)
  private ApexSettingsParameters apexSettingsParameters;

  @ParameterGroup(name = "ProxySettings")
  @Placement(tab = "ProxySettings", order = 4)
  private ProxySettingsParameters proxySettingsParameters;

  @Override
  public ConnectionParameters getConnectionParameters() {
    return connectionParameters;
  }

  @Override
  public void setConnectionParameters(ConnectionParameters connectionParameters) {
    this.connectionParameters = connectionParameters;
  }

  @Override
  public OAuthGeneralConfigParameters getGeneralParameters() {
    return generalParameters;
  }

  @Override
  public void setGeneralParameters(GeneralConfigParameters generalParameters) {
    // Only an OAuthGeneralConfigParameters is accepted; any other GeneralConfigParameters subtype
    // fails the cast with a ClassCastException.
    this.generalParameters = (OAuthGeneralConfigParameters) generalParameters;
  }

  @Override
  public ApexSettingsParameters getApexSettingsParameters() {
    return apexSettingsParameters;
  }

  @Override
  public void setApexSettingsParameters(ApexSettingsParameters apexSettings) {
    this.apexSettingsParameters = apexSettings;
  }

  @Override
  public ProxySettingsParameters getProxySettingsParameters() {
    return proxySettingsParameters;
  }

  @Override
  public void setProxySettingsParameters(ProxySettingsParameters proxySettings) {
    this.proxySettingsParameters = proxySettings;
  }

  @Override
  public AbstractConfig connect() throws ConnectionException {
    // A new HTTP client and login service are built on every connect call, from the proxy host,
    // port, credentials and the connection and read timeouts the base class exposes.
    LoginService loginService =
        new LoginServiceImpl(new HttpClientService(getProxyHost(), getProxyPort(), getProxyUsername(), getProxyPassword(),
                                                   getConnectionTimeout(), getReadTimeout()), new JsonInputStreamToMap());
    try {
      AuthenticationContext authenticationContext =
          loginService.login(buildBasicAuthRequest(authParam.getConsumerKey()));
      // The token and instance URL are stored before postAuthorization is called; that method
      // takes no arguments, so these setters are the only way the login result reaches it here.
      setOAuth2AccessToken(authenticationContext.getAccessToken());
      setOAuth2instanceId(authenticationContext.getInstanceUrl());
      // The username from the Authentication group is passed along with the post-authorization
      // result, and session invalidation follows the Connection group's flag.
      return prepareSalesforceConnection(authParam.getUsername(), postAuthorization(),
                                         connectionParameters.isDisableSessionInvalidation());
    } catch (Exception e) {
      // The exception is logged here and its message is replaced by a fixed text, so the specific
      // cause survives only as the wrapped exception and in the log.
      LOGGER.error("Failed establishing connection with salesforce", e);
      throw new ConnectionException("Failed establishing connection with salesforce", e);
    }
  }

  /**
   * Only the consumer key comes in as an argument; the secret, token endpoint, username and
   * password are read straight from authParam.
   */
  private BasicAuthRequest buildBasicAuthRequest(String consumerKey) {
    BasicAuthRequest basicAuthRequest = new BasicAuthRequest();
    basicAuthRequest.setClientId(consumerKey);
    basicAuthRequest.setClientSecret(authParam.getConsumerSecret());
    basicAuthRequest.setUrl(authParam.getTokenEndpoint());
    basicAuthRequest.setUsername(authParam.getUsername());
    // As in the basic-auth provider, the security token is appended to the password and a null
    // token adds nothing, so "secret" with token "ABC" is sent as "secretABC".
    basicAuthRequest.setPassword(authParam.getPassword() + StringUtils.defaultString(authParam.getSecurityToken()));
    return basicAuthRequest;
  }
}
