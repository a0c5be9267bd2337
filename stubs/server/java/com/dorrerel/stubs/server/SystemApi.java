package com.dorrerel.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: what the app fetches at start-up: client config (system/gkconfig.php), SIP and
 * relay server lists (system/sipserv.php, system/rtpserv.php), upgrade check (system/upgrate.php),
 * share texts and share log (share_2/*), ads (ad/getad.php), the area code of a mobile number
 * prefix (user/get_area.php) and the operators' setting of the config (admin/set_config.php).
 *
 * Tables (first filled from stubs/server/seed/): "config" (name -> value), "share" (channel ->
 * appid, title, body, url, imgurl; "{userid}" in url and body becomes the caller's user id),
 * "ads" (adid -> url, duration, type, content), "area" (7-digit mobile prefix -> areaCode),
 * "sharelog" (id -> userid, type, status, time).
 */
final class SystemApi {

    /** The share channels in the order ShareUtils reads them. */
    static final String[] SHARE_CHANNELS = {
            "weixin", "weixin_moments", "qq", "sms", "sina_weibo", "qzone", "voice_change"};

    /**
     * The voice settings of the "adapter" object, config names and keys alike, in the order the app
     * reads them (AudioConfigJsonParser, which reads the tenth as "p01").
     */
    private static final String[] ADAPTER_KEYS = {"p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p01",
            "p11", "p12", "p13", "p14", "p15", "p16", "p17", "p18", "p19", "p20"};

    private static final Pattern UA_VERSION = Pattern.compile("Version/([0-9][0-9.]*)");

    private final Router router;
    private final Store store;

    SystemApi(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("system/gkconfig.php", this::gkConfig);
        router.add("system/sipserv.php", this::sipServ);
        router.add("system/rtpserv.php", this::rtpServ);
        router.add("system/upgrate.php", this::upgrade);
        router.add("share_2/shareapi.php", this::shareApi);
        router.add("share_2/setsharelog.php", this::setShareLog);
        router.add("ad/getad.php", this::getAd);
        router.add("user/get_area.php", this::getArea);
        router.add("admin/set_config.php", this::setConfig);
    }

    /**
     * GET name, value: sets one client setting of the "config" table, as the real server's
     * operators do (e.g. a release to offer: upgrade_version, upgrade_download, ...). The app
     * never calls it; the server listens on the loopback address only.
     */
    private Response setConfig(Request r) {
        String name = r.param("name");
        if (name.isEmpty()) {
            return Response.result(1, "没有设置名");
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("value", r.param("value"));
        store.put("config", name, record);
        router.log("config " + name + " set to " + r.param("value"));
        return Response.result(0, "");
    }

    /**
     * GET (mode=noserver): every field ServerGkParser reads, from the "config" table; p and u are
     * encoded (Ve04Codec), as the app reads them through CryptoUtil.encrypt.
     */
    private Response gkConfig(Request r) {
        Map<String, Object> answer = Json.obj(
                "errno", 0,
                "content", "",
                "upgrate", upgradeInfo(r),
                "audiotime", num("audiotime", "20"),
                "smstime", num("smstime", "30"),
                "audiomobile", text("audiomobile"),
                "unitchange", Double.parseDouble(config("unitchange", "0.2")),
                "holdingtime", num("holdingtime", "60"),
                "sharetime", num("sharetime", "300"),
                "newtheme", num("newtheme", "0"),
                "newmusic", num("newmusic", "0"),
                "newkeybg", num("newkeybg", "0"),
                "newrecommend", num("newrecommend", "0"),
                "smscounts", num("smscounts", "2"),
                "secondip", text("secondip"),
                "qqgroup", text("qqgroup"),
                "sd_url", text("sd_url"),
                "hd_url", text("hd_url"),
                "showWeiXinFriends", config("showWeiXinFriends", "1"),
                "showWeiXinFriendsCircle", config("showWeiXinFriendsCircle", "1"),
                "showWeiXinFriendsCircleTop", config("showWeiXinFriendsCircleTop", "1"),
                "shareWeiXinId", text("shareWeiXinId"),
                "show_qq", config("show_qq", "1"),
                "show_qzone", config("show_qzone", "1"),
                "show_send_vcoin", num("show_send_vcoin", "0"),
                "a", config("a", "0"),
                "p", Ve04Codec.encode(text("p")),
                "u", Ve04Codec.encode(text("u")),
                "cluster_config", Json.obj(
                        "maxcallcount", num("maxcallcount", "0"),
                        "maxusercount", num("maxusercount", "10"),
                        "maxmiccount", num("maxmiccount", "0")),
                "adapter", adapter(),
                "fps", num("fps", "2"),
                "newvip", num("newvip", "0"),
                "experience_vip", config("experience_vip", "0"),
                "voip", Json.obj("android", config("voip", "1")),
                "newfind", num("newfind", "0"));
        return Response.json(answer);
    }

    /** The voice settings the config holds (integers); none set gives {}, for which the app keeps its own. */
    private Map<String, Object> adapter() {
        Map<String, Object> adapter = new LinkedHashMap<String, Object>();
        for (String key : ADAPTER_KEYS) {
            if (!text(key).isEmpty()) {
                adapter.put(key, num(key, "0"));
            }
        }
        return adapter;
    }

    /** GET: {voip:[...], server:[{ip, port, type}]} from config "voip_servers" and "sip_servers". */
    private Response sipServ(Request r) {
        Map<String, Object> answer = Json.obj("errno", 0, "content", "");
        answer.putAll(sipServers(store));
        return Response.json(answer);
    }

    /** GET: {data:{list:["host:port", ...]}} from config "rtp_servers". */
    private Response rtpServ(Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String server : text("rtp_servers").split(",")) {
            if (!server.trim().isEmpty()) {
                list.add(server.trim());
            }
        }
        return Response.result(0, "", "data", Json.obj("list", list));
    }

    /** GET: {upgrate:{content, download, upgrade, filesize, version}}; upgrade 0: none. */
    private Response upgrade(Request r) {
        return Response.result(0, "", "upgrate", upgradeInfo(r));
    }

    /**
     * The release named by config "upgrade_version" (with upgrade_download, upgrade_content,
     * upgrade_filesize, upgrade_mode 1 or 2 = forced) when it is newer than the version in the
     * client's User-Agent; otherwise upgrade 0.
     */
    private Map<String, Object> upgradeInfo(Request r) {
        String release = text("upgrade_version");
        Matcher m = UA_VERSION.matcher(r.header("User-Agent") + " " + r.header("X-API-UA"));
        String client = m.find() ? m.group(1) : "";
        if (release.isEmpty() || client.isEmpty() || compareVersions(release, client) <= 0) {
            return Json.obj("content", "", "download", "", "upgrade", 0, "filesize", 0, "version", client);
        }
        return Json.obj(
                "content", text("upgrade_content"),
                "download", text("upgrade_download"),
                "upgrade", num("upgrade_mode", "1"),
                "filesize", Long.parseLong(config("upgrade_filesize", "0")),
                "version", release);
    }

    /** GET: each channel of the "share" table; the session, when there is one, personalises links. */
    private Response shareApi(Request r) {
        String userId = router.sessions.requireUser(r);
        Map<String, Object> answer = Json.obj("errno", 0, "content", "");
        for (String channel : SHARE_CHANNELS) {
            Map<String, String> share = store.get("share", channel);
            if (share == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String field : new String[] {"appid", "title", "body", "url", "imgurl"}) {
                String value = share.get(field) == null ? "" : share.get(field);
                item.put(field, value.replace("{userid}", userId == null ? "" : userId));
            }
            answer.put(channel, item);
        }
        return Response.json(answer);
    }

    /** GET type, status: records a share the user made. */
    private Response setShareLog(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId);
        record.put("type", r.param("type"));
        record.put("status", r.param("status"));
        record.put("time", Accounts.now());
        store.put("sharelog", String.valueOf(store.next("sharelog", 0)), record);
        return Response.result(0, "分享成功");
    }

    /** GET adid: one ad's url, duration, type and content. */
    private Response getAd(Request r) {
        Map<String, String> ad = store.get("ads", r.param("adid"));
        if (ad == null) {
            return Response.result(404, "广告不存在");
        }
        return Response.result(0, value(ad, "content"), "url", value(ad, "url"), "duration", value(ad, "duration"),
                "type", value(ad, "type"));
    }

    /** GET mobile (the first 7 digits of a number): {areaCode}. */
    private Response getArea(Request r) {
        String code = store.value("area", r.param("mobile"), "areaCode", null);
        if (code == null) {
            return Response.result(404, "未知号段");
        }
        return Response.result(0, "", "areaCode", code);
    }

    /** The "voip" and "server" arrays of {ip, port, type}, as sipserv.php and login.php send them. */
    static Map<String, Object> sipServers(Store store) {
        return Json.obj(
                "voip", serverList(store.value("config", "voip_servers", "value", "")),
                "server", serverList(store.value("config", "sip_servers", "value", "")));
    }

    /** "host:port:type,host:port:type" to a list of {ip, port, type}; ip encoded (Ve04Codec) for SipServerParser. */
    private static List<Object> serverList(String text) {
        List<Object> list = new ArrayList<Object>();
        for (String server : text.split(",")) {
            String[] parts = server.trim().split(":");
            if (parts.length == 3) {
                list.add(Json.obj("ip", Ve04Codec.encode(parts[0]), "port", parts[1], "type", parts[2]));
            }
        }
        return list;
    }

    /** Negative, 0 or positive as version a is older than, the same as or newer than b. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private String config(String name, String def) {
        return store.value("config", name, "value", def);
    }

    private String text(String name) {
        return config(name, "");
    }

    private int num(String name, String def) {
        return Integer.parseInt(config(name, def));
    }

    private static String value(Map<String, String> record, String field) {
        return record.get(field) == null ? "" : record.get(field);
    }
}
