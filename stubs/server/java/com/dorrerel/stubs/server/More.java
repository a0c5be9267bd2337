package com.dorrerel.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: the "more" tab. Profile (user/set_avatar.php, user/avatar.php for the stored
 * picture, user/mod_userinfo.php), feedback (system/feedback.php), key sounds and keyboard
 * backgrounds (api/resource_list.php, api/resource_file.php), recommended apps
 * (api/game_apps.php), the call record page (user/my_diallog.php), the daily check-in page
 * (dayup/index.php/dayup), the help and rate pages (user/help.php, help/pay_directions.php and
 * payment/rateplan.php, which a privilege's right_url names).
 *
 * Tables: "users" (fields name, sex, birthday, sign, email, province, city, islunar, imageurl,
 * imageurl_large, updated; shared with Accounts), "feedback" (n -> userid, type, contact,
 * content, time), "resources" (id -> category_id, name, new, vip, filesize, file_md5, thumb,
 * preview; category 2 keyboard backgrounds, 3 to 5 key sounds; its file is files/resource_ID.zip,
 * else seed/files/resource_ID.zip),
 * "game_apps" (id -> list (1 selected, 2 hot, 3 new), title, desc, logourl, bigurl, downloadurl,
 * file_size, app_download_num, orderby, is_recommend), "diallog" (n -> userid, callee, start,
 * duration), "dayup" (USERID_DATE -> userid, date).
 */
final class More {

    private final Router router;
    private final Store store;

    More(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("user/set_avatar.php", this::setAvatar);
        router.add("user/avatar.php", this::avatar);
        router.add("user/mod_userinfo.php", this::modifyUserInfo);
        router.add("system/feedback.php", this::feedback);
        router.add("api/resource_list.php", this::resourceList);
        router.add("api/resource_file.php", this::resourceFile);
        router.add("api/game_apps.php", this::gameApps);
        router.add("user/my_diallog.php", this::myDialLog);
        router.add("dayup/index.php/dayup", this::dayUp);
        router.add("user/help.php", this::help);
        router.add("help/pay_directions.php", this::payDirections);
        router.add("payment/rateplan.php", this::payDirections);
    }

    /** GET user_id: the help page (使用帮助). */
    private Response help(Request r) {
        return page("使用帮助", "<p>超级电话用户之间通话免费，拨打普通电话按资费说明计费。</p>"
                + "<p>通讯录备份、按键音、拨号盘背景等在“更多-设置”中设置。</p>"
                + "<p>有问题或建议，请在“更多-意见反馈”中告诉我们。</p>");
    }

    /** GET user_id: the rates (资费说明), from the client setting "unitchange" (yuan a minute). */
    private Response payDirections(Request r) {
        String rate = store.value("config", "unitchange", "value", "0.2");
        return page("资费说明", "<p>超级电话用户之间通话免费。</p><p>拨打普通电话：" + html(rate) + " 元/分钟。</p>");
    }

    /** POST multipart: file "imageurl". {errno, content, data:{imageurl, imageurl_large}}. */
    private Response setAvatar(Request r) throws IOException {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Request.Upload picture = r.uploads.get("imageurl");
        if (picture == null || picture.data.length == 0) {
            return Response.result(1, "没有上传文件");
        }
        OutputStream out = new FileOutputStream(store.file("avatar_" + userId));
        try {
            out.write(picture.data);
        } finally {
            out.close();
        }
        // A new stamp each time, so image caches keyed by URL load the new picture.
        String stamp = String.valueOf(System.currentTimeMillis());
        String url = base(r) + "user/avatar.php?userid=" + userId + "&t=" + stamp;
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("imageurl", url);
        fields.put("imageurl_large", url + "&large=1");
        fields.put("updated", Accounts.now());
        store.update("users", userId, fields);
        router.log("avatar of user " + userId + ": " + picture.data.length + " bytes");
        return Response.result(0, "上传成功", "data",
                Json.obj("imageurl", fields.get("imageurl"), "imageurl_large", fields.get("imageurl_large")));
    }

    /** GET userid: the stored picture (loaded by the image loader, without session headers). */
    private Response avatar(Request r) throws IOException {
        String userId = r.param("userid");
        File file = store.file("avatar_" + userId);
        if (!userId.matches("[0-9]+") || !file.isFile()) {
            return Response.status(404, "no avatar for " + userId);
        }
        return new Response(200, "image/jpeg", Store.readAll(new FileInputStream(file)));
    }

    /** POST form: name, birthday, sign, sex, email, province, city, islunar. {errno, content}. */
    private Response modifyUserInfo(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String sex = r.param("sex");
        if (!sex.isEmpty() && !sex.matches("[012]")) {
            return Response.result(1, "性别不正确");
        }
        String islunar = r.param("islunar");
        if (!islunar.isEmpty() && !islunar.matches("[01]")) {
            return Response.result(1, "生日类型不正确");
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String name : new String[] {"name", "birthday", "sign", "sex", "email", "province", "city", "islunar"}) {
            if (r.has(name)) {
                fields.put(name, r.param(name));
            }
        }
        fields.put("updated", Accounts.now());
        store.update("users", userId, fields);
        router.log("profile of user " + userId + " changed: " + fields.keySet());
        return Response.result(0, "修改成功");
    }

    /** GET type, contact, content. {errno, content}. */
    private Response feedback(Request r) {
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            return Response.result(1, "请输入反馈内容");
        }
        String userId = router.sessions.requireUser(r);
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId == null ? "" : userId);
        record.put("type", r.param("type"));
        record.put("contact", r.param("contact"));
        record.put("content", content);
        record.put("time", Accounts.now());
        store.put("feedback", String.valueOf(store.next("feedback", 0)), record);
        router.log("feedback from user " + record.get("userid") + ": " + content);
        return Response.result(0, "感谢您的反馈");
    }

    /**
     * GET type (2 keyboard backgrounds, else key sounds), limit, id or tid. {errno, content,
     * list:[{id, new, name, category_id, thumb, download_url, preview, vip, filesize, file_md5}]}.
     */
    private Response resourceList(Request r) {
        boolean backgrounds = "2".equals(r.param("type"));
        int limit = parseInt(r.param("limit"), 100);
        List<Object> list = new ArrayList<Object>();
        for (String id : store.keys("resources")) {
            if (list.size() >= limit) {
                break;
            }
            Map<String, String> res = store.get("resources", id);
            int category = parseInt(res.get("category_id"), 0);
            if (backgrounds ? category != 2 : category < 3 || category > 5) {
                continue;
            }
            File file = store.fileOrSeed("resource_" + id + ".zip");
            String download = base(r) + "api/resource_file.php?id=" + id;
            list.add(Json.obj(
                    "id", id,
                    "new", value(res, "new", "0"),
                    "name", value(res, "name", ""),
                    "category_id", String.valueOf(category),
                    "thumb", value(res, "thumb", ""),
                    "download_url", download,
                    "preview", value(res, "preview", ""),
                    "vip", value(res, "vip", "0"),
                    "filesize", String.valueOf(file.isFile() ? file.length() : 0),
                    "file_md5", file.isFile() ? md5(file) : ""));
        }
        return Response.result(0, "", "list", list);
    }

    /** GET id: the resource's zip file. */
    private Response resourceFile(Request r) throws IOException {
        String id = r.param("id");
        File file = store.fileOrSeed("resource_" + id + ".zip");
        if (!id.matches("[0-9]+") || store.get("resources", id) == null || !file.isFile()) {
            return Response.status(404, "no such resource: " + id);
        }
        return new Response(200, "application/zip", Store.readAll(new FileInputStream(file)));
    }

    /** GET: {errno, content, data:{"1":[apps], "2":[apps], "3":[apps]}}, each list by orderby. */
    private Response gameApps(Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String list : new String[] {"1", "2", "3"}) {
            List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
            for (String id : store.keys("game_apps")) {
                Map<String, String> app = store.get("game_apps", id);
                if (list.equals(app.get("list"))) {
                    app.put("id", id);
                    apps.add(app);
                }
            }
            apps.sort((a, b) -> parseInt(a.get("orderby"), 0) - parseInt(b.get("orderby"), 0));
            List<Object> items = new ArrayList<Object>();
            for (Map<String, String> app : apps) {
                items.add(Json.obj(
                        "id", app.get("id"),
                        "title", value(app, "title", ""),
                        "desc", value(app, "desc", ""),
                        "logourl", value(app, "logourl", ""),
                        "bigurl", value(app, "bigurl", ""),
                        "downloadurl", value(app, "downloadurl", ""),
                        "file_size", value(app, "file_size", ""),
                        "app_download_num", value(app, "app_download_num", "0"),
                        "orderby", value(app, "orderby", "0"),
                        "is_recommend", value(app, "is_recommend", "0")));
            }
            data.put(list, items);
        }
        return Response.result(0, "", "data", data);
    }

    /** GET start_date, end_date (yyyyMMdd): a page listing the caller's calls in that range. */
    private Response myDialLog(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return page("通话记录", "<p>请先登录</p>");
        }
        String from = r.param("start_date");
        String to = r.param("end_date");
        StringBuilder rows = new StringBuilder();
        long total = 0;
        for (String n : store.keys("diallog")) {
            Map<String, String> call = store.get("diallog", n);
            String day = value(call, "start", "").replace("-", "");
            day = day.length() >= 8 ? day.substring(0, 8) : day;
            if (!userId.equals(call.get("userid")) || (!from.isEmpty() && day.compareTo(from) < 0)
                    || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            long seconds = parseInt(call.get("duration"), 0);
            total += seconds;
            rows.append("<tr><td>").append(html(value(call, "start", ""))).append("</td><td>")
                    .append(html(value(call, "callee", ""))).append("</td><td>").append(seconds)
                    .append("秒</td></tr>");
        }
        String body = rows.length() == 0 ? "<p>暂无通话记录</p>"
                : "<table><tr><th>时间</th><th>号码</th><th>时长</th></tr>" + rows + "</table><p>合计 "
                        + total + " 秒</p>";
        return page("通话记录", "<p>" + html(from) + " - " + html(to) + "</p>" + body);
    }

    /** GET userid, token: checks the user in for today and shows the run of days in a row. */
    private synchronized Response dayUp(Request r) {
        String userId = r.param("userid");
        if (userId.isEmpty() || !userId.equals(store.value("sessions", r.param("token"), "userid", null))) {
            return page("天天签到", "<p>请先登录</p>");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        String today = format.format(new Date());
        boolean already = store.get("dayup", userId + "_" + today) != null;
        if (!already) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("userid", userId);
            record.put("date", today);
            store.put("dayup", userId + "_" + today, record);
        }
        int days = 0;
        long day = System.currentTimeMillis();
        while (store.get("dayup", userId + "_" + format.format(new Date(day))) != null) {
            days++;
            day -= 24L * 60 * 60 * 1000;
        }
        return page("天天签到", "<p>" + (already ? "今天已签到" : "签到成功") + "</p><p>已连续签到 " + days
                + " 天</p>");
    }

    private static Response page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** "http://HOST[:PORT]/" as the client addressed this server. */
    private static String base(Request r) {
        String host = r.header("Host");
        return "http://" + (host.isEmpty() ? r.host : host) + "/";
    }

    private static String value(Map<String, String> record, String field, String def) {
        String v = record.get(field);
        return v == null ? def : v;
    }

    private static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(File file) {
        try {
            byte[] data = Store.readAll(new FileInputStream(file));
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
