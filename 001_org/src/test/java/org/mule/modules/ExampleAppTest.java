package org.mule.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.api.MuleContext;
import org.mule.config.spring.SpringXmlConfigurationBuilder;
import org.mule.context.DefaultMuleContextFactory;

/**
 * Starts the example app (example/app.xml) in a real Mule context and drives its flows over HTTP.
 */
public class ExampleAppTest {

    static MuleContext context;
    static ServerSocket graphite;
    static int httpPort;

    @BeforeClass
    public static void startApp() throws Exception {
        graphite = new ServerSocket(0);
        httpPort = freePort();
        System.setProperty("graphite.port", String.valueOf(graphite.getLocalPort()));
        System.setProperty("http.port", String.valueOf(httpPort));
        System.setProperty("metrics.interval", "1");
        context = new DefaultMuleContextFactory().createMuleContext(new SpringXmlConfigurationBuilder("example/app.xml"));
        context.start();
    }

    @AfterClass
    public static void stopApp() throws Exception {
        if (context != null) {
            context.dispose();
        }
        graphite.close();
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String get(String path, int expectedStatus) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        assertEquals(path, expectedStatus, connection.getResponseCode());
        InputStream body = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void snapTimeThenTimeRecordsTheTimer() throws Exception {
        String first = get("/time?category=orders&key=created", 200);
        String second = get("/time?category=orders&key=created", 200);
        assertTrue(first, first.startsWith("count=1 meanNanos="));
        assertTrue(second, second.startsWith("count=2 meanNanos="));
        assertTrue(second, Double.parseDouble(second.substring(second.indexOf("meanNanos=") + 10)) > 0);
    }

    @Test
    public void incCountThenDecCountMoveEachCounterByDelta() throws Exception {
        assertEquals("stock.a=5 stock.b=5", get("/inc?category=stock&keys=a,b&delta=5", 200));
        assertEquals("stock.a=7 stock.b=7", get("/inc?category=stock&keys=a,b&delta=2", 200));
        assertEquals("stock.a=4 stock.b=4", get("/dec?category=stock&keys=a,b&delta=3", 200));
    }

    @Test
    public void timeWithAnUnsnappedBeginFailsThatRequestOnly() throws Exception {
        assertTrue(get("/time?category=errors&key=x&begin=neverSnapped", 500).contains("Failed to invoke time"));
        assertTrue(get("/time?category=errors&key=x", 200).startsWith("count=1"));
    }

    @Test
    public void reportersSendToGraphiteAtTheInterval() throws Exception {
        get("/inc?category=graphite&keys=k&delta=4", 200);
        graphite.setSoTimeout(5000);
        String line = "";
        while (!line.startsWith("mule.dev.example.graphite.k.count")) {
            try (Socket report = graphite.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(report.getInputStream(), StandardCharsets.UTF_8));
                for (String read = reader.readLine(); read != null && !line.startsWith("mule.dev.example.graphite.k.count"); read = reader.readLine()) {
                    line = read;
                }
            }
        }
        assertTrue(line, line.startsWith("mule.dev.example.graphite.k.count 4 "));
    }

    @Test
    public void stoppingTheAppStopsTheReporters() throws Exception {
        MuleContext other = null;
        try (ServerSocket quiet = new ServerSocket(0)) {
            // Same app on other ports: started, then stopped, it must not report any more.
            System.setProperty("graphite.port", String.valueOf(quiet.getLocalPort()));
            System.setProperty("http.port", String.valueOf(freePort()));
            other = new DefaultMuleContextFactory().createMuleContext(new SpringXmlConfigurationBuilder("example/app.xml"));
            other.start();
            quiet.setSoTimeout(5000);
            quiet.accept().close();
            other.stop();
            quiet.setSoTimeout(2500);
            try {
                quiet.accept().close();
                throw new AssertionError("a report arrived after the app stopped");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            if (other != null) {
                other.dispose();
            }
        }
    }
}
