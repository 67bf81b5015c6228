package org.mule.devkit._3._9._0.internal.connection.management;

/**
 * Marks a connector adapter whose connection is managed and pooled.
 */
public interface ConnectionManagementConnectorAdapter {

}
