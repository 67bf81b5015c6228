/*
 * Connects to Salesforce with the OAuth 2.0 SAML bearer grant. connect passes the fixed SAML grant
 * type, together with the consumer key, principal, token endpoint, keystore and keystore password
 * from the Authentication group, to the inherited establishConnection and returns its result. The
 * remaining groups are only stored and exposed through getters and setters, from which the base
 * class reads connection, advanced, Apex and proxy settings.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import org.mule.modules.salesforce.config.AbstractConfig;
import org.mule.modules.salesforce.groups.ApexSettingsParameters;
import org.mule.modules.salesforce.groups.ConnectionParameters;
import org.mule.modules.salesforce.groups.GeneralConfigParameters;
import org.mule.modules.salesforce.groups.OAuthGeneralConfigParameters;
import org.mule.modules.salesforce.groups.OAuthSamlJwtParameters;
import org.mule.modules.salesforce.groups.ProxySettingsParameters;
import org.mule.runtime.api.connection.ConnectionException;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Placement;

@Alias("config-oauth-saml-bearer")
@DisplayName("OAuth SAML")
public class SalesforceOAuthSAMLConfigConnectionProvider extends AbstractOAuthTokenBearerConfigConnectionProvider {

  /**
   * The grant type is the only value that separates this provider's connect from the JWT provider;
   * both read the same OAuthSamlJwtParameters fields.
   */
  private static final String GRANT_TYPE = "urn:ietf:params:oauth:grant-type:saml2-bearer";

  @ParameterGroup(name = "Connection")
  @Placement(order = 0)
  protected ConnectionParameters connectionParameters;

  /**
   * Supplies the consumer key, principal, token endpoint, keystore and store password consumed by
   * connect.
   */
  @ParameterGroup(name = "Authentication")
  @Placement(order = 1)
  private OAuthSamlJwtParameters samlAuthParameters;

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
    // The Authentication group must be populated before connect runs, since its fields are read
    // directly and passed positionally to establishConnection.
    return establishConnection(GRANT_TYPE, samlAuthParameters.getConsumerKey(), samlAuthParameters.getPrincipal(),
                               samlAuthParameters.getTokenEndpoint(),
                               samlAuthParameters.getKeyStore(), samlAuthParameters.getStorePassword());
  }
}
