/*
 * Sends one HTTP POST per call and hands back the whole response body as an in-memory stream. Each
 * call builds its own client from the stored proxy and timeout settings, then sets the request
 * config, headers and body. Client and response are closed before returning, so nothing stays open
 * between calls. The fields are final and set only by the constructor.
 */
package org.mule.modules.salesforce;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts to an HTTP endpoint through the proxy and with the timeouts it is given (0: none).
 */
public class HttpClientService {

  private final String proxyHost;
  private final Integer proxyPort;
  private final String proxyUsername;
  private final String proxyPassword;
  private final Integer connectionTimeout;
  private final Integer readTimeout;

  public HttpClientService(String proxyHost, Integer proxyPort, String proxyUsername, String proxyPassword,
                           Integer connectionTimeout, Integer readTimeout) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
    this.connectionTimeout = connectionTimeout;
    this.readTimeout = readTimeout;
  }

  /**
   * Posts the form parameters, or the given entity when there is one, and answers the response body.
   * A status of 400 or more fails with the status and the body.
   */
  public InputStream sendPost(String url, NameValuePair[] parameters, Map<String, String> headers, HttpEntity entity)
      throws IOException {
    // A fresh builder per call, so credentials set on it never carry over to another request.
    HttpClientBuilder builder = HttpClientBuilder.create();
    RequestConfig.Builder requestConfig = RequestConfig.custom().setConnectTimeout(connectionTimeout)
        .setSocketTimeout(readTimeout);
    if (StringUtils.isNotEmpty(proxyHost)) {
      requestConfig.setProxy(new HttpHost(proxyHost, proxyPort));
      // Credentials are registered only when both username and password are non-empty, and only
      // for the proxy's host and port, so other hosts are not offered them.
      if (StringUtils.isNotEmpty(proxyUsername) && StringUtils.isNotEmpty(proxyPassword)) {
        BasicCredentialsProvider credentials = new BasicCredentialsProvider();
        credentials.setCredentials(new AuthScope(proxyHost, proxyPort),
                                   new UsernamePasswordCredentials(proxyUsername, proxyPassword));
        builder.setDefaultCredentialsProvider(credentials);
      }
    }
    HttpPost post = new HttpPost(url);
    post.setConfig(requestConfig.build());
    // The map is iterated, so it must not be null. An empty map adds no headers, and setHeader
    // replaces any earlier header of the same name.
    for (Map.Entry<String, String> header : headers.entrySet()) {
      post.setHeader(header.getKey(), header.getValue());
    }
    // A given entity wins and the parameters are then ignored. Otherwise the parameters must not
    // be null and are sent form-encoded in UTF-8, e.g. grant_type=password&client_id=abc.
    post.setEntity(entity != null ? entity : new UrlEncodedFormEntity(Arrays.asList(parameters), StandardCharsets.UTF_8));
    // The response body is read fully below, so the returned stream does not depend on the
    // connection these resources hold.
    try (CloseableHttpClient client = builder.build(); CloseableHttpResponse response = client.execute(post)) {
      // The body is read before the status check so the error message can include it, and before
      // the try closes the response.
      String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
      if (response.getStatusLine().getStatusCode() >= 400) {
        throw new IOException("POST " + url + " answered " + response.getStatusLine().getStatusCode() + ": " + body);
      }
      return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
    }
  }
}
