package org.mule.modules.salesforce;

import java.net.URI;

/**
 * Small helpers of the Salesforce connector.
 */
public class SalesforceUtils {

  /**
   * The scheme, host and port of a URL, e.g. https://login.salesforce.com for
   * https://login.salesforce.com/services/oauth2/token.
   */
  public static String computeBaseUrl(String url) {
    URI uri = URI.create(url);
    return uri.getScheme() + "://" + uri.getAuthority();
  }
}
