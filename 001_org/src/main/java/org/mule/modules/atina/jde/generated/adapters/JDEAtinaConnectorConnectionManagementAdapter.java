/*
 * Joins the process adapter chain to the connection management adapter interface without adding
 * members.
 */
package org.mule.modules.atina.jde.generated.adapters;

import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorAdapter;

public class JDEAtinaConnectorConnectionManagementAdapter
	extends JDEAtinaConnectorProcessAdapter
	implements ConnectionManagementConnectorAdapter {
}
