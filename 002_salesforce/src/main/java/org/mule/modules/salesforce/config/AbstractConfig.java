package org.mule.modules.salesforce.config;

/**
 * A connection to Salesforce as the connection providers hand it out.
 */
public abstract class AbstractConfig {

  /**
   * Ends the session at Salesforce, unless the connection was told not to.
   */
  public abstract void destroySession();

  /**
   * Whether the connection still holds an established session.
   */
  public abstract boolean connectionEstablished();
}
