package org.mule.devkit._3._9._0.internal.connection.management;

/**
 * Marks the key a connection is pooled under; implementations define equals and hashCode.
 */
public interface ConnectionManagementConnectionKey {

}
