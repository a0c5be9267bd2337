/*
 * Binds a server socket on the loopback address and hands each accepted connection to a daemon
 * thread pool, where serve reads one request line and its headers, answers once and the socket is
 * closed. A CONNECT whose port parses is refused with 502 inside a tunnel or without a TLS
 * context; otherwise it gets 200, the same socket is wrapped in server-side TLS, and serve runs
 * again inside it with scheme https and the tunnel host as the fallback host. Other requests take
 * host and path from an absolute URI or the Host header. Their body is read by Content-Length or
 * chunked coding and gunzipped, then they go to the router. The router's response is written with
 * Content-Length and Connection: close, with no body for HEAD. close clears the running flag
 * before closing the socket, so the accept failure this causes is not logged and the loop ends.
 */
package com.dorrerel.stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in server: a plain HTTP/1.1 server on the loopback address that is also the proxy the
 * app's JVM is pointed at (http.proxyHost / https.proxyHost):
 * - "GET /user/login.php?..." (the API host, reached directly) and "GET http://host/path?..."
 *   (a fixed example host through the HTTP proxy setting) are both answered by path;
 * - "CONNECT host:443" (an https:// example host through the HTTPS proxy setting) is answered
 *   200 and the tunnel's TLS is ended here with the shipped certificate, then the request inside
 *   is answered by path as well.
 * It never opens a connection anywhere. One request per connection ("Connection: close").
 */
final class HttpServer {

    private static final int MAX_LINE = 64 * 1024;

    private final ServerSocket serverSocket;
    private final Router router;
    private final SSLContext tls;
    private final ExecutorService pool;
    private final Thread acceptThread;
    private volatile boolean running = true;

    HttpServer(int port, Router router, SSLContext tls) throws IOException {
        this.router = router;
        this.tls = tls;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server-connection");
                thread.setDaemon(true);
                return thread;
            }
        });
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-server-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void close() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (running) {
                    router.log("accept failed: " + e);
                }
                continue;
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        serve(socket, "http", null);
                    } catch (SocketException | EOFException ignored) {
                        // the client went away
                    } catch (IOException e) {
                        router.log("connection error: " + e);
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
        }
    }

    /** Reads one request from the socket and answers it; a CONNECT goes on inside its tunnel. */
    private void serve(Socket socket, String scheme, String tunnelHost) throws IOException {
        socket.setSoTimeout(60000);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 3) {
            write(out, Response.status(400, "bad request line"), false);
            return;
        }
        String method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }

        if ("CONNECT".equals(method)) {
            connect(socket, out, target, tunnelHost != null);
            return;
        }

        String host;
        String pathAndQuery;
        String lower = target.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // absolute URI: a request sent through the HTTP proxy setting
            String rest = target.substring(target.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            pathAndQuery = slash < 0 ? "/" : rest.substring(slash);
        } else {
            host = headers.containsKey("host") ? headers.get("host") : (tunnelHost == null ? "" : tunnelHost);
            pathAndQuery = target;
        }
        if (host.indexOf(':') > 0 && !host.startsWith("[")) {
            host = host.substring(0, host.indexOf(':'));
        }
        int question = pathAndQuery.indexOf('?');
        String path = question < 0 ? pathAndQuery : pathAndQuery.substring(0, question);
        String query = question < 0 ? "" : pathAndQuery.substring(question + 1);
        path = Request.urlDecode(path.replace("+", "%2B"));
        while (path.startsWith("/")) {
            path = path.substring(1);
        }

        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        byte[] body = readBody(in, headers);
        Response response;
        if (body == null) {
            response = Response.status(400, "bad body");
        } else {
            response = router.dispatch(new Request(method, scheme, host, path, query, headers, body));
        }
        router.log(method + " " + scheme + "://" + host + "/" + path + (query.isEmpty() ? "" : "?" + query)
                + " -> " + response.status);
        write(out, response, !"HEAD".equals(method));
    }

    /** Answers a CONNECT with 200, ends the tunnel's TLS here and serves the request inside it. */
    private void connect(Socket socket, OutputStream out, String target, boolean nested) throws IOException {
        int colon = target.lastIndexOf(':');
        String host = colon > 0 ? target.substring(0, colon) : target;
        int port = 443;
        try {
            port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
        } catch (NumberFormatException e) {
            write(out, Response.status(400, "bad CONNECT target"), false);
            return;
        }
        if (nested || tls == null) {
            router.log("CONNECT " + target + " refused" + (tls == null ? ": no TLS keystore" : ""));
            write(out, Response.status(502, "no tunnel"), false);
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, port, true);
        ssl.setUseClientMode(false);
        try {
            ssl.startHandshake();
            serve(ssl, "https", host);
        } finally {
            ssl.close();
        }
    }

    /** The body by Content-Length or chunked, un-gzipped when sent with Content-Encoding gzip; null if unreadable. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        byte[] body;
        String length = headers.get("content-length");
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    return null;
                }
                int semicolon = size.indexOf(';');
                int n = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                data.write(readFully(in, n));
                readLine(in);
            }
            body = data.toByteArray();
        } else if (length != null) {
            body = readFully(in, Integer.parseInt(length.trim()));
        } else {
            body = new byte[0];
        }
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && body.length > 0) {
            body = Store.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        return body;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int read = 0;
        while (read < n) {
            int count = in.read(data, read, n - read);
            if (count < 0) {
                throw new EOFException("body cut short");
            }
            read += count;
        }
        return data;
    }

    /** One line without its CR LF, read byte by byte so nothing past the head is consumed; null at end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > MAX_LINE) {
                throw new IOException("line too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response response, boolean withBody) throws IOException {
        String head = "HTTP/1.1 " + response.status + " " + Response.reason(response.status) + "\r\n"
                + "Content-Type: " + response.contentType + "\r\n"
                + "Content-Length: " + response.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) {
            out.write(response.body);
        }
        out.flush();
    }
}
