/*
 * Adds OAuth state to the base provider: an access token and an instance URL that a subclass fills
 * in before calling postAuthorization. postAuthorization checks that both are present, checks the
 * API version, and opens a partner connection whose SOAP endpoint is built from the instance URL's
 * host and the API version. The access token is used as the session id only through a subclass's
 * getSessionId override.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import com.google.common.annotations.VisibleForTesting;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.net.URI;
import java.net.URISyntaxException;

import org.mule.modules.salesforce.exception.SalesforceConnectionException;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.modules.salesforce.groups.OAuthGeneralConfigParameters;

/**
 * {@link ConnectionProvider} implementation for obtaining a session on a salesforce org using OAuth.
 */

public abstract class AbstractOAuthConfigConnectionProvider extends AbstractConfigConnectionProvider {

  /**
   * The %s receives the missing field's name, either "accessToken" or "instanceId".
   */
  private static final String COULD_NOT_EXTRACT_FIELD =
      "Not able to extract \"%s\" neither from response returned on callback nor from an object store.";

  private String oAuth2AccessToken;

  private String oAuth2instanceId;

  public String getOAuth2AccessToken() {
    return oAuth2AccessToken;
  }

  public void setOAuth2AccessToken(String oAuth2AccessToken) {
    this.oAuth2AccessToken = oAuth2AccessToken;
  }

  public String getOAuth2instanceId() {
    return oAuth2instanceId;
  }

  public void setOAuth2instanceId(String oAuth2instanceId) {
    this.oAuth2instanceId = oAuth2instanceId;
  }

  /**
   * Field checks run first, so a missing token fails before the version check or any network call.
   */
  protected PartnerConnection postAuthorization() throws SalesforceException {
    checkExistenceOfRequiredFieldValues();
    checkAPIVersion();
    return createPartnerConnection();
  }

  private PartnerConnection createPartnerConnection() throws SalesforceConnectionException {
    final ConnectorConfig config = new ConnectorConfig();
    // This applies timeouts, the proxy and the session id before the endpoint is set.
    initConnectionConfig(config);

    String serviceEndpoint;
    try {
      serviceEndpoint = "https://" + new URI(getOAuth2instanceId()).getHost() + "/services/Soap/u/" + getApiVersion();
    } catch (URISyntaxException e) {
      throw new SalesforceConnectionException(e);
    }
    config.setServiceEndpoint(serviceEndpoint);
    try {
      return partnerConnection(config);
    } catch (ConnectionException e) {
      throw new SalesforceConnectionException(e);
    }
  }

  /**
   * verifyApiVersion throws the Mule ConnectionException, which is converted here because
   * postAuthorization declares only SalesforceException; the plain ConnectionException name in
   * this file is the Salesforce client one.
   */
  private void checkAPIVersion() throws SalesforceException {
    try {
      verifyApiVersion();
    } catch (org.mule.runtime.api.connection.ConnectionException e) {
      throw new SalesforceException(e);
    }
  }

  private void checkExistenceOfRequiredFieldValues() throws SalesforceException {
    if (getOAuth2AccessToken() == null) {
      throw new SalesforceException(String.format(COULD_NOT_EXTRACT_FIELD, "accessToken"));
    }

    if (getOAuth2instanceId() == null) {
      throw new SalesforceException(String.format(COULD_NOT_EXTRACT_FIELD, "instanceId"));
    }
  }

  /**
   * The API version of the OAuth providers' Advanced group.
   */
  @Override
  protected Double getApiVersion() {
    // The general group must be an OAuthGeneralConfigParameters, otherwise a ClassCastException is
    // thrown.
    return ((OAuthGeneralConfigParameters) getGeneralParameters()).getApiVersion();
  }

  /**
   * Public so that tests can replace the real network connect with a stub.
   */
  @VisibleForTesting
  public PartnerConnection partnerConnection(ConnectorConfig config) throws ConnectionException {
    return Connector.newConnection(config);
  }
}
