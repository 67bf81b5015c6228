package stubs.fscustomer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.JsonServer;

/**
 * Stand-in for the fs-customer-xapi API and its OAuth token endpoint (the real ones can't be had).
 * Clients and sessions come from fs-customer-api.json.
 *
 * POST /oauth/token (form: grant_type=client_credentials, client_id, client_secret)
 *     -> {access_token, token_type, expires_in}, or 401 for an unknown client or wrong secret
 * GET /api/logins?callbackUrl=..&sessionToken=.. (headers Authorization: Bearer, X-Tracker, client_id)
 *     -> {received: what it got, logins: the session's logins}; 401 for an unknown token, 400 for a
 *        missing X-Tracker or a client_id other than the token's, 404 for an unknown sessionToken
 */
public class FsCustomerApi extends JsonServer {

    private final Map<String, String> clients;
    private final Map<String, Object> sessions;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** What each logins request carried, in order, as printed. */
    public final List<Map<String, Object>> received = new CopyOnWriteArrayList<Map<String, Object>>();

    @SuppressWarnings("unchecked")
    public FsCustomerApi() throws IOException {
        Map<String, Object> data = readData("/fs-customer-api.json");
        clients = (Map<String, String>) data.get("clients");
        sessions = (Map<String, Object>) data.get("sessions");
    }

    @Override
    protected void createContexts(HttpServer server) {
        server.createContext("/oauth/token", this::token);
        server.createContext("/api/logins", this::logins);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
        String clientId = form.get("client_id");
        if (!"client_credentials".equals(form.get("grant_type"))) {
            answer(exchange, 400, map("error", "unsupported_grant_type"));
        } else if (clientId == null || !form.get("client_secret").equals(clients.get(clientId))) {
            answer(exchange, 401, map("error", "invalid_client"));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, clientId);
            System.out.println("fs-customer-xapi stand-in: token " + token + " issued to " + clientId);
            Map<String, Object> answer = map("access_token", token);
            answer.put("token_type", "bearer");
            answer.put("expires_in", 3600);
            answer(exchange, 200, answer);
        }
    }

    private void logins(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? null : authorization.replaceFirst("^Bearer ", "");
        Map<String, Object> received = map("token", token);
        received.put("callbackUrl", query.get("callbackUrl"));
        received.put("sessionToken", query.get("sessionToken"));
        received.put("X-Tracker", exchange.getRequestHeaders().getFirst("X-Tracker"));
        received.put("client_id", exchange.getRequestHeaders().getFirst("client_id"));
        this.received.add(received);
        System.out.println("fs-customer-xapi stand-in: GET /api/logins got " + received);
        if (token == null || !tokens.containsKey(token)) {
            answer(exchange, 401, map("error", "invalid or missing bearer token"));
        } else if (received.get("X-Tracker") == null) {
            answer(exchange, 400, map("error", "X-Tracker header is required"));
        } else if (!tokens.get(token).equals(received.get("client_id"))) {
            answer(exchange, 400, map("error", "client_id does not match the client of the token"));
        } else if (!sessions.containsKey(query.get("sessionToken"))) {
            answer(exchange, 404, map("error", "unknown sessionToken " + query.get("sessionToken")));
        } else {
            Map<String, Object> answer = map("received", received);
            answer.put("logins", sessions.get(query.get("sessionToken")));
            answer(exchange, 200, answer);
        }
    }



    /**
     * Starts the stand-in on the port given (default 8091): the API at /api, the token endpoint at
     * /oauth/token.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new FsCustomerApi().start(port);
        System.out.println("fs-customer-xapi stand-in on http://127.0.0.1:" + port);
    }
}
