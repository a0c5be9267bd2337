package com.dorrerel.stubs.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: login sessions. login.php and register_quick.php hand out a token; the app
 * sends it back on every request in the headers X-API-USERID and X-API-TOKEN (HttpHelper,
 * HeaderInterceptor). Table "sessions": token -> userid, created (ms).
 */
public final class Sessions {

    /** A user counts as online while a request of theirs came within this time. */
    static final long ONLINE_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<String, Long>();

    Sessions(Store store) {
        this.store = store;
    }

    /** A new token for the user. */
    public String create(String userId) {
        String token = randomHex(16);
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId);
        record.put("created", String.valueOf(System.currentTimeMillis()));
        store.put("sessions", token, record);
        lastSeen.put(userId, System.currentTimeMillis());
        return token;
    }

    /** The user id of the request's session, or null when the headers name no valid session. */
    public String requireUser(Request request) {
        String userId = request.header("X-API-USERID");
        String token = request.header("X-API-TOKEN");
        if (userId.isEmpty() || token.isEmpty()) {
            return null;
        }
        if (!userId.equals(store.value("sessions", token, "userid", null))) {
            return null;
        }
        if (store.get("users", userId) == null) {
            return null;
        }
        lastSeen.put(userId, System.currentTimeMillis());
        return userId;
    }

    public boolean isOnline(String userId) {
        Long seen = lastSeen.get(userId);
        return seen != null && System.currentTimeMillis() - seen < ONLINE_MS;
    }

    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    static String randomDigits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return out.toString();
    }
}
