/*
 * Gets an OAuth session with a JWT or SAML bearer assertion. establishConnection validates the
 * proxy, loads the key store as a class-loader resource, and signs an assertion for the given
 * grant type. It then posts the assertion to the token endpoint and stores the access_token and
 * instance_url from the JSON reply in the inherited OAuth fields. postAuthorization then builds
 * the partner connection. Because getSessionId returns the stored access token, the token becomes
 * the client's session id. Every failure after proxy validation is logged and rethrown as a Mule
 * ConnectionException, and the key store stream is closed in all cases.
 */
package org.mule.modules.salesforce.extension.connection.provider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.mule.modules.salesforce.HttpClientService;
import org.mule.modules.salesforce.SalesforceUtils;
import org.mule.modules.salesforce.config.AbstractConfig;
import org.mule.modules.salesforce.config.OAuthTokenGeneratorService;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.runtime.api.connection.ConnectionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ConnectionProvider} implementation for obtaining a session on a salesforce org using the JWT or SAML Bearer Token
 * flow.
 */
public abstract class AbstractOAuthTokenBearerConfigConnectionProvider extends AbstractOAuthConfigConnectionProvider {

  private static final Logger logger = LoggerFactory.getLogger(AbstractOAuthTokenBearerConfigConnectionProvider.class);

  private static final String ACCESS_TOKEN_PROPERTY = "access_token";
  private static final String INSTANCE_URL_PROPERTY = "instance_url";
  private static final String JWT_GRANT_TYPE = "urn:ietf:params:oauth:grant-type:jwt-bearer";

  private static final String SAML_GRANT_TYPE = "urn:ietf:params:oauth:grant-type:saml2-bearer";

  protected AbstractConfig establishConnection(String grantType, String consumerKey, String principal, String tokenEndpoint,
                                               String keyStore, String storePassword)
      throws ConnectionException {
    // Declared outside the try so that the finally block can close it; it stays null if the lookup
    // throws.
    InputStream keyStoreStream = null;
    try {
      // A proxy problem is reported with its own message and is not logged, unlike the failures
      // below.
      validateProxyConfiguration();
    } catch (SalesforceException e) {
      throw new ConnectionException(e.getMessage(), e);
    }
    try {
      keyStoreStream = getKeyStoreResourceStream(keyStore);
      final OAuthTokenGeneratorService oAuthTokenGeneratorService = new OAuthTokenGeneratorService();
      String token = null;
      String tokenEndpointBaseUrl = SalesforceUtils.computeBaseUrl(tokenEndpoint);

      // The SAML generator receives both the base URL and the full endpoint, while the JWT
      // generator receives only the base URL. A grant type matching neither constant leaves token
      // null, and it is sent as is. A null storePassword throws here and is wrapped by the catch
      // below.
      if (JWT_GRANT_TYPE.equals(grantType)) {
        token =
            oAuthTokenGeneratorService.generateJWTToken(consumerKey, principal, tokenEndpointBaseUrl, keyStoreStream,
                                                        storePassword.toCharArray());
      } else if (SAML_GRANT_TYPE.equals(grantType)) {
        token =
            oAuthTokenGeneratorService.generateSAMLToken(consumerKey, principal, tokenEndpointBaseUrl, tokenEndpoint,
                                                         keyStoreStream, storePassword.toCharArray());
      }

      // This must come before postAuthorization, because it sets the token and instance URL that
      // postAuthorization requires. The principal then becomes the connection's username, and the
      // connection group must be non-null.
      sendAuthorizationRequestAndParseResponse(tokenEndpoint, grantType, token);
      return prepareSalesforceConnection(principal, postAuthorization(),
                                         getConnectionParameters().isDisableSessionInvalidation());
    } catch (Exception e) {
      logger.error("Failed establishing connection with salesforce", e);
      throw new ConnectionException("Failed establishing connection with salesforce", e);
    } finally {
      if (keyStoreStream != null) {
        try {
          keyStoreStream.close();
        } catch (IOException e) {
          logger.error("Failed closing key store stream", e);
        }
      }
    }
  }

  /**
   * Sends a form-encoded POST with grant_type and assertion; the parameter named jwtToken also
   * carries SAML assertions. The HTTP client uses the same proxy and timeout settings as the SOAP
   * client.
   */
  protected void sendAuthorizationRequestAndParseResponse(String tokenEndpoint, String grantType, String jwtToken)
      throws IOException {
    final Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    headers.put("charset", "UTF-8");
    headers.put("Accept-Encoding", "gzip, deflate, sdch");

    final NameValuePair[] nameValuePairs = new NameValuePair[] {
        new BasicNameValuePair("grant_type", grantType),
        new BasicNameValuePair("assertion", jwtToken)};

    final HttpClientService httpClientService =
        new HttpClientService(getProxyHost(), getProxyPort(), getProxyUsername(), getProxyPassword(), getConnectionTimeout(),
                              getReadTimeout());
    final InputStream responseStream = httpClientService.sendPost(tokenEndpoint, nameValuePairs, headers, null);
    // try-with-resources closes the reader and, through it, the response stream, even if parsing
    // throws.
    try (InputStreamReader inputStreamReader = new InputStreamReader(responseStream, Charset.forName("UTF-8"))) {
      processAuthorizationResponse(inputStreamReader);
    }
  }

  private void processAuthorizationResponse(InputStreamReader responseReader) {
    final JsonParser jsonParser = new JsonParser();
    // The reply must be a JSON object. A missing access_token or instance_url makes get return
    // null, and getAsString then throws a NullPointerException, so both fields stay as they were.
    final JsonObject jsonObject = jsonParser.parse(responseReader).getAsJsonObject();
    setOAuth2AccessToken(jsonObject.get(ACCESS_TOKEN_PROPERTY).getAsString());
    setOAuth2instanceId(jsonObject.get(INSTANCE_URL_PROPERTY).getAsString());
  }

  protected InputStream getKeyStoreResourceStream(String keyStoreName) throws FileNotFoundException {
    // The name is resolved as a class-path resource of the Mule execution class loader, not as a
    // file path; a name that is not found throws FileNotFoundException carrying that name.
    final InputStream keyStoreStream = getMuleContext().getExecutionClassLoader().getResourceAsStream(keyStoreName);

    if (keyStoreStream == null) {
      throw new FileNotFoundException(keyStoreName);
    }

    return keyStoreStream;
  }

  @Override
  public String getSessionId() {
    return getOAuth2AccessToken();
  }
}
