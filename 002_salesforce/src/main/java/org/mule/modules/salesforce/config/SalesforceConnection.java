/*
 * Holds the settings of one Salesforce session, filled one by one through setters, and the
 * PartnerConnection that carries the session. The shown methods read only the connection, the
 * username, the invalidation flag and the API version. connectionEstablished and toString inspect
 * the connection's config, and destroySession logs out and then drops the connection. Until
 * setPartnerConnection is called, the connection counts as not established.
 */
package org.mule.modules.salesforce.config;

import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;

import java.io.Serializable;
import java.util.List;

import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.core.api.store.ObjectStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A session on the Partner SOAP API with the settings the operations use.
 */
public class SalesforceConnection extends AbstractConfig {

  private static final Logger logger = LoggerFactory.getLogger(SalesforceConnection.class);

  private MuleContext muleContext;
  private ObjectStore<? extends Serializable> timeObjectStore;
  private String username;
  /**
   * Null counts as false here, so logout happens unless this is set to true.
   */
  private Boolean disableSessionInvalidation;
  private String clientId;
  private String assignmentRuleId;
  private Boolean useDefaultRule;
  private Boolean allowFieldTruncationSupport;
  /**
   * Primitive flags default to false, whereas the Boolean and Integer settings stay null until
   * set.
   */
  private boolean fetchAllApexSoapMetadata;
  private boolean fetchAllApexRestMetadata;
  private List<String> apexClassNames;
  private Integer readTimeout;
  private Integer connectionTimeout;
  private String proxyHost;
  private Integer proxyPort;
  private String proxyUsername;
  private String proxyPassword;
  private Integer batchSobjectMaxDepth;
  /**
   * Null means no session. destroySession clears it, so a second call does no second logout.
   */
  private PartnerConnection partnerConnection;
  private Double apiVersion;

  /**
   * Logs out, unless session invalidation is disabled; either way the connection is no longer
   * established afterwards. A failed logout is only logged, as the session then ends by itself.
   */
  @Override
  public void destroySession() {
    // Boolean.TRUE.equals keeps a null flag from being unboxed and treats it as false.
    if (partnerConnection != null && !Boolean.TRUE.equals(disableSessionInvalidation)) {
      try {
        partnerConnection.logout();
        logger.debug("Logged out {}", username);
      } catch (ConnectionException e) {
        // The warning carries the username and the exception text; the connection is still cleared
        // below.
        logger.warn("Logout of " + username + " failed: " + e);
      }
    }
    partnerConnection = null;
  }

  @Override
  public boolean connectionEstablished() {
    // A connection whose config has no session id yet still reads as not established.
    return partnerConnection != null && partnerConnection.getConfig().getSessionId() != null;
  }

  @Override
  public String toString() {
    // The endpoint is null while there is no connection, and neither the proxy password nor any
    // other secret setting appears.
    return "SalesforceConnection[username=" + username + ", apiVersion=" + apiVersion + ", serviceEndpoint="
        + (partnerConnection == null ? null : partnerConnection.getConfig().getServiceEndpoint()) + "]";
  }

  public void setMuleContext(MuleContext muleContext) {
    this.muleContext = muleContext;
  }

  public void setTimeObjectStore(ObjectStore<? extends Serializable> timeObjectStore) {
    this.timeObjectStore = timeObjectStore;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setDisableSessionInvalidation(Boolean disableSessionInvalidation) {
    this.disableSessionInvalidation = disableSessionInvalidation;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setAssignmentRuleId(String assignmentRuleId) {
    this.assignmentRuleId = assignmentRuleId;
  }

  public void setUseDefaultRule(Boolean useDefaultRule) {
    this.useDefaultRule = useDefaultRule;
  }

  public void setAllowFieldTruncationSupport(Boolean allowFieldTruncationSupport) {
    this.allowFieldTruncationSupport = allowFieldTruncationSupport;
  }

  public void setFetchAllApexSoapMetadata(boolean fetchAllApexSoapMetadata) {
    this.fetchAllApexSoapMetadata = fetchAllApexSoapMetadata;
  }

  public void setFetchAllApexRestMetadata(boolean fetchAllApexRestMetadata) {
    this.fetchAllApexRestMetadata = fetchAllApexRestMetadata;
  }

  public void setApexClassNames(List<String> apexClassNames) {
    this.apexClassNames = apexClassNames;
  }

  public void setReadTimeout(Integer readTimeout) {
    this.readTimeout = readTimeout;
  }

  public void setConnectionTimeout(Integer connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }

  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }

  public void setProxyPort(Integer proxyPort) {
    this.proxyPort = proxyPort;
  }

  public void setProxyUsername(String proxyUsername) {
    this.proxyUsername = proxyUsername;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }

  public void setBatchSobjectMaxDepth(Integer batchSobjectMaxDepth) {
    this.batchSobjectMaxDepth = batchSobjectMaxDepth;
  }

  /**
   * Replaces the session without logging out any previous one.
   */
  public void setPartnerConnection(PartnerConnection partnerConnection) {
    this.partnerConnection = partnerConnection;
  }

  public void setApiVersion(Double apiVersion) {
    this.apiVersion = apiVersion;
  }
}
