package com.dorrerel.superphone.testing;

import com.dorrerel.stubs.server.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stand-in server (stubs/server) as a process of its own, once per JVM, on a free port with
 * a fresh data folder under target/, and points this JVM's settings at it (superphone.host for the
 * ve04 stand-in, the proxy settings and trust store for the fixed example hosts). A process of its
 * own keeps the server on the real clock, apart from Robolectric's.
 */
public final class StandInServer {
    private static Process process;

    private StandInServer() {
    }

    /**
     * Starts the server unless this JVM has one (its settings are system properties, shared by the
     * test runner's listener and Robolectric's sandboxes); returns its port.
     */
    public static synchronized int start() {
        if (System.getProperty("superphone.server.data") != null) {
            return Integer.parseInt(System.getProperty("http.proxyPort"));
        }
        File dataDir = new File("target/test-server/" + System.currentTimeMillis()).getAbsoluteFile();
        int port = 0;
        try {
            dataDir.mkdirs();
            String java = System.getProperty("java.home") + "/bin/java";
            ProcessBuilder builder = new ProcessBuilder(java, "-Dsuperphone.server.data=" + dataDir.getPath(),
                    "-cp", new File("target/test-classes").getAbsolutePath(), "com.dorrerel.stubs.server.Main", "0");
            builder.redirectErrorStream(true);
            process = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    process.destroy();
                }
            }));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            Pattern started = Pattern.compile("on 127\\.0\\.0\\.1:(\\d+)");
            String line;
            while ((line = out.readLine()) != null) {
                Matcher m = started.matcher(line);
                if (m.find()) {
                    port = Integer.parseInt(m.group(1));
                    break;
                }
            }
            if (port == 0) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            final BufferedReader rest = out;
            Thread drain = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (rest.readLine() != null) {
                            // the log is kept in the data folder's server.log
                        }
                    } catch (Exception e) {
                        // the process ended
                    }
                }
            });
            drain.setDaemon(true);
            drain.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("superphone.server.data", dataDir.getPath());
        Main.pointJvmAt(port);
        return port;
    }

    /** The last verification code the server wrote to its log for this number, or null. */
    public static String lastCode(String mobile) {
        try {
            List<String> lines = Files.readAllLines(new File(System.getProperty("superphone.server.data"), "server.log").toPath(), StandardCharsets.UTF_8);
            String code = null;
            Pattern p = Pattern.compile("VERIFICATION CODE for .* " + Pattern.quote(mobile) + " .*: (\\d+)");
            for (String line : lines) {
                Matcher m = p.matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
            return code;
        } catch (Exception e) {
            return null;
        }
    }

    /** The requests the stand-in server logged whose line contains every one of these texts. */
    public static int requests(String... parts) {
        int n = 0;
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("superphone.server.data"), "server.log").toPath(),
                    StandardCharsets.UTF_8)) {
                boolean all = true;
                for (String p : parts) {
                    all &= line.contains(p);
                }
                if (all) {
                    n++;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return n;
    }
}
