package com.dorrerel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's HTTP server (the real one can't be had). It keeps accounts, sessions,
 * verification codes and the rest of its data under target/server-data/ and answers the app's
 * endpoints by path (see Router for the list and for how to add one).
 *
 * Start from the command line (compiles into target/server-classes, then runs on port 18080):
 *     stubs/server/run.sh [port]
 * or in-process (tests, the app's start): int port = Main.start(0) (0: a free port), then
 * Main.pointJvmAt(port), ..., Main.stop().
 *
 * The app reaches it through these settings of the app's JVM (pointJvmAt sets them):
 *     -Dsuperphone.host=localhost:PORT          the API and config hosts (ve04 stand-in's Amu)
 *     -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT     the fixed http:// example hosts
 *     -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT   https://pay.gamma.example
 *     -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 *     -Djavax.net.ssl.trustStorePassword=superphone -Djavax.net.ssl.trustStoreType=PKCS12
 * localhost and 127.* are outside the JVM's default http.nonProxyHosts, so API calls go straight
 * to the server while every other host goes through it as a proxy; it never connects onwards.
 *
 * System properties read here: superphone.server.home (default stubs/server: seed/, www/ and the
 * key stores), superphone.server.data (default target/server-data).
 */
public final class Main {

    public static final int DEFAULT_PORT = 18080;
    /** Password of the shipped key store (server.p12) and trust store (truststore.p12). */
    public static final String STORE_PASSWORD = "superphone";

    private static HttpServer server;

    private Main() {
    }

    /** Starts the server on the loopback address with the default data folder; returns its port. */
    public static synchronized int start(int port) throws Exception {
        return start(port, new File(System.getProperty("superphone.server.data", "target/server-data")));
    }

    /** Starts the server keeping its data in dataDir (port 0: a free port); returns its port. */
    public static synchronized int start(int port, File dataDir) throws Exception {
        if (server != null) {
            throw new IllegalStateException("the stand-in server already runs on port " + server.port());
        }
        File home = home();
        Router router = new Router(new Store(dataDir, new File(home, "seed")), new File(home, "www"));
        server = new HttpServer(port, router, loadTls(new File(home, "server.p12"), router));
        router.log("stand-in server on 127.0.0.1:" + server.port() + ", data in " + dataDir.getPath());
        return server.port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /**
     * Sets this JVM's system properties so that the app running in it reaches the server on port.
     * The trust store is set only when none is set yet, and takes effect only if no TLS connection
     * was made before.
     */
    public static void pointJvmAt(int port) {
        System.setProperty("superphone.host", "localhost:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(home(), "truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        port = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        String trustStore = new File(home(), "truststore.p12").getPath();
        System.out.println("Settings for the app's JVM:\n"
                + "  -Dsuperphone.host=localhost:" + port
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port
                + " -Djavax.net.ssl.trustStore=" + trustStore
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12\n"
                + "Verification codes appear in this log (\"VERIFICATION CODE\"). Ctrl-C stops the server.");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    static File home() {
        return new File(System.getProperty("superphone.server.home", "stubs/server"));
    }

    /** The TLS context for CONNECT tunnels from the shipped key store, or null when it is missing. */
    private static SSLContext loadTls(File keyStoreFile, Router router) throws Exception {
        if (!keyStoreFile.isFile()) {
            router.log("no " + keyStoreFile.getPath() + ": https:// hosts can't be answered");
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
