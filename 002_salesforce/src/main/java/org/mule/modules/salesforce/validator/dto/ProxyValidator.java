package org.mule.modules.salesforce.validator.dto;

import org.apache.commons.lang3.StringUtils;
import org.mule.modules.salesforce.dto.ProxyDTO;
import org.mule.modules.salesforce.exception.SalesforceException;

/**
 * Refuses proxy settings that the connection config cannot use: a host without a port.
 */
public class ProxyValidator {

  public void validate(ProxyDTO proxy) throws SalesforceException {
    if (StringUtils.isNotEmpty(proxy.getHost()) && proxy.getPort() == null) {
      throw new SalesforceException("Proxy port cannot be null when a proxy host (" + proxy.getHost() + ") is set");
    }
  }
}
