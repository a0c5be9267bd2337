package com.dorrerel.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in server: one HTTP answer. The app reads a JSON body only from a 200 answer; the error
 * number and message travel inside it ("errno", "content"). HTTP 489 tells the app's HttpHelper
 * that the session (X-API-USERID / X-API-TOKEN) is not valid: it logs in again and resends once.
 */
public final class Response {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with a JSON body, e.g. json(Json.obj("errno", 0, "content", "")). */
    public static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8",
                Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with {"errno":errno,"content":content} and the given extra fields. */
    public static Response result(int errno, String content, Object... moreKeysAndValues) {
        Map<String, Object> map = Json.obj("errno", errno, "content", content);
        map.putAll(Json.obj(moreKeysAndValues));
        return json(map);
    }

    public static Response status(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to a request without a valid session. */
    public static Response authFailed() {
        return status(489, "用户认证失败");
    }

    static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 489:
                return "Authentication Failed";
            case 500:
                return "Internal Server Error";
            case 502:
                return "Bad Gateway";
            default:
                return "Status";
        }
    }
}
