package com.dorrerel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: attachments of chat messages (message/*.php). upload.php keeps the uploaded
 * picture or voice clip under target/server-data/files/ and answers its message id ("mid"), which
 * the app then sends to the peer in its SIP message; geturl.php?mid= gives the file back (the app
 * loads it with the image loader or a plain download, without session headers).
 *
 * Table "message_files": mid -> userid, mediatype ("Image" or "Sound" as the app sends it),
 * filename (the client's), size, time. The data of mid is the file "message_MID".
 */
final class Messages {

    private final Router router;
    private final Store store;

    Messages(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("message/upload.php", this::upload);
        router.add("message/geturl.php", this::getUrl);
    }

    /** POST multipart: file "attachment", "mediatype". {errno, content, mid}. */
    private Response upload(Request r) throws IOException {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Request.Upload attachment = r.uploads.get("attachment");
        if (attachment == null || attachment.data.length == 0) {
            return Response.result(1, "没有上传文件");
        }
        String mid = Sessions.randomHex(12);
        OutputStream out = new FileOutputStream(store.file("message_" + mid));
        try {
            out.write(attachment.data);
        } finally {
            out.close();
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId);
        record.put("mediatype", r.param("mediatype"));
        record.put("filename", attachment.fileName);
        record.put("size", String.valueOf(attachment.data.length));
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        store.put("message_files", mid, record);
        router.log("message upload: user " + userId + " " + r.param("mediatype") + " " + attachment.data.length
                + " bytes as " + mid);
        return Response.result(0, "", "mid", mid);
    }

    /** GET mid: the uploaded file (image/jpeg for an "Image", else bytes). */
    private Response getUrl(Request r) throws IOException {
        String mid = r.param("mid");
        Map<String, String> record = mid.matches("[0-9a-f]+") ? store.get("message_files", mid) : null;
        File file = store.file("message_" + mid);
        if (record == null || !file.isFile()) {
            return Response.status(404, "no such message file: " + mid);
        }
        String type = "Image".equalsIgnoreCase(record.get("mediatype")) ? "image/jpeg" : "application/octet-stream";
        return new Response(200, type, Store.readAll(new FileInputStream(file)));
    }
}
