/*
 * Holds the parameters that identify one connection, with a getter and setter for each. equals and
 * hashCode compare six of the seven fields and leave out the password, so two keys that differ
 * only in password are treated as the same key. Both methods accept null fields.
 */
package org.mule.modules.atina.jde.generated.connectivity;

import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionKey;

public class ConnectionManagementConfigJDEAtinaConnectorConnectionKey
	implements ConnectionManagementConnectionKey
{

	private String jdeUser;
	private String jdePassword;
	private String jdeEnvironment;
	private String jdeRole;
	private Boolean wsConnection;
	private String microServiceName;
	private Integer microServicePort;

	/**
	 * Stores the arguments as given without checks, so any of them may be null, including the
	 * boxed wsConnection and microServicePort.
	 */
	public ConnectionManagementConfigJDEAtinaConnectorConnectionKey(String jdeUser, String jdePassword, String jdeEnvironment, String jdeRole, Boolean wsConnection, String microServiceName, Integer microServicePort) {
		this.jdeUser = jdeUser;
		this.jdePassword = jdePassword;
		this.jdeEnvironment = jdeEnvironment;
		this.jdeRole = jdeRole;
		this.wsConnection = wsConnection;
		this.microServiceName = microServiceName;
		this.microServicePort = microServicePort;
	}

	/**
	 * Changing the password leaves equals and hashCode results unchanged, since neither reads it.
	 */
	public void setJdePassword(String value) {
		this.jdePassword = value;
	}

	public String getJdePassword() {
		return jdePassword;
	}

	/**
	 * Unlike the password, this field and the others below feed hashCode, so changing them while
	 * the key sits in a hash-based collection can leave it unfindable.
	 */
	public void setJdeUser(String value) {
		this.jdeUser = value;
	}

	public String getJdeUser() {
		return jdeUser;
	}

	public void setMicroServicePort(Integer value) {
		this.microServicePort = value;
	}

	public Integer getMicroServicePort() {
		return microServicePort;
	}

	public void setMicroServiceName(String value) {
		this.microServiceName = value;
	}

	public String getMicroServiceName() {
		return microServiceName;
	}

	public void setWsConnection(Boolean value) {
		this.wsConnection = value;
	}

	public Boolean getWsConnection() {
		return wsConnection;
	}

	public void setJdeEnvironment(String value) {
		this.jdeEnvironment = value;
	}

	public String getJdeEnvironment() {
		return jdeEnvironment;
	}

	public void setJdeRole(String value) {
		this.jdeRole = value;
	}

	public String getJdeRole() {
		return jdeRole;
	}

	@Override
	public int hashCode() {
        // Starts from jdeUser and folds in each later field as 31 * result + fieldHash, with null
        // counting as 0. For example, if only microServicePort is set to 8080, every earlier step
        // yields 0 and the result is 8080.
        int result = jdeUser != null ? jdeUser.hashCode() : 0;
        result = 31 * result + (jdeEnvironment != null ? jdeEnvironment.hashCode() : 0);
        result = 31 * result + (jdeRole != null ? jdeRole.hashCode() : 0);
        result = 31 * result + (wsConnection != null ? wsConnection.hashCode() : 0);
        result = 31 * result + (microServiceName != null ? microServiceName.hashCode() : 0);
        result = 31 * result + (microServicePort != null ? microServicePort.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ConnectionManagementConfigJDEAtinaConnectorConnectionKey)) {
            return false;
        }

        // Each check below treats two nulls as equal and null against non-null as different, and
        // the checks run in the same field order that hashCode uses.
        ConnectionManagementConfigJDEAtinaConnectorConnectionKey that = ((ConnectionManagementConfigJDEAtinaConnectorConnectionKey) o);

        if (jdeUser != null ? !jdeUser.equals(that.jdeUser) : that.jdeUser != null) {
            return false;
        }

        if (jdeEnvironment != null ? !jdeEnvironment.equals(that.jdeEnvironment) : that.jdeEnvironment != null) {
            return false;
        }

        if (jdeRole != null ? !jdeRole.equals(that.jdeRole) : that.jdeRole != null) {
            return false;
        }

        if (wsConnection != null ? !wsConnection.equals(that.wsConnection) : that.wsConnection != null) {
            return false;
        }

        if (microServiceName != null ? !microServiceName.equals(that.microServiceName) : that.microServiceName != null) {
            return false;
        }

        if (microServicePort != null ? !microServicePort.equals(that.microServicePort) : that.microServicePort != null) {
            return false;
        }

        return true;
	}

}
