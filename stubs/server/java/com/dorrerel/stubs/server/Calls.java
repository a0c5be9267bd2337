package com.dorrerel.stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: calls (user/getcost.php, user/callback.php, user/callback_stop.php,
 * share_2/call_report.php, user/client_diallog.php). callback.php and callback_stop.php are sent
 * to cba.beta.example and reach the server through the proxy settings.
 *
 * A call-back call can't be placed here: callback.php answers as the real server does when it
 * accepts one (a session recorded in the store) or the error the app maps to its message, after
 * the checks the app's codes imply: 617 not a member, 619 membership expired (renewal), 618 no
 * minutes left, 607 the called number is busy in another open call-back, 608 a number that can't
 * be called back. Nothing is granted or charged by the stand-in.
 *
 * Tables: "callbacks" (sessionkey -> userid, from_mobile, to_mobile, ip, status "calling" or
 * "stopped", started in epoch ms, time in seconds, stopped), "callreports" (id -> userid,
 * about_userid, phone, time), "diallogs" (id -> userid, callid, to_userid, to_platform,
 * to_version, from_nets, to_nets, hangup_cause, time). Friends are worked out as Friends does,
 * from "uploaded_contacts", "deleted_friends" and "blacklist"; memberships are Billing's.
 */
final class Calls {

    private final Router router;
    private final Store store;

    Calls(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("user/getcost.php", this::getCost);
        router.add("user/callback.php", this::callback);
        router.add("user/callback_stop.php", this::callbackStop);
        router.add("share_2/call_report.php", this::callReport);
        router.add("user/client_diallog.php", this::clientDialLog);
    }

    /**
     * GET userid (the caller's own): a friend to call for free, shown while the call log is empty:
     * {errno, content, friend (name), friendno (number)}; 404 when the caller has no friend yet.
     */
    private Response getCost(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        if (!r.param("userid").isEmpty() && !r.param("userid").equals(userId)) {
            return Response.result(403, "无权查看");
        }
        for (String key : store.keys("uploaded_contacts")) {
            if (!key.startsWith(userId + ":")) {
                continue;
            }
            Map<String, String> contact = store.get("uploaded_contacts", key);
            String friendId = contact == null ? null : findUserByNumber(contact.get("number"));
            if (friendId == null || friendId.equals(userId)
                    || store.get("deleted_friends", userId + ":" + friendId) != null
                    || store.get("blacklist", userId + ":" + friendId) != null) {
                continue;
            }
            Map<String, String> friend = store.get("users", friendId);
            String name = field(friend, "name", field(contact, "name", friend.get("mobile")));
            return Response.result(0, "", "friend", name, "friendno", friend.get("mobile"));
        }
        return Response.result(404, "还没有好友");
    }

    /**
     * POST form from_mobile (country code + user name), to_mobile: {errno, content,
     * data:{sessionkey, ip, hint, time}} when accepted; else errno 607-619 and content.
     */
    private synchronized Response callback(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> user = store.get("users", userId);
        String from = Friends.normalize(r.param("from_mobile"));
        String to = Friends.normalize(r.param("to_mobile"));
        if (!from.equals(user.get("country") + user.get("mobile"))) {
            return Response.result(400, "主叫号码与账号不符");
        }
        if (to.length() < 3 || to.equals(from) || to.equals(user.get("mobile"))) {
            return Response.result(608, "该号码无法回拨");
        }
        Map<String, String> record = store.get("memberships", userId);
        Map<String, String> member = Billing.membership(store, userId);
        if (record == null || "0".equals(field(record, "vip", "0"))) {
            return Response.result(617, "您还不是会员，开通会员后即可使用回拨电话");
        }
        if ("0".equals(member.get("vip"))) {
            return Response.result(619, "您的会员已到期，续费后即可继续拨打");
        }
        if (minutes(member.get("surplus_min_num")) <= 0) {
            return Response.result(618, "您的通话分钟数不足，购买套餐后即可继续拨打");
        }
        long now = System.currentTimeMillis();
        for (String key : store.keys("callbacks")) {
            Map<String, String> call = store.get("callbacks", key);
            if (call != null && open(call, now) && (to.equals(call.get("from_mobile")) || to.equals(call.get("to_mobile")))) {
                return Response.result(607, "对方忙，请稍后再拨");
            }
        }
        String sessionKey = Sessions.randomHex(16);
        String ip = store.value("config", "callback_ip", "value", "127.0.0.1");
        String time = store.value("config", "callback_time", "value", "15");
        Map<String, String> call = new LinkedHashMap<String, String>();
        call.put("userid", userId);
        call.put("from_mobile", from);
        call.put("to_mobile", to);
        call.put("ip", ip);
        call.put("status", "calling");
        call.put("started", String.valueOf(now));
        call.put("time", time);
        store.put("callbacks", sessionKey, call);
        router.log("callback: user " + userId + " " + from + " -> " + to + ", session " + sessionKey
                + " (the stand-in places no call)");
        String hint = "稍后将回拨您的号码" + field(user, "callback_mobile", user.get("mobile")) + "，请注意接听";
        return Response.result(0, "回拨请求已受理", "data",
                Json.obj("sessionkey", sessionKey, "ip", ip, "hint", hint, "time", time));
    }

    /** POST form sessionkey, ip: ends that call-back session of the caller. */
    private synchronized Response callbackStop(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String sessionKey = r.param("sessionkey");
        Map<String, String> call = sessionKey.isEmpty() ? null : store.get("callbacks", sessionKey);
        if (call == null || !userId.equals(call.get("userid")) || !r.param("ip").equals(call.get("ip"))) {
            return Response.result(404, "回拨会话不存在");
        }
        if (!"stopped".equals(call.get("status"))) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("status", "stopped");
            fields.put("stopped", Accounts.now());
            store.update("callbacks", sessionKey, fields);
            router.log("callback stopped: session " + sessionKey);
        }
        return Response.result(0, "已挂断");
    }

    /**
     * GET userid (the callee, or the caller's own), phone (the caller's user name): {errno,
     * content, data} with data the SMS text asking the callee to come online, from the caller's
     * name and the share config's "sms" text and link.
     */
    private Response callReport(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> user = store.get("users", userId);
        String number = user.get("mobile");
        String name = field(user, "name", "");
        String text = "我是" + (name.isEmpty() ? number : name + "（" + number + "）")
                + "，刚才给你打免费电话没打通，上线后回我吧。";
        Map<String, String> share = store.get("share", "sms");
        if (share != null) {
            String body = field(share, "body", field(share, "url", ""));
            text += body.replace("{userid}", userId);
        }
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("userid", userId);
        report.put("about_userid", r.param("userid"));
        report.put("phone", r.param("phone"));
        report.put("time", Accounts.now());
        store.put("callreports", String.valueOf(store.next("callreports", 0)), report);
        return Response.result(0, "", "data", text);
    }

    /** GET callid, to_userid, to_platform, to_version, from_nets, to_nets, hangup_cause: records the dial log. */
    private Response clientDialLog(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> log = new LinkedHashMap<String, String>();
        log.put("userid", userId);
        for (String name : new String[] {"callid", "to_userid", "to_platform", "to_version", "from_nets",
                "to_nets", "hangup_cause"}) {
            log.put(name, r.param(name));
        }
        log.put("time", Accounts.now());
        store.put("diallogs", String.valueOf(store.next("diallogs", 0)), log);
        return Response.json(Json.obj("errno", 0));
    }

    /** A call-back session still running: not stopped and within its time. */
    private static boolean open(Map<String, String> call, long now) {
        if (!"calling".equals(call.get("status"))) {
            return false;
        }
        try {
            return now - Long.parseLong(call.get("started")) < Long.parseLong(call.get("time")) * 1000L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double minutes(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The registered user of a number with or without its country prefix, or null. */
    private String findUserByNumber(String number) {
        number = Friends.normalize(number);
        if (number.isEmpty()) {
            return null;
        }
        List<String> ids = store.keys("users");
        for (String id : ids) {
            Map<String, String> user = store.get("users", id);
            if (user != null && (number.equals(user.get("mobile"))
                    || number.equals(user.get("country") + user.get("mobile")))) {
                return id;
            }
        }
        return null;
    }

    private static String field(Map<String, String> record, String name, String def) {
        String value = record == null ? null : record.get(name);
        return value == null || value.isEmpty() ? def : value;
    }
}
