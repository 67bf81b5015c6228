/*
 * Wraps one KafkaProducer configured from a bootstrap server list and a client id, with keys and
 * values both serialized as strings. send hands each record over and returns without waiting.
 */
package org.mule.modules.acquaitmetrics.reporter;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * A string-keyed Kafka producer for metric messages.
 */
public class MetricKafkaProducer {

	private final KafkaProducer<String, String> producer;

	public MetricKafkaProducer(String server, String clientId) {
		Properties properties = new Properties();
		// This is Kafka's bootstrap list, such as host1:9092,host2:9092, from which the producer
		// finds the rest of the cluster.
		properties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, server);
		properties.put(ProducerConfig.CLIENT_ID_CONFIG, clientId);
		properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		this.producer = new KafkaProducer<String, String>(properties);
	}

	public void send(String topic, String key, String message) {
		// KafkaProducer.send is asynchronous: the record is buffered and sent by the producer's
		// background thread, and the returned Future is not kept.
		producer.send(new ProducerRecord<String, String>(topic, key, message));
	}

}
