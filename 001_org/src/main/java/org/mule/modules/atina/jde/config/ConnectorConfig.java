/*
 * Holds one session at the JDE microservice. connect builds the base URL, posts the credentials
 * and keeps the returned session id, and call then sends that id with every request through send.
 * Only a 200 reply counts as success. sessionId is the whole connection state: isConnected and
 * connectionId read it, and disconnect and a 401 reply clear it.
 */
package org.mule.modules.atina.jde.config;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.mule.api.ConnectionException;
import org.mule.api.ConnectionExceptionCode;

/**
 * A session at the JDE microservice, over HTTP and JSON at microServiceName:microServicePort.
 * connect opens a session with the JDE user, password, environment and role; every later call
 * carries the session id in the X-Session header.
 */
public class ConnectorConfig {

    private static final Gson GSON = new Gson();

    private String baseUrl;
    private String sessionId;

    public void connect(String jdeUser, String jdePassword, String jdeEnvironment, String jdeRole, Boolean wsConnection, String microServiceName, Integer microServicePort)
        throws ConnectionException
    {
        baseUrl = "http://" + microServiceName + ":" + microServicePort;
        Map<String, Object> credentials = new LinkedHashMap<String, Object>();
        credentials.put("user", jdeUser);
        credentials.put("password", jdePassword);
        credentials.put("environment", jdeEnvironment);
        credentials.put("role", jdeRole);
        credentials.put("wsConnection", wsConnection);
        try {
            Response response = send("POST", "/sessions", credentials);
            // Any code but 200, even another 2xx, is treated as refused credentials, with the
            // status as the error code, e.g. "500".
            if (response.status != HttpURLConnection.HTTP_OK) {
                throw new ConnectionException(ConnectionExceptionCode.INCORRECT_CREDENTIALS, String.valueOf(response.status), response.body);
            }
            // If the reply has no sessionId field, sessionId becomes null and isConnected answers
            // false even though nothing was thrown.
            sessionId = (String) GSON.fromJson(response.body, Map.class).get("sessionId");
        } catch (IOException e) {
            throw new ConnectionException(ConnectionExceptionCode.CANNOT_REACH, null, "JDE microservice unreachable at " + baseUrl + ": " + e.getMessage(), e);
        }
    }

    /**
     * Opens a session with the given values and closes it again.
     */
    public void testConnect(String jdeUser, String jdePassword, String jdeEnvironment, String jdeRole, Boolean wsConnection, String microServiceName, Integer microServicePort)
        throws ConnectionException
    {
        connect(jdeUser, jdePassword, jdeEnvironment, jdeRole, wsConnection, microServiceName, microServicePort);
        // Reached only when connect returned after a 200 reply; disconnect then deletes the
        // session if an id was received.
        disconnect();
    }

    public void disconnect() {
        if (sessionId != null) {
            try {
                // The id goes in the path, and send also adds it as the X-Session header; the
                // reply's status is not checked.
                send("DELETE", "/sessions/" + sessionId, null);
            } catch (IOException e) {
                // The session ends at the microservice by itself; nothing is left to undo here.
            }
            // Cleared even when the DELETE failed, so a second disconnect does nothing.
            sessionId = null;
        }
    }

    public String connectionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return sessionId != null;
    }

    /**
     * Calls the microservice in this session and answers the JSON body. A refused session is a
     * ConnectionException, so the pool drops the connection; any other refusal is an
     * IllegalArgumentException carrying the microservice's message.
     */
    public String call(String method, String path, Object body)
        throws IOException, ConnectionException
    {
        Response response = send(method, path, body);
        // Checked before the 200 test so that an expired session is reported as such; clearing
        // sessionId makes isConnected false and lets disconnect skip the DELETE.
        if (response.status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            sessionId = null;
            throw new ConnectionException(ConnectionExceptionCode.CREDENTIALS_EXPIRED, "401", response.body);
        }
        if (response.status != HttpURLConnection.HTTP_OK) {
            throw new IllegalArgumentException("JDE microservice refused " + path + " (" + response.status + "): " + response.body);
        }
        return response.body;
    }

    private Response send(String method, String path, Object body)
        throws IOException
    {
        // connect must have run first, because baseUrl is set only there.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (sessionId != null) {
            connection.setRequestProperty("X-Session", sessionId);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        Response response = new Response();
        response.status = connection.getResponseCode();
        // Bodies of 4xx and 5xx replies come from the error stream, which can be null when the
        // server sent no body; the body is then the empty string.
        InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        StringBuilder text = new StringBuilder();
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                // read returns -1 at the end of the stream, which ends the loop; the 4096-char
                // buffer only limits the size of each chunk.
                for (int read = reader.read(buffer); read > 0; read = reader.read(buffer)) {
                    text.append(buffer, 0, read);
                }
            }
        }
        response.body = text.toString();
        return response;
    }

    /**
     * Holds the status code and decoded body of one reply, filled in only by send.
     */
    private static class Response {
        int status;
        String body;
    }

}
