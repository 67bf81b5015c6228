/*
 * Connects to the API with the OAuth 2.0 client-credentials grant, posting the client id and
 * secret as a form to the token endpoint and reading access_token from the JSON reply. The bearer
 * client exists only after a token request answered 200. disconnect undoes connect, and
 * isConnected needs both the client and the token.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi;

import com.google.gson.Gson;

import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.mule.api.ConnectionException;
import org.mule.api.ConnectionExceptionCode;

/**
 * OAuth 2.0 client-credentials configuration: connect obtains an access token at accessTokenUri,
 * then builds the JAX-RS client that sends it as a bearer token with every request.
 */
public class OAuth2ClientCredentialsConfig extends AbstractConfig {

    /**
     * Set only by a 200 reply; stays null when that reply has no access_token member, which keeps
     * isConnected false.
     */
    private String accessToken;

    public void connect(String clientId, String clientSecret, String accessTokenUri) throws ConnectionException {
        Form form = new Form().param("grant_type", "client_credentials").param("client_id", clientId).param("client_secret", clientSecret);
        // A short-lived client used only for the token request and logged through the same filter;
        // the finally block closes it whether or not the request succeeds.
        Client tokenClient = ClientBuilder.newClient().register(javaLogRedirectFilter);
        try {
            Response response = tokenClient.target(accessTokenUri).request().post(Entity.form(form));
            String body = response.readEntity(String.class);
            // Any status other than 200 counts as refused credentials, e.g. a 401 reply becomes
            // INCORRECT_CREDENTIALS with code 401 and the reply body in the message.
            if (response.getStatus() != 200) {
                throw new ConnectionException(ConnectionExceptionCode.INCORRECT_CREDENTIALS, String.valueOf(response.getStatus()), "Access token refused by " + accessTokenUri + ": " + body);
            }
            accessToken = (String) new Gson().fromJson(body, Map.class).get("access_token");
        } catch (ProcessingException e) {
            // A transport failure, such as a refused connection, maps to CANNOT_REACH and keeps
            // the cause.
            throw new ConnectionException(ConnectionExceptionCode.CANNOT_REACH, null, "Token endpoint unreachable at " + accessTokenUri + ": " + e.getMessage(), e);
        } finally {
            tokenClient.close();
        }
        logger.debug("Access token obtained from {}", accessTokenUri);
        // Captured once, so every request on this client carries the token from this connect; a
        // new token needs a new connect.
        final String bearer = "Bearer " + accessToken;
        jerseyClient = ClientBuilder.newClient().register(javaLogRedirectFilter).register(new ClientRequestFilter() {
            @Override
            public void filter(ClientRequestContext requestContext) {
                // putSingle replaces any Authorization header a caller set on the request.
                requestContext.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, bearer);
            }
        });
    }

    public void disconnect() {
        if (jerseyClient != null) {
            jerseyClient.close();
        }
        // Cleared even when already null, so disconnect can run twice or before any connect.
        jerseyClient = null;
        accessToken = null;
    }

    public boolean isConnected() {
        return jerseyClient != null && accessToken != null;
    }

}
