/*
 * Runs each example connection provider end to end. start builds a keystore with keytool, picks a
 * free port and starts SalesforceStandIn on it. run loads an example properties file, points it at
 * that port, applies overrides and hands it to ConnectionProviderHost. The assertions read the
 * host's lines: a success is "connected", "validate: success" and "disconnected", while a failure
 * is a single "connect failed" line. The static fields are shared by every test in the class.
 */
package org.mule.modules.salesforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.mule4.ConnectionProviderHost;
import stubs.salesforce.SalesforceStandIn;

/**
 * Runs each example provider file (example/*.properties) through the Mule 4 host stand-in against
 * the Salesforce stand-in, with a keystore made by keytool.
 */
public class ConnectionProvidersTest {

    static SalesforceStandIn salesforce;
    static int port;
    /**
     * A class loader over the temporary directory, so the provider's MuleContext can find
     * salesforce.jks by resource name.
     */
    static ClassLoader resources;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("salesforce").toFile();
        File keyStore = new File(dir, "salesforce.jks");
        // keytool from the running JDK generates an RSA key pair under alias salesforce. Only that
        // alias's certificate is handed to the server below.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "salesforce",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=standin", "-keystore", keyStore.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A non-zero keytool exit fails setup here rather than later at load.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        // Binding port 0 lets the OS choose a free port. The socket is closed again so the server
        // can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        salesforce = new SalesforceStandIn(store.getCertificate("salesforce"));
        salesforce.start(port);
        resources = new URLClassLoader(new URL[] {dir.toURI().toURL()});
    }

    @AfterClass
    public static void stop() {
        salesforce.stop();
    }

    static List<String> run(String example, String... overrides) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("example/" + example + ".properties")) {
            properties.load(in);
        }
        for (String name : properties.stringPropertyNames()) {
            properties.setProperty(name, properties.getProperty(name).replace("127.0.0.1:8092", "127.0.0.1:" + port));
        }
        for (String override : overrides) {
            // Each override splits at its first '=', so "a=b=c" sets a to "b=c". An override
            // without '=' throws StringIndexOutOfBoundsException.
            properties.setProperty(override.substring(0, override.indexOf('=')), override.substring(override.indexOf('=') + 1));
        }
        return ConnectionProviderHost.run(properties, resources);
    }

    static void assertConnects(List<String> lines, String serviceEndpoint) {
        // Only the start of the connection's text is checked, so the expected serviceEndpoint is a
        // prefix of the reported one.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("connected: SalesforceConnection[username=ann@example.com, apiVersion=38.0, serviceEndpoint=" + serviceEndpoint));
        assertEquals(Arrays.asList("validate: success", "disconnected"), lines.subList(1, 3));
    }

    static void assertFails(List<String> lines, String message) {
        assertEquals(1, lines.size());
        // The message may appear anywhere in the line, including in a cause appended after " <- ".
        assertTrue(lines.get(0), lines.get(0).startsWith("connect failed: ") && lines.get(0).contains(message));
    }

    @Test
    public void usernamePasswordLogsInAndOutAtTheSoapLogin() throws Exception {
        // Session counts are compared with the value at test start because the server is shared.
        int open = salesforce.openSessions();
        assertConnects(run("basic-auth"), "http://127.0.0.1:" + port + "/services/Soap/u/38.0/00DSTANDIN");
        assertEquals(open, salesforce.openSessions());
        // With invalidation disabled, the session is left open, so the count rises by one. Only
        // the host and port of the endpoint are checked here.
        assertConnects(run("basic-auth", "disableSessionInvalidation=true"), "http://127.0.0.1:" + port);
        assertEquals(open + 1, salesforce.openSessions());
        assertFails(run("basic-auth", "password=wrong"), "ConnectionException: Invalid username, password, security token; or user locked out.");
        // An older API version in the login URL is refused, and the message names the recommended
        // 38.0.
        assertFails(run("basic-auth", "url=http://127.0.0.1:" + port + "/services/Soap/u/36.0"), "ConnectionException: Unsupported API version 36.0 Recommended version is 38.0");
    }

    @Test
    public void oauthJwtGetsATokenForAKnownConsumerKeyAndApiVersion() throws Exception {
        assertConnects(run("oauth-jwt"), "https://127.0.0.1/services/Soap/u/38.0");
        assertFails(run("oauth-jwt", "consumerKey=unknownKey"), "unknown consumer key (iss) unknownKey");
        // In this flow apiVersion is its own parameter. A newer 39.0 is refused just as 36.0 is at
        // the SOAP login.
        assertFails(run("oauth-jwt", "apiVersion=39.0"), "Unsupported API version 39.0 Recommended version is 38.0");
    }

    @Test
    public void oauthSamlGetsATokenWithTheConsumerKeyAsIssuer() throws Exception {
        assertConnects(run("oauth-saml"), "https://127.0.0.1/services/Soap/u/38.0");
        // principal is the user the server looks up as the NameID, as the expected message shows.
        assertFails(run("oauth-saml", "principal=nobody@example.com"), "unknown user (NameID) nobody@example.com");
    }

    @Test
    public void oauthUsernamePasswordGetsATokenWithTheConsumerSecret() throws Exception {
        assertConnects(run("oauth-user-pass"), "https://127.0.0.1/services/Soap/u/38.0");
        assertFails(run("oauth-user-pass", "consumerSecret=wrong"), "invalid client id or secret");
    }

    @Test
    public void aProxyHostWithoutAPortIsRefusedBeforeAnyRequest() throws Exception {
        // The expected message is the one ProxyValidator builds, so both the basic-auth and the
        // JWT provider run the proxy check.
        assertFails(run("basic-auth", "proxyHost=127.0.0.1"), "Proxy port cannot be null when a proxy host (127.0.0.1) is set");
        assertFails(run("oauth-jwt", "proxyHost=127.0.0.1"), "Proxy port cannot be null when a proxy host (127.0.0.1) is set");
    }
}
