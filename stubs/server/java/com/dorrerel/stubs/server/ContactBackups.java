package com.dorrerel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server: the cloud backup of the phone book (contacts/backup.php, backup_query.php,
 * backup_down.php, backup_delete.php). Each user has at most one backup; a new one replaces it.
 *
 * The app passes its backup JSON ({deviceId, arrayList:[...]}, ContactBackUpJsonParser) through
 * CryptoUtil.decryptWithKey(json, "PASSWORD_KEY") before sending and the downloaded text through
 * CryptoUtil.encryptWithKey(text, "REPLACE_WITH_KEY") after receiving: the server keeps the JSON
 * decoded with the first key (Ve04Codec) and backup_down.php hands it back encoded with the second.
 *
 * Table "contact_backups": userid -> udid (the device that made it), num, autoupload (0 or 1),
 * date (yyyy-MM-dd HH:mm:ss), size. The text of a user's backup is the file "contacts_backup_USERID".
 */
final class ContactBackups {

    private final Router router;
    private final Store store;

    ContactBackups(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("contacts/backup.php", this::backup);
        router.add("contacts/backup_query.php", this::query);
        router.add("contacts/backup_down.php", this::download);
        router.add("contacts/backup_delete.php", this::delete);
    }

    /** POST form (gzip): udid, autoupload, num, contacts. {errno, content, date}. */
    private synchronized Response backup(Request r) throws IOException {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String contacts = r.param("contacts");
        if (contacts.isEmpty()) {
            return Response.result(1, "备份内容为空");
        }
        if (!r.param("num").matches("[0-9]{1,9}") || !r.param("autoupload").matches("[01]")) {
            return Response.result(1, "参数错误");
        }
        byte[] data = Ve04Codec.decode(Ve04Codec.BACKUP_UPLOAD_KEY, contacts).getBytes(StandardCharsets.UTF_8);
        OutputStream out = new FileOutputStream(store.file("contacts_backup_" + userId));
        try {
            out.write(data);
        } finally {
            out.close();
        }
        String date = Accounts.now();
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("udid", r.param("udid"));
        record.put("num", r.param("num"));
        record.put("autoupload", r.param("autoupload"));
        record.put("date", date);
        record.put("size", String.valueOf(data.length));
        store.put("contact_backups", userId, record);
        router.log("contact backup of user " + userId + ": " + r.param("num") + " contacts, "
                + data.length + " bytes, autoupload " + r.param("autoupload"));
        return Response.result(0, "备份成功", "date", date);
    }

    /** POST: {errno, content, num, date, autoupload} of the caller's backup; errno 1 when there is none. */
    private synchronized Response query(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> record = store.get("contact_backups", userId);
        if (record == null) {
            return Response.result(1, "没有备份");
        }
        return Response.result(0, "", "num", Integer.parseInt(record.get("num")), "date", record.get("date"),
                "autoupload", Integer.parseInt(record.get("autoupload")));
    }

    /** GET: {errno, content, contacts} with the backup JSON encoded for the app; errno 1 when there is none. */
    private synchronized Response download(Request r) throws IOException {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        File file = store.file("contacts_backup_" + userId);
        if (store.get("contact_backups", userId) == null || !file.isFile()) {
            return Response.result(1, "没有备份");
        }
        String contacts = new String(Store.readAll(new FileInputStream(file)), StandardCharsets.UTF_8);
        return Response.result(0, "", "contacts", Ve04Codec.encode(Ve04Codec.BACKUP_DOWNLOAD_KEY, contacts));
    }

    /** POST udid: deletes the caller's backup. {errno, content}. */
    private synchronized Response delete(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        if (store.get("contact_backups", userId) == null) {
            return Response.result(0, "没有备份");
        }
        store.remove("contact_backups", userId);
        store.file("contacts_backup_" + userId).delete();
        router.log("contact backup of user " + userId + " deleted from device " + r.param("udid"));
        return Response.result(0, "已清除");
    }
}
