/*
 * Runs the OAuth username-password grant in two steps. HttpClientService posts the form and
 * returns the body, and JsonInputStreamToMap turns that body into a map. Every failure leaves as
 * SalesforceException.
 */
package org.mule.modules.salesforce.config.login;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.mule.modules.salesforce.HttpClientService;
import org.mule.modules.salesforce.exception.SalesforceException;
import org.mule.modules.salesforce.transport.transformer.JsonInputStreamToMap;

/**
 * Logs in with the OAuth username-password grant: posts the request's values to its token endpoint
 * and reads access_token and instance_url from the JSON answer.
 */
public class LoginServiceImpl implements LoginService {

  private final HttpClientService httpClientService;
  private final JsonInputStreamToMap jsonInputStreamToMap;

  public LoginServiceImpl(HttpClientService httpClientService, JsonInputStreamToMap jsonInputStreamToMap) {
    this.httpClientService = httpClientService;
    this.jsonInputStreamToMap = jsonInputStreamToMap;
  }

  @Override
  public AuthenticationContext login(BasicAuthRequest request) throws SalesforceException {
    Map<String, String> headers = new HashMap<>();
    // Matches the form-encoded body that sendPost builds from the parameters, since no entity is
    // passed.
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    // Five pairs, encoded as grant_type=password&client_id=abc followed by client_secret, username
    // and password.
    NameValuePair[] parameters = new NameValuePair[] {
        new BasicNameValuePair("grant_type", "password"),
        new BasicNameValuePair("client_id", request.getClientId()),
        new BasicNameValuePair("client_secret", request.getClientSecret()),
        new BasicNameValuePair("username", request.getUsername()),
        new BasicNameValuePair("password", request.getPassword())};
    try {
      Map<String, Object> answer = jsonInputStreamToMap.transform(httpClientService.sendPost(request.getUrl(), parameters, headers, null));
      // Both values are required, so a successful answer missing either one still fails, with the
      // parsed answer in the message.
      if (answer.get("access_token") == null || answer.get("instance_url") == null) {
        throw new SalesforceException("Login answer without access_token or instance_url: " + answer);
      }
      return new AuthenticationContext((String) answer.get("access_token"), (String) answer.get("instance_url"));
    } catch (IOException e) {
      // sendPost raises IOException for statuses of 400 or more, with the body, so a rejected
      // login ends here wrapped.
      throw new SalesforceException(e);
    }
  }
}
