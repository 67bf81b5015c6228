package stubs.jde;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.JsonServer;

/**
 * Stand-in for the JDE microservice that the atina.jde connector talks to (the real one can't be
 * had). HTTP and JSON on 127.0.0.1; users and entity schemas come from jde-microservice.json.
 *
 * POST /sessions {user,password,environment,role,wsConnection}  -> {sessionId} or 401
 * DELETE /sessions/{id}                                        -> ends the session
 * GET /entities                                                -> the entity types
 * GET /entities/{type}/schema                                  -> the type's JSON schema, or 404
 * POST /entities/{type}/authenticate {data}                    -> the data, authenticated, or 404
 * Every call but POST /sessions needs a live session in the X-Session header, else 401.
 */
public class JdeMicroservice extends JsonServer {

    private final List<Map<String, String>> users;
    private final Map<String, Object> entities;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    @SuppressWarnings("unchecked")
    public JdeMicroservice() throws IOException {
        Map<String, Object> data = readData("/jde-microservice.json");
        users = (List<Map<String, String>>) data.get("users");
        entities = (Map<String, Object>) data.get("entities");
    }

    @Override
    protected void createContexts(HttpServer server) {
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, Object> body = readBody(exchange);
        if (method.equals("POST") && path.length == 1 && path[0].equals("sessions")) {
            for (Map<String, String> user : users) {
                if (user.get("user").equals(body.get("user")) && user.get("password").equals(body.get("password"))
                        && user.get("environment").equals(body.get("environment")) && user.get("role").equals(body.get("role"))) {
                    String sessionId = UUID.randomUUID().toString();
                    sessions.add(sessionId);
                    System.out.println("JDE stand-in: session " + sessionId + " opened for " + body);
                    answer(exchange, 200, map("sessionId", sessionId));
                    return;
                }
            }
            answer(exchange, 401, map("error", "invalid JDE user, password, environment or role"));
            return;
        }
        String sessionId = exchange.getRequestHeaders().getFirst("X-Session");
        if (sessionId == null || !sessions.contains(sessionId)) {
            answer(exchange, 401, map("error", "unknown session"));
        } else if (method.equals("DELETE") && path.length == 2 && path[0].equals("sessions")) {
            sessions.remove(path[1]);
            answer(exchange, 200, map("closed", path[1]));
        } else if (method.equals("GET") && path.length == 1 && path[0].equals("entities")) {
            answer(exchange, 200, entities.keySet());
        } else if (path.length == 3 && path[0].equals("entities") && !entities.containsKey(path[1])) {
            answer(exchange, 404, map("error", "unknown entity " + path[1]));
        } else if (method.equals("GET") && path.length == 3 && path[2].equals("schema")) {
            answer(exchange, 200, entities.get(path[1]));
        } else if (method.equals("POST") && path.length == 3 && path[2].equals("authenticate")) {
            Map<String, Object> result = map("entityType", path[1]);
            result.put("authenticated", true);
            result.put("sessionId", sessionId);
            result.put("data", body);
            System.out.println("JDE stand-in: authenticated " + result);
            answer(exchange, 200, result);
        } else {
            answer(exchange, 404, map("error", "no such resource"));
        }
    }

    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> body = GSON.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
            return body == null ? new LinkedHashMap<String, Object>() : body;
        }
    }



    /**
     * Starts the stand-in on the port given (default 8090).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new JdeMicroservice().start(port);
        System.out.println("JDE microservice stand-in on http://127.0.0.1:" + port);
    }
}
