package org.mule.modules.acquaitmetrics.spring;

/**
 * Settings of the Kafka reporter: the broker list, the client id, the topic, and the environment
 * and application every message is tagged with.
 */
public class KafkaConfig extends ReporterConfig {

	private String server;
	private String clientId;
	private String kafkaTopic;
	private String env;
	private String app;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getKafkaTopic() {
		return kafkaTopic;
	}

	public void setKafkaTopic(String kafkaTopic) {
		this.kafkaTopic = kafkaTopic;
	}

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

}
