/*
 * Opens a Salesforce Partner SOAP session from a username, a password and an optional security
 * token. connect first validates the proxy settings and the API version. buildConfig then
 * assembles a ConnectorConfig from the configured URL and any session values. establishConnection
 * opens the session, and prepareSalesforceConnection wraps it into the returned config. The
 * parameter groups are filled in by the Mule runtime and read through the getters, which turn a
 * missing group or value into "" for the URL and null for the session values. The API version
 * comes from the last path segment of the session's service endpoint when one is set, otherwise of
 * the URL.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import com.google.common.annotations.VisibleForTesting;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.ws.ConnectorConfig;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.mule.modules.salesforce.config.AbstractConfig;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.modules.salesforce.groups.ApexSettingsParameters;
import org.mule.modules.salesforce.groups.BasicAuthConnectionParameters;
import org.mule.modules.salesforce.groups.BasicAuthGeneralConfigParameters;
import org.mule.modules.salesforce.groups.ConnectionParameters;
import org.mule.modules.salesforce.groups.GeneralConfigParameters;
import org.mule.modules.salesforce.groups.ProxySettingsParameters;
import org.mule.modules.salesforce.groups.SessionParameters;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Placement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Alias("config")
@DisplayName("Username Password")
public class SalesforceBasicAuthConfigConnectionProvider extends AbstractConfigConnectionProvider {

  private static final Logger logger = LoggerFactory.getLogger(SalesforceBasicAuthConfigConnectionProvider.class);

  @ParameterGroup(name = "Connection")
  @Placement(order = 0)
  protected ConnectionParameters connectionParameters;

  @ParameterGroup(name = "Authentication")
  @Placement(order = 1)
  private BasicAuthConnectionParameters baConnectionParameters;

  /**
   * Holds an optional session id and service endpoint; when present they are copied into the
   * ConnectorConfig and take precedence over the URL for the service endpoint and API version.
   */
  @ParameterGroup(name = "Session")
  @Placement(order = 2)
  private SessionParameters sessionParameters;

  @ParameterGroup(name = "Advanced")
  @Placement(order = 3)
  private BasicAuthGeneralConfigParameters basicAuthGeneralParameters;

  @ParameterGroup(name = "Apex Settings")
  @Placement(order = 4)
  private ApexSettingsParameters apexSettingsParameters;

  @ParameterGroup(name = "ProxySettings")
  @Placement(tab = "ProxySettings", order = 5)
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
  public BasicAuthGeneralConfigParameters getGeneralParameters() {
    return basicAuthGeneralParameters;
  }

  /**
   * Only a BasicAuthGeneralConfigParameters is accepted here; any other GeneralConfigParameters
   * subtype fails the cast with a ClassCastException.
   */
  @Override
  public void setGeneralParameters(GeneralConfigParameters generalParameters) {
    this.basicAuthGeneralParameters = (BasicAuthGeneralConfigParameters) generalParameters;
  }

  @Override
  public AbstractConfig connect() throws ConnectionException {
    try {
      // A SalesforceException from proxy validation is rewrapped so that connect only ever fails
      // with the runtime's ConnectionException, keeping the original message and cause.
      validateProxyConfiguration();
    } catch (SalesforceException e) {
      throw new ConnectionException(e.getMessage(), e);
    }
    verifyApiVersion();
    // The password sent is the password with the security token appended; defaultString turns a
    // null token into "", so "secret" with token "ABC" becomes "secretABC" and with no token stays
    // "secret".
    ConnectorConfig config = buildConfig(getUrl(), baConnectionParameters.getUsername(),
                                         baConnectionParameters.getPassword() +
                                             StringUtils.defaultString(baConnectionParameters.getSecurityToken()));

    try {
      PartnerConnection partnerConnection = establishConnection(config);
      return prepareSalesforceConnection(baConnectionParameters.getUsername(), partnerConnection,
                                         connectionParameters.isDisableSessionInvalidation());
    } catch (Exception e) {
      throw new ConnectionException(e.getMessage(), e);
    }
  }

  /**
   * Given a connector configuration, establishes a connection with the Partner SOAP API.
   *
   * @param connectorConfig The salesforce connector configuration.
   * @return A session-enabled client of the Salesforce Partner SOAP API
   * @throws ConnectionException When an {@link ApiFault} or a connection error is thrown during the
   *                             establishment process and incapsulates the
   *                             original exception.
   */
  public PartnerConnection establishConnection(@NotNull ConnectorConfig connectorConfig)
      throws ConnectionException {
    logger.debug("Creating a Salesforce session using " + connectorConfig.getUsername());
    try {
      PartnerConnection partnerConnection = Connector.newConnection(connectorConfig);
      logger.debug("Session established successfully at instance " + connectorConfig.getServiceEndpoint());
      return partnerConnection;
    } catch (ApiFault e) {
      throw new ConnectionException(e.getExceptionMessage(), e);
    } catch (com.sforce.ws.ConnectionException e) {
      throw new ConnectionException(e.getMessage(), e);
    }
  }


  public String getUrl() {
    // Returning "" instead of null keeps computeApiVersion and buildConfig free of null checks; an
    // empty URL parses to no number and yields RECOMMENDED_API_VERSION.
    return baConnectionParameters != null && baConnectionParameters.getUrl() != null ? baConnectionParameters.getUrl() : "";
  }

  @Override
  public String getSessionId() {
    return sessionParameters != null && sessionParameters.getSessionId() != null ? sessionParameters.getSessionId() : null;
  }

  public String getServiceEndpoint() {
    return sessionParameters != null && sessionParameters.getServiceEndpoint() != null ? sessionParameters.getServiceEndpoint()
        : null;
  }

  @Override
  public Double getApiVersion() {
    // A session service endpoint, when configured, wins over the login URL as the source of the
    // version.
    if (getServiceEndpoint() != null) {
      return computeApiVersion(getServiceEndpoint());
    }
    return computeApiVersion(getUrl());
  }

  /**
   * Compute the Api Version from a Url
   *
   * @param url URL whose last path segment holds the API version
   * @return API version as a Double type
   */
  public Double computeApiVersion(@NotNull String url) {
    // Takes everything after the last slash, so a path ending in /u/48.0 gives "48.0" and then
    // 48.0; with no slash lastIndexOf returns -1 and the whole string is parsed, and a trailing
    // slash leaves "", which fails parsing.
    String apiVersionAsString = url.substring(url.lastIndexOf("/") + 1);
    Double apiVersion;
    try {
      apiVersion = Double.parseDouble(apiVersionAsString);
    } catch (Exception e) {
      // Any parse failure, such as a non-numeric segment or an empty string, falls back to
      // RECOMMENDED_API_VERSION instead of failing the connection.
      logger.warn("Unable to compute API version. Falling into default version: {}", RECOMMENDED_API_VERSION, e);
      apiVersion = RECOMMENDED_API_VERSION;
    }
    return apiVersion;
  }

  @NotNull
  @VisibleForTesting
  public ConnectorConfig buildConfig(@NotNull final String endpoint, @NotNull final String username,
                                     String password) throws ConnectionException {

    ConnectorConfig result = new ConnectorConfig();
    result.setUsername(username);
    result.setPassword(password);
    // The auth endpoint is always the given URL, while the service endpoint starts as the URL and
    // is replaced below only when a session service endpoint is configured.
    result.setAuthEndpoint(endpoint);
    result.setServiceEndpoint(endpoint);
    if (getServiceEndpoint() != null) {
      result.setServiceEndpoint(getServiceEndpoint());
    }
    // The session id is set even when null, so the config carries no session unless one was
    // configured.
    result.setSessionId(getSessionId());
    // The shared connection settings are applied only after the credentials and endpoints are in
    // place.
    initConnectionConfig(result);
    return result;
  }
}
