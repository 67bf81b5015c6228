/*
 * Builds a validator by reflection through its no-argument constructor and wraps any reflective
 * failure in SalesforceException.
 */
package org.mule.modules.salesforce.validator;

import org.mule.modules.salesforce.exception.SalesforceException;

/**
 * Makes a validator of the class asked for.
 */
public class ValidatorFactory {

  public <T> T getValidator(Class<T> validatorClass) throws SalesforceException {
    try {
      return validatorClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      // This also covers an exception thrown by the constructor itself, which arrives as
      // InvocationTargetException.
      throw new SalesforceException(e);
    }
  }
}
