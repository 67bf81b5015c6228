/*
 * Starts local servers for the jde and fscustomerxapi endpoints and a plain socket for graphite
 * reports, hands their ports to example/app.xml through system properties, then starts one Mule
 * context from it that all tests share. Tests call the app's HTTP endpoints on httpPort and check
 * the replies, and some look up the connection managers named jde and fsCustomer in the registry.
 * Because the context is shared, counters, timers and pooled connections persist between tests, so
 * each test uses its own categories and keys.
 */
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.api.MuleContext;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefinedMapMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.datatype.DataType;
import org.mule.config.spring.SpringXmlConfigurationBuilder;
import org.mule.context.DefaultMuleContextFactory;
import org.mule.modules.atina.jde.generated.connectivity.JDEAtinaConnectorConfigConnectionManagementConnectionManager;
import org.mule.modules.atina.jde.generated.processors.AuthenticateMessageProcessor;
import org.mule.modules.atina.jde.generated.processors.GetJSONSchemaMessageProcessor;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.connectivity.fscustomerxapiConnectorOAuth2ClientCredentialsConfigConnectionManagementConnectionManager;

import stubs.JsonServer;
import stubs.fscustomer.FsCustomerApi;
import stubs.jde.JdeMicroservice;

/**
 * Starts the example app (example/app.xml) in a real Mule context and drives its flows over HTTP.
 */
public class ExampleAppTest {

    /**
     * Shared by every test; created once in startApp and disposed in stopApp.
     */
    static MuleContext context;
    static ServerSocket graphite;
    static int httpPort;
    static JsonServer jde;
    static FsCustomerApi fsCustomer;

    @BeforeClass
    public static void startApp() throws Exception {
        // Opened on a free port before the app starts, so reporters have somewhere to connect;
        // connections wait in its backlog until a test accepts them.
        graphite = new ServerSocket(0);
        httpPort = freePort();
        int jdePort = freePort();
        jde = new JdeMicroservice().start(jdePort);
        // Every property is set before the context is created, since the config reads them while
        // it is built.
        System.setProperty("jde.port", String.valueOf(jdePort));
        int fsPort = freePort();
        fsCustomer = new FsCustomerApi();
        fsCustomer.start(fsPort);
        System.setProperty("fs.port", String.valueOf(fsPort));
        System.setProperty("graphite.port", String.valueOf(graphite.getLocalPort()));
        System.setProperty("http.port", String.valueOf(httpPort));
        // A short interval so reports reach the graphite socket within the tests' accept timeouts.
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
        jde.stop();
        fsCustomer.stop();
    }

    static int freePort() throws IOException {
        // Port 0 asks the system for any free port; the socket is closed on return so the caller
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String get(String path, int expectedStatus) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + path).openConnection();
        assertEquals(path, expectedStatus, connection.getResponseCode());
        // HttpURLConnection throws from getInputStream on an error status, so error bodies are
        // read from getErrorStream.
        InputStream body = expectedStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes the first token the whole body; an empty body yields no token and
        // so an empty string.
        try (Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void snapTimeThenTimeRecordsTheTimer() throws Exception {
        String first = get("/time?category=orders&key=created", 200);
        String second = get("/time?category=orders&key=created", 200);
        assertTrue(first, first.startsWith("count=1 meanNanos="));
        // The second call on the same category and key sees count 2, so the timer persists across
        // requests.
        assertTrue(second, second.startsWith("count=2 meanNanos="));
        assertTrue(second, Double.parseDouble(second.substring(second.indexOf("meanNanos=") + 10)) > 0);
    }

    @Test
    public void incCountThenDecCountMoveEachCounterByDelta() throws Exception {
        // delta applies to every listed key: 5, then plus 2 gives 7, then minus 3 gives 4.
        assertEquals("stock.a=5 stock.b=5", get("/inc?category=stock&keys=a,b&delta=5", 200));
        assertEquals("stock.a=7 stock.b=7", get("/inc?category=stock&keys=a,b&delta=2", 200));
        assertEquals("stock.a=4 stock.b=4", get("/dec?category=stock&keys=a,b&delta=3", 200));
    }

    @Test
    public void timeWithAnUnsnappedBeginFailsThatRequestOnly() throws Exception {
        // A begin that was never snapped fails only that request with a 500 mentioning
        // getFlowVariable; the next request on the same key still records, with count 1.
        assertTrue(get("/time?category=errors&key=x&begin=neverSnapped", 500).contains("getFlowVariable"));
        assertTrue(get("/time?category=errors&key=x", 200).startsWith("count=1"));
    }

    @Test
    public void reportersSendToGraphiteAtTheInterval() throws Exception {
        get("/inc?category=graphite&keys=k&delta=4", 200);
        // Bounds each accept, so the test fails with SocketTimeoutException rather than hanging
        // when no report comes.
        graphite.setSoTimeout(5000);
        String line = "";
        // Reports from earlier tests may come first, so connections are accepted and read until a
        // line with the wanted name turns up.
        while (!line.startsWith("mule.dev.example.graphite.k.count")) {
            try (Socket report = graphite.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(report.getInputStream(), StandardCharsets.UTF_8));
                // The loop ends at end of stream or once the wanted line is kept, so line holds
                // that line and not a later one.
                for (String read = reader.readLine(); read != null && !line.startsWith("mule.dev.example.graphite.k.count"); read = reader.readLine()) {
                    line = read;
                }
            }
        }
        // The name is followed by the value, 4 from the single increment, then a timestamp.
        assertTrue(line, line.startsWith("mule.dev.example.graphite.k.count 4 "));
    }

    @Test
    public void stoppingTheAppStopsTheReporters() throws Exception {
        MuleContext other = null;
        int port;
        // Closing this socket when the try ends frees the port so the second phase can bind it
        // again.
        try (ServerSocket reports = new ServerSocket(0)) {
            // Same app on other ports: started, it reports; stopped, it must not report any more.
            port = reports.getLocalPort();
            System.setProperty("graphite.port", String.valueOf(port));
            System.setProperty("http.port", String.valueOf(freePort()));
            other = new DefaultMuleContextFactory().createMuleContext(new SpringXmlConfigurationBuilder("example/app.xml"));
            other.start();
            reports.setSoTimeout(5000);
            // One accepted connection proves the second app reports while it runs.
            reports.accept().close();
            other.stop();
        }
        try (ServerSocket quiet = new ServerSocket(port)) {
            // A new socket, so that no report queued before the stop is counted.
            quiet.setSoTimeout(2500);
            // Any connection within the timeout means the stopped app still reports; the timeout
            // is the expected outcome and the catch swallows it.
            quiet.accept().close();
            throw new AssertionError("a report arrived after the app stopped");
        } catch (SocketTimeoutException expected) {
        } finally {
            // The second context is disposed whether or not a late report arrived; the shared
            // context is left running.
            other.dispose();
        }
    }

    // atina.jde

    @Test
    public void jdeConnectivityTestPassesWithTheStandInsCredentialsOnly() throws Exception {
        JDEAtinaConnectorConfigConnectionManagementConnectionManager manager = context.getRegistry().lookupObject("jde");
        assertEquals(Result.Status.SUCCESS, manager.test().getStatus());
        // test reads the manager's current password, so the change applies at once; finally
        // restores it so later tests still connect.
        manager.setJdePassword("wrong");
        try {
            TestResult result = manager.test();
            assertEquals(Result.Status.FAILURE, result.getStatus());
            assertTrue(result.getMessage(), result.getMessage().contains("invalid JDE user"));
        } finally {
            manager.setJdePassword("jde-secret");
        }
    }

    @Test
    public void jdeAuthenticateAnswersTheStandInsReplyForEachEntityType() throws Exception {
        // Query parameters become the entity's data in query order, as the data member of each
        // reply shows.
        String address = get("/jde/authenticate/AddressBook?name=Ann&addressNumber=5", 200);
        String order = get("/jde/authenticate/SalesOrder?customer=Bob", 200);
        assertTrue(address, address.startsWith("{\"entityType\":\"AddressBook\",\"authenticated\":true"));
        assertTrue(address, address.endsWith("\"data\":{\"name\":\"Ann\",\"addressNumber\":\"5\"}}"));
        assertTrue(order, order.contains("\"entityType\":\"SalesOrder\"") && order.contains("\"data\":{\"customer\":\"Bob\"}"));
    }

    @Test
    public void jdeGetJsonSchemaAnswersTheSchemaAndFailsOnAnUnknownEntity() throws Exception {
        assertEquals("{\"type\":\"object\",\"properties\":{\"itemNumber\":{\"type\":\"string\"},\"description\":{\"type\":\"string\"}}}", get("/jde/schema/Item", 200));
        // An unknown entity fails only its own request; the same schema is served again
        // afterwards.
        assertTrue(get("/jde/schema/Nothing", 500).contains("unknown entity Nothing"));
        assertTrue(get("/jde/schema/Item", 200).contains("itemNumber"));
    }

    @Test
    public void jdeMetadataComesFromTheEntitySchemas() throws Exception {
        JDEAtinaConnectorConfigConnectionManagementConnectionManager manager = context.getRegistry().lookupObject("jde");
        List<String> keys = new ArrayList<String>();
        for (MetaDataKey key : manager.getMetaDataKeys().get()) {
            keys.add(((DefaultMetaDataKey) key).getCategory() + "/" + key.getId());
        }
        // Nine keys, each in a category named after a resolver class, e.g.
        // WSDataSenseResolver/AddressBook.
        assertEquals(9, keys.size());
        assertTrue(keys.toString(), keys.contains("AuthenticateDataSenseResolver/SalesOrder") && keys.contains("GetJSONShemaDataSenseResolver/Item") && keys.contains("WSDataSenseResolver/AddressBook"));

        // Picks the key by position in the order the manager returns them; the field assertions
        // below show it is SalesOrder.
        MetaDataKey salesOrder = manager.getMetaDataKeys().get().get(1);
        DefinedMapMetaDataModel model = (DefinedMapMetaDataModel) manager.getMetaData(salesOrder).get().getPayload();
        // A TreeSet sorts the field names, so the check does not depend on schema member order.
        assertEquals("[amount, customer, orderNumber, shipped]", new TreeSet<String>(model.getKeys()).toString());
        // The schema's number type maps to DOUBLE.
        assertEquals(DataType.DOUBLE, model.getValueMetaDataModel("amount").getDataType());

        AuthenticateMessageProcessor authenticate = new AuthenticateMessageProcessor("authenticate");
        authenticate.setMuleContext(context);
        // The processor resolves its metadata through the manager given as its module object.
        authenticate.setModuleObject(manager);
        authenticate.setEntityType("AddressBook");
        MetaData input = authenticate.getInputMetaData().get();
        assertTrue(((DefinedMapMetaDataModel) input.getPayload()).getKeys().contains("addressNumber"));
        // The processor's API takes the input metadata when asked for output metadata.
        assertTrue(((DefinedMapMetaDataModel) authenticate.getOutputMetaData(input).get().getPayload()).getKeys().contains("searchType"));
        GetJSONSchemaMessageProcessor schema = new GetJSONSchemaMessageProcessor("getJSONSchema");
        schema.setMuleContext(context);
        schema.setModuleObject(manager);
        schema.setEntityType("Item");
        assertTrue(((DefinedMapMetaDataModel) schema.getInputMetaData().get().getPayload()).getKeys().contains("itemNumber"));

        // A key with no category matches no resolver, so the result is a FAILURE whose stack trace
        // carries the message.
        Result<MetaData> noCategory = manager.getMetaData(new DefaultMetaDataKey("Item", null));
        assertEquals(Result.Status.FAILURE, noCategory.getStatus());
        assertTrue(noCategory.getStacktrace(), noCategory.getStacktrace().contains("Invalid key type. There is no matching category for [Item]"));
    }

    @Test
    public void jdeConnectionsArePooledByKeyAndANullKeyFieldFails() throws Exception {
        // The same user, password and role give the same sessionId, so the pooled connection is
        // reused; a different user gets a different session.
        String first = get("/jde/authenticate-as/Item?user=CLERK&password=clerk-secret&role=SALES", 200);
        String second = get("/jde/authenticate-as/Item?user=CLERK&password=clerk-secret&role=SALES", 200);
        String other = get("/jde/authenticate-as/Item?user=JDE&password=jde-secret&role=*ALL", 200);
        assertEquals(sessionOf(first), sessionOf(second));
        assertTrue(!sessionOf(first).equals(sessionOf(other)));
        // Leaving out role leaves jdeRole null, and the request fails with the key's null-check
        // message as its whole body.
        assertEquals("Parameter jdeRole in method connect can't be null because is not @Optional", get("/jde/authenticate-as/Item?user=CLERK&password=clerk-secret", 500));
    }

    static String sessionOf(String reply) {
        // Cuts from "sessionId": up to ,"data", so the reply must hold both in that order or
        // substring throws.
        return reply.substring(reply.indexOf("\"sessionId\":"), reply.indexOf(",\"data\""));
    }

    // fscustomerxapi

    @Test
    public void fsConfigConnectsWithTheStandInsClientSecretOnly() throws Exception {
        fscustomerxapiConnectorOAuth2ClientCredentialsConfigConnectionManagementConnectionManager config = context.getRegistry().lookupObject("fsCustomer");
        // test builds its key from the current attribute values, so the changed secret takes
        // effect on the very next call.
        assertEquals(Result.Status.SUCCESS, config.test().getStatus());
        config.setClientSecret("wrong");
        try {
            TestResult result = config.test();
            assertEquals(Result.Status.FAILURE, result.getStatus());
            // The token endpoint's invalid_client error reaches the message through the body
            // carried by the refused-token ConnectionException.
            assertTrue(result.getMessage(), result.getMessage().contains("invalid_client"));
        } finally {
            config.setClientSecret("fs-secret");
        }
    }

    @Test
    public void fsGetLoginsSendsTheFourValuesWithOneReusedToken() throws Exception {
        // received keeps every request the API saw across tests, so indexes start from the count
        // before these calls.
        int before = fsCustomer.received.size();
        assertEquals("logins requested for session session-ann", get("/fs/logins?callbackUrl=http://cb/a&sessionToken=session-ann&tracker=T1&client_id=fs-client", 200));
        assertEquals("logins requested for session session-bob", get("/fs/logins?callbackUrl=http://cb/b&sessionToken=session-bob&tracker=T2&client_id=fs-client", 200));
        Map<String, Object> first = fsCustomer.received.get(before);
        Map<String, Object> second = fsCustomer.received.get(before + 1);
        assertEquals("http://cb/a session-ann T1 fs-client", first.get("callbackUrl") + " " + first.get("sessionToken") + " " + first.get("X-Tracker") + " " + first.get("client_id"));
        assertEquals("http://cb/b session-bob T2 fs-client", second.get("callbackUrl") + " " + second.get("sessionToken") + " " + second.get("X-Tracker") + " " + second.get("client_id"));
        // Both requests carried the same token, so one access token served both calls on the
        // pooled connection.
        assertEquals(first.get("token"), second.get("token"));
    }

    @Test
    public void fsGetLoginsThatTheApiRefusesFailsThatRequestOnly() throws Exception {
        // The 500 body carries the API's status and error body as the response handler reports
        // them.
        assertEquals("Request failed with status 404: {\"error\":\"unknown sessionToken nobody\"}", get("/fs/logins?callbackUrl=x&sessionToken=nobody&tracker=T&client_id=fs-client", 500));
        // A client_id other than the token's client is refused with 400; the closing call with
        // matching values only checks for 200, showing the connection still works after both
        // refusals.
        assertEquals("Request failed with status 400: {\"error\":\"client_id does not match the client of the token\"}", get("/fs/logins?callbackUrl=x&sessionToken=session-ann&tracker=T&client_id=portal", 500));
        get("/fs/logins?callbackUrl=x&sessionToken=session-ann&tracker=T&client_id=fs-client", 200);
    }
}
