package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the JSON stand-in servers share: the JDK's HttpServer on 127.0.0.1 and JSON answers.
 */
public abstract class JsonServer {

    protected static final Gson GSON = new Gson();

    private HttpServer server;

    protected abstract void createContexts(HttpServer server);

    public JsonServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        createContexts(server);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A stand-in's data file, a JSON object on the classpath.
     */
    protected static Map<String, Object> readData(String resource) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(JsonServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
        }
    }

    /**
     * The name-value pairs of a query or form (application/x-www-form-urlencoded) text.
     */
    protected static Map<String, String> parseForm(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return values;
    }

    protected static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    protected static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
