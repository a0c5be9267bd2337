package com.dorrerel.stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: routes each request by its path alone, whatever host it was sent to (the API
 * host, or a fixed example host such as pay.gamma.example reached through the proxy settings).
 *
 * HOW TO ADD ENDPOINTS (one class per group of endpoints, e.g. Contacts for contacts/*.php):
 *   1. Write a class in this package whose constructor takes the Router and, in it, calls
 *      router.add("contacts/getfriends.php", this::getFriends) for each path (no leading '/').
 *   2. Each handler is Response name(Request request): read request.param("x") (query and form
 *      body together; request.uploads holds multipart files), find the caller with
 *      router.sessions.requireUser(request) (null: return Response.authFailed(), HTTP 489),
 *      keep data in router.store (tables of records, see Store) and answer with
 *      Response.result(errno, content, "field", value, ...) or Response.json(Json.obj(...)),
 *      using exactly the JSON fields the app's parser reads.
 *   3. Add one line "new Contacts(this);" to the constructor below.
 * Files under stubs/server/www/ are served as they are for paths with no handler
 * (e.g. user/policy.html).
 */
public final class Router {

    /** One endpoint. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public final Store store;
    public final Sessions sessions;
    private final File wwwDir;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

    Router(Store store, File wwwDir) {
        this.store = store;
        this.wwwDir = wwwDir;
        this.sessions = new Sessions(store);
        new Accounts(this);
        new SystemApi(this);
        new Billing(this);
        new Messages(this);
        new More(this);
        new Friends(this);
        new ContactBackups(this);
        new Calls(this);
        new Groups(this);
    }

    public void add(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    Response dispatch(Request request) {
        Handler handler = routes.get(request.path);
        try {
            if (handler != null) {
                return handler.handle(request);
            }
            Response file = staticFile(request.path);
            if (file != null) {
                return file;
            }
            return Response.status(404, "no such page: " + request.path);
        } catch (Exception e) {
            log("error in " + request.path + ": " + e);
            e.printStackTrace();
            return Response.status(500, "server error");
        }
    }

    private Response staticFile(String path) throws IOException {
        if (wwwDir == null || path.contains("..")) {
            return null;
        }
        File file = new File(wwwDir, path);
        if (!file.isFile()) {
            return null;
        }
        String type = "application/octet-stream";
        if (path.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            type = "image/png";
        } else if (path.endsWith(".json")) {
            type = "application/json; charset=utf-8";
        }
        return new Response(200, type, Store.readAll(new java.io.FileInputStream(file)));
    }

    /** Writes a line to standard output and to target/server-data/server.log. */
    public void log(String message) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())
                + " [server] " + message;
        System.out.println(line);
        synchronized (this) {
            try {
                OutputStream out = new FileOutputStream(new File(store.getDir(), "server.log"), true);
                try {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                System.err.println("cannot write server.log: " + e);
            }
        }
    }
}
