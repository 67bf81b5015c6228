/*
 * Validates proxy settings by asking the factory for a new validator of the given class on each
 * call and running it. A refusal, or a failure to build the validator, comes back as
 * SalesforceException.
 */
package org.mule.modules.salesforce.validator;

import org.mule.modules.salesforce.dto.ProxyDTO;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.modules.salesforce.validator.dto.ProxyValidator;

/**
 * Validates settings with the validator its factory makes.
 */
public class ValidatorService {

  private final ValidatorFactory validatorFactory;

  public ValidatorService(ValidatorFactory validatorFactory) {
    this.validatorFactory = validatorFactory;
  }

  public void validate(Class<ProxyValidator> validatorClass, ProxyDTO proxy) throws SalesforceException {
    validatorFactory.getValidator(validatorClass).validate(proxy);
  }
}
