/*
 * Turns the parameter groups that subclasses supply (general, connection, Apex and proxy settings)
 * into a configured Salesforce web-service client and a filled-in SalesforceConnection. The
 * protected getters read those groups null-safely and fall back to null, zero or an empty list
 * when a group or value is absent. A provider validates the proxy settings, calls
 * initConnectionConfig on a ConnectorConfig, calls verifyApiVersion, and then calls
 * prepareSalesforceConnection with the resulting PartnerConnection. In this class getSessionId,
 * getApiVersion and connect return null; the OAuth subclasses in this document override the first
 * two. disconnect and validate delegate to the AbstractConfig's own session state.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.MessageHandler;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.mule.modules.salesforce.ProxyAuthenticator;
import org.mule.modules.salesforce.config.AbstractConfig;
import org.mule.modules.salesforce.config.SalesforceConnection;
import org.mule.modules.salesforce.dto.ProxyDTO;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.modules.salesforce.groups.ApexSettingsParameters;
import org.mule.modules.salesforce.groups.ConnectionParameters;
import org.mule.modules.salesforce.groups.GeneralConfigParameters;
import org.mule.modules.salesforce.groups.ProxySettingsParameters;
import org.mule.modules.salesforce.validator.ValidatorFactory;
import org.mule.modules.salesforce.validator.ValidatorService;
import org.mule.modules.salesforce.validator.dto.ProxyValidator;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.core.api.MuleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define the contract that all the salesforce connection providers should implement to perform the connection process and the
 * parameters for creating a connection.
 */
public abstract class AbstractConfigConnectionProvider implements ConnectionProvider<AbstractConfig> {

  private static final Logger logger = LoggerFactory.getLogger(AbstractConfigConnectionProvider.class);

  /**
   * Serves both as the advised version and as the upper bound: verifyApiVersion rejects any
   * version above it.
   */
  public static final double RECOMMENDED_API_VERSION = 38.0;

  /**
   * Lower bound: verifyApiVersion rejects any version below it.
   */
  private static final double MIN_SUPPORTED_API_VERSION = 37.0;

  /**
   * Set by the runtime through injection and null until then; every SalesforceConnection receives
   * it, and the token-bearer subclass loads key stores through its execution class loader.
   */
  @Inject
  private MuleContext muleContext;

  public MuleContext getMuleContext() {
    return muleContext;
  }

  /**
   * Reads the current proxy settings, so it reflects whatever the proxy group holds at call time;
   * a failed check surfaces as SalesforceException before any network work.
   */
  protected void validateProxyConfiguration() throws SalesforceException {
    ValidatorService validatorService = new ValidatorService(new ValidatorFactory());
    validatorService.validate(ProxyValidator.class, buildProxyDTO());
  }

  /**
   * Any of the four fields may be null when no proxy group is set, so the validator sees the raw
   * absence rather than defaults.
   */
  private ProxyDTO buildProxyDTO() {
    ProxyDTO proxyDTO = new ProxyDTO();
    proxyDTO.setHost(getProxyHost());
    proxyDTO.setPort(getProxyPort());
    proxyDTO.setUsername(getProxyUsername());
    proxyDTO.setPassword(getProxyPassword());
    return proxyDTO;
  }

  /**
   * Gives the client the session id from getSessionId, turns off manual login and compression, and
   * applies both timeouts. The proxy is configured only when a host is present. With full
   * credentials this also installs a JVM-wide default Authenticator, which affects every HTTP
   * connection in the process, not just this one.
   */
  protected void initConnectionConfig(final @NotNull ConnectorConfig connectorConfig) {
    connectorConfig.setSessionId(getSessionId());
    connectorConfig.setManualLogin(false);
    connectorConfig.setCompression(false);
    // Timeouts default to zero, representing a timeout that never expires.
    connectorConfig.setConnectionTimeout(getConnectionTimeout());
    connectorConfig.setReadTimeout(getReadTimeout());
    // The decision is made once, when the config is built: turning debug on later does not add the
    // handler. The handler logs full request and response bodies decoded as UTF-8.
    if (logger.isDebugEnabled()) {
      connectorConfig.addMessageHandler(new MessageHandler() {

        public void handleRequest(URL endpoint, byte[] request) {
          logger.debug("Sending request to " + endpoint.toString());
          logger.debug(new String(request, Charset.forName("UTF-8")));
        }

        public void handleResponse(URL endpoint, byte[] response) {
          logger.debug("Receiving response from " + endpoint.toString());
          logger.debug(new String(response, Charset.forName("UTF-8")));
        }
      });
    }

    // if we have proxy information, use it
    if (StringUtils.isNotEmpty(getProxyHost())) {
      // For example, host "proxy" with no port throws here before any proxy is set on the config.
      if (getProxyPort() == null) {
        throw new IllegalArgumentException("Proxy port cannot be null");
      }
      // Both username and password must be non-empty; if only one is given, the unauthenticated
      // host/port branch is taken.
      if (StringUtils.isNotEmpty(getProxyUsername()) && StringUtils.isNotEmpty(getProxyPassword())) {
        ProxyAuthenticator proxyAuthenticator = new ProxyAuthenticator(getProxyUsername(), getProxyPassword());
        Authenticator.setDefault(proxyAuthenticator);
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxyHost(), getProxyPort()));
        connectorConfig.setProxy(proxy);
      } else {
        connectorConfig.setProxy(getProxyHost(), getProxyPort());
      }
    }
  }

  protected String getProxyHost() {
    return getProxySettingsParameters() != null && getProxySettingsParameters().getProxyHost() != null
        ? getProxySettingsParameters().getProxyHost() : null;
  }

  /**
   * A missing connection group or a missing value both yield 0.
   */
  protected Integer getReadTimeout() {
    return getConnectionParameters() != null && getConnectionParameters().getReadTimeout() != null
        ? getConnectionParameters().getReadTimeout().intValue() : 0;
  }

  protected Integer getConnectionTimeout() {
    return getConnectionParameters() != null && getConnectionParameters().getConnectionTimeout() != null
        ? getConnectionParameters().getConnectionTimeout().intValue() : 0;
  }

  /**
   * Once the connection is obtained, it only requires the session identifier.
   *
   * @return the session identifier.
   */
  protected String getSessionId() {
    // Without an override, the ConnectorConfig gets a null session id; the token-bearer subclass
    // returns its OAuth access token here.
    return null;
  }

  /**
   * Validate that the configured API version is also a supported.
   */
  protected void verifyApiVersion() throws ConnectionException {
    // Worked cases: 36.0 throws, 37.0 logs a warning, 38.0 passes silently, and 39.0 throws.
    // getApiVersion is unboxed on each comparison, so it must return a non-null value or a
    // NullPointerException results.
    if (getApiVersion() < MIN_SUPPORTED_API_VERSION) {
      throw new ConnectionException("Unsupported API version " + getApiVersion() + " Recommended version is "
          + RECOMMENDED_API_VERSION);
    } else if (getApiVersion() < RECOMMENDED_API_VERSION) {
      logger.warn("API version " + getApiVersion() + " is lower than the recommended " + RECOMMENDED_API_VERSION + " version");
    } else if (getApiVersion() > RECOMMENDED_API_VERSION) {
      throw new ConnectionException("Unsupported API version " + getApiVersion() + " Recommended version is "
          + RECOMMENDED_API_VERSION);
    }
  }

  protected Double getApiVersion() {
    return null;
  }

  /**
   * Creates a {@link SalesforceConnection} for a given {@link PartnerConnection}.
   *
   * @param partnerConnection the {@link PartnerConnection} to which the created {@link SalesforceConnection} will be capable of
   *        talking to.
   * @param disabledSessionInvalidation if {@code true}, the session invalidation process will be disabled in the returned
   *        {@link SalesforceConnection}.
   * @return a {@link SalesforceConnection}
   */
  protected SalesforceConnection prepareSalesforceConnection(String username, PartnerConnection partnerConnection,
                                                             Boolean disabledSessionInvalidation)
      throws SalesforceException {
    // Each value is read from the parameter groups at call time. The general group is dereferenced
    // without a null check, so it must be set, while the Apex and proxy groups may be absent.
    final SalesforceConnection salesforceConnection = new SalesforceConnection();
    salesforceConnection.setMuleContext(muleContext);
    salesforceConnection.setTimeObjectStore(getGeneralParameters().getTimeObjectStore());
    salesforceConnection.setUsername(username);
    salesforceConnection.setDisableSessionInvalidation(disabledSessionInvalidation);
    salesforceConnection.setClientId(getGeneralParameters().getClientId());
    salesforceConnection.setAssignmentRuleId(getGeneralParameters().getAssignmentRuleId());
    salesforceConnection.setUseDefaultRule(getGeneralParameters().getUseDefaultRule());
    salesforceConnection.setAllowFieldTruncationSupport(getGeneralParameters().getAllowFieldTruncationSupport());
    salesforceConnection.setFetchAllApexSoapMetadata(isFetchAllApexSoapMetadata());
    salesforceConnection.setFetchAllApexRestMetadata(isFetchAllApexRestMetadata());
    salesforceConnection.setApexClassNames(getApexClassNames());
    salesforceConnection.setReadTimeout(getReadTimeout());
    salesforceConnection.setConnectionTimeout(getConnectionTimeout());
    salesforceConnection.setProxyHost(getProxyHost());
    salesforceConnection.setProxyPort(getProxyPort());
    salesforceConnection.setProxyUsername(getProxyUsername());
    salesforceConnection.setProxyPassword(getProxyPassword());
    salesforceConnection.setBatchSobjectMaxDepth(getGeneralParameters().getBatchSobjectMaxDepth());
    salesforceConnection.setPartnerConnection(partnerConnection);
    salesforceConnection.setApiVersion(getApiVersion());

    return salesforceConnection;
  }

  /**
   * Returns an empty list rather than null, so the connection never receives a null class-name
   * list.
   */
  private List<String> getApexClassNames() {
    return getApexSettingsParameters() != null && getApexSettingsParameters().getApexClassNames() != null
        ? getApexSettingsParameters().getApexClassNames() : new ArrayList<>();
  }

  /**
   * False when no Apex settings group is present.
   */
  protected boolean isFetchAllApexRestMetadata() {
    return getApexSettingsParameters() != null && getApexSettingsParameters().isFetchAllApexRestMetadata();
  }

  protected boolean isFetchAllApexSoapMetadata() {
    return getApexSettingsParameters() != null && getApexSettingsParameters().isFetchAllApexSoapMetadata();
  }

  protected String getProxyPassword() {
    return getProxySettingsParameters() != null && getProxySettingsParameters().getProxyPassword() != null
        ? getProxySettingsParameters().getProxyPassword() : null;
  }

  protected String getProxyUsername() {
    return getProxySettingsParameters() != null && getProxySettingsParameters().getProxyUsername() != null
        ? getProxySettingsParameters().getProxyUsername() : null;
  }

  /**
   * Unlike the other proxy getters, this passes the group's port through as is, so it is null when
   * unset; initConnectionConfig depends on that null to reject a host without a port.
   */
  protected Integer getProxyPort() {
    return getProxySettingsParameters() != null ? getProxySettingsParameters().getProxyPort() : null;
  }

  @Override
  public AbstractConfig connect() throws ConnectionException {
    return null;
  }

  @Override
  public void disconnect(AbstractConfig connection) {
    // Assumes a non-null connection; session teardown is left entirely to the config object.
    connection.destroySession();
  }

  @Override
  public ConnectionValidationResult validate(AbstractConfig connection) {
    // The outcome depends only on connectionEstablished; a failure carries no error type, only the
    // message.
    if (connection.connectionEstablished()) {
      return ConnectionValidationResult.success();
    } else {
      return ConnectionValidationResult.failure("Connection is no longer valid", null);
    }
  }

  /**
   * The subclass holds the four parameter groups; only the general group must be non-null, because
   * prepareSalesforceConnection uses it unchecked.
   */
  public abstract GeneralConfigParameters getGeneralParameters();

  public abstract void setGeneralParameters(GeneralConfigParameters generalParameters);

  public abstract ConnectionParameters getConnectionParameters();

  public abstract void setConnectionParameters(ConnectionParameters connectionParameters);

  public abstract ApexSettingsParameters getApexSettingsParameters();

  public abstract void setApexSettingsParameters(ApexSettingsParameters apexSettingsParameters);

  public abstract ProxySettingsParameters getProxySettingsParameters();

  public abstract void setProxySettingsParameters(ProxySettingsParameters proxySettingsParameters);
}
