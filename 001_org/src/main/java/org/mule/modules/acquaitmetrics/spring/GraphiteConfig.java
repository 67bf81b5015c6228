package org.mule.modules.acquaitmetrics.spring;

/**
 * Settings of the Graphite reporter, given to MetricsConfig as a Spring bean. Only an activeYN of
 * exactly "Y" turns the reporter on.
 */
public class GraphiteConfig extends ReporterConfig {

	private String activeYN;
	private String server;
	private Integer port;
	private String prefix;
	private String environment;
	private String application;

	public String getActiveYN() {
		return activeYN;
	}

	public void setActiveYN(String activeYN) {
		this.activeYN = activeYN;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

}
