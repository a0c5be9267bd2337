/*
 * Adds eight account handlers to the router. Each one checks the request's md5 sign against its
 * own salt, reads and writes the store's "users" and "codes" tables, and builds its answer with
 * Response. Registration and password reset run in two steps. The first step stores a four-digit
 * code under purpose:country:mobile, which expires after the configured "smstime" minutes (30 by
 * default). The second step checks that code and removes it once the change is made. Log-in and
 * registration each open a session and return its token with the SIP servers from SystemApi.
 */
package com.dorrerel.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: accounts (user/*.php): registration and password reset with verification
 * codes, log-in, passwords, number lookup and profiles.
 *
 * Tables: "users" (userid -> mobile, country, password as the app sends it or as this server
 * generated it at registration, profile fields), "codes" (PURPOSE:country:mobile -> code,
 * deviceid, type, expires). A verification code is written to the log instead of being texted.
 *
 * The sign parameter ("pwd") and the login password hash are checked with the same placeholder
 * salts and key the app's ServerApi and CryptoUtil use. Handlers that change accounts are
 * synchronized, so a check and the change after it can't interleave with another request's.
 */
final class Accounts {

    /** CryptoUtil.defaultKey: login.php's passwd is md5(password + this). */
    static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";
    static final String LOGIN_SIGN_SALT = "LOGIN_SIGN_SALT";
    static final String REG_CODE_SIGN_SALT = "REG_CODE_SIGN_SALT";
    static final String QUICK_REGISTER_SIGN_SALT = "QUICK_REGISTER_SIGN_SALT";
    static final String LOGIN_CODE_SIGN_SALT = "LOGIN_CODE_SIGN_SALT";
    static final String SET_PASSWORD_SIGN_SALT = "SET_PASSWORD_SIGN_SALT";

    /** The first user id handed out is this plus one. */
    static final long FIRST_USER_ID = 10000;

    private final Router router;
    private final Store store;

    Accounts(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("user/login.php", this::login);
        router.add("user/reg_send_code.php", this::sendRegisterCode);
        router.add("user/register_quick.php", this::registerQuick);
        router.add("user/login_send_code.php", this::sendResetCode);
        router.add("user/set_password.php", this::setPassword);
        router.add("user/mod_password.php", this::modifyPassword);
        router.add("user/checkmobile.php", this::checkMobile);
        router.add("user/get_userinfo.php", this::getUserInfo);
    }

    /** GET mobile, country, passwd=md5(password+key), imei, mac, imsi, udid, pwd (sign). */
    private Response login(Request r) {
        String mobile = r.param("mobile");
        String country = r.param("country");
        String passwd = r.param("passwd");
        if (!signed(r, LOGIN_SIGN_SALT, mobile, country, passwd, r.param("udid"), r.param("imei"),
                r.param("mac"), r.param("imsi"))) {
            return Response.result(400, "请求校验失败");
        }
        String userId = findUser(country, mobile);
        if (userId == null) {
            return Response.result(404, "该号码尚未注册");
        }
        String password = store.value("users", userId, "password", "");
        if (!passwd.equals(md5(password + DEFAULT_KEY))) {
            return Response.result(401, "密码错误，请重新输入");
        }
        saveDevice(userId, r);
        String token = router.sessions.create(userId);
        router.log("login: " + country + " " + mobile + " is user " + userId);
        return Response.json(loginAnswer(userId, token, "登录成功", null));
    }

    /** POST with the parameters in the query: mobile, country, udid, imei, mac, imsi, token, type, pwd. */
    private synchronized Response sendRegisterCode(Request r) {
        String mobile = r.param("mobile");
        String country = r.param("country");
        String type = r.param("type");
        if (!signed(r, REG_CODE_SIGN_SALT, mobile, country, r.param("udid"), r.param("imei"),
                r.param("mac"), r.param("imsi"), type)) {
            return Response.result(400, "请求校验失败");
        }
        if (mobile.isEmpty() || country.isEmpty()) {
            return Response.result(400, "请输入手机号码");
        }
        if (findUser(country, mobile) != null) {
            return Response.result(302, "该号码已注册，请直接登录");
        }
        String deviceId = Sessions.randomHex(8);
        String code = newCode("register", country, mobile, type, deviceId);
        // With type "audio", only the answer's wording changes. No call is placed, and newCode
        // logs the code the same way as for an SMS.
        return Response.result(0, "audio".equals(type) ? "请留意来电，验证码将以语音播报" : "验证码已发送",
                "deviceid", deviceId);
    }

    /** POST form: mobile, country, device_id, code, allowed, udid, imei, imsi, mac, pwd. */
    private synchronized Response registerQuick(Request r) {
        String mobile = r.param("mobile");
        String country = r.param("country");
        String deviceId = r.param("device_id");
        String code = r.param("code");
        if (!signed(r, QUICK_REGISTER_SIGN_SALT, mobile, country, code, deviceId, r.param("udid"))) {
            return Response.result(400, "请求校验失败");
        }
        if (findUser(country, mobile) != null) {
            return Response.result(302, "该号码已注册，请直接登录");
        }
        Response wrong = checkCode("register", country, mobile, code, deviceId);
        if (wrong != null) {
            return wrong;
        }
        String userId = String.valueOf(store.next("userid", FIRST_USER_ID));
        String password = Sessions.randomDigits(8);
        String now = now();
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("mobile", mobile);
        user.put("country", country);
        user.put("password", password);
        user.put("allowed", r.param("allowed").isEmpty() ? "1" : r.param("allowed"));
        user.put("allupload", "0");
        user.put("created", now);
        user.put("updated", now);
        store.put("users", userId, user);
        saveDevice(userId, r);
        store.remove("codes", codeKey("register", country, mobile));
        String token = router.sessions.create(userId);
        router.log("registered: " + country + " " + mobile + " is user " + userId);
        return Response.json(loginAnswer(userId, token, "注册成功", password));
    }

    /** GET mobile, country, type (sms|audio), pwd: sends the code for setting a new password. */
    private synchronized Response sendResetCode(Request r) {
        String mobile = r.param("mobile");
        String country = r.param("country");
        String type = r.param("type");
        if (!signed(r, LOGIN_CODE_SIGN_SALT, mobile, country, type)) {
            return Response.result(400, "请求校验失败");
        }
        if (findUser(country, mobile) == null) {
            return Response.result(404, "该号码尚未注册");
        }
        newCode("reset", country, mobile, type, "");
        return Response.result(0, "audio".equals(type) ? "请留意来电，验证码将以语音播报" : "验证码已发送");
    }

    /** GET mobile, country, passwd (the new password), code, pwd. */
    private synchronized Response setPassword(Request r) {
        String mobile = r.param("mobile");
        String country = r.param("country");
        String passwd = r.param("passwd");
        String code = r.param("code");
        if (!signed(r, SET_PASSWORD_SIGN_SALT, mobile, country, passwd, code)) {
            return Response.result(400, "请求校验失败");
        }
        String userId = findUser(country, mobile);
        if (userId == null) {
            return Response.result(404, "该号码尚未注册");
        }
        Response wrong = checkCode("reset", country, mobile, code, null);
        if (wrong != null) {
            return wrong;
        }
        if (passwd.isEmpty()) {
            return Response.result(2, "密码不能为空");
        }
        setField(userId, "password", passwd);
        store.remove("codes", codeKey("reset", country, mobile));
        router.log("new password set for user " + userId);
        return Response.result(0, "密码设置成功");
    }

    /** GET password (old), newpwd; the user is the session's. */
    private synchronized Response modifyPassword(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        if (!r.param("password").equals(store.value("users", userId, "password", ""))) {
            return Response.result(1, "原密码错误");
        }
        if (r.param("newpwd").isEmpty()) {
            return Response.result(2, "新密码不能为空");
        }
        setField(userId, "password", r.param("newpwd"));
        router.log("password changed for user " + userId);
        return Response.result(0, "密码修改成功");
    }

    /** GET mobile, isonline: is the number an app user, and online. */
    private Response checkMobile(Request r) {
        if (router.sessions.requireUser(r) == null) {
            return Response.authFailed();
        }
        String userId = findUserByNumber(r.param("mobile"));
        if (userId == null) {
            return Response.result(404, "该号码尚未注册", "online", 0, "userid", "");
        }
        return Response.result(0, "", "online", router.sessions.isOnline(userId) ? 1 : 0, "userid", userId);
    }

    /**
     * GET userid, or mobile and country (isvip=1). The caller gets every field of their own
     * profile; for another user only what a friend's page shows. "mobile" is encoded (Ve04Codec):
     * ServerDataParser.parseFriendDetail reads it through CryptoUtil.encrypt.
     */
    private Response getUserInfo(Request r) {
        String caller = router.sessions.requireUser(r);
        if (caller == null) {
            return Response.authFailed();
        }
        String userId = r.param("userid");
        if (userId.isEmpty() || store.get("users", userId) == null) {
            userId = null;
            if (!r.param("mobile").isEmpty()) {
                userId = findUser(r.param("country"), r.param("mobile"));
                if (userId == null) {
                    userId = findUserByNumber(r.param("mobile"));
                }
            }
        }
        if (userId == null) {
            return Response.result(404, "用户不存在");
        }
        Map<String, String> user = store.get("users", userId);
        Map<String, String> member = Billing.membership(store, userId);
        Map<String, Object> data = Json.obj(
                "userid", Long.parseLong(userId),
                "country", user.get("country"),
                "mobile", Ve04Codec.encode(user.get("country") + user.get("mobile")),
                "name", field(user, "name"),
                "sex", field(user, "sex"),
                "birthday", field(user, "birthday"),
                "imageurl", field(user, "imageurl"),
                "imageurl_large", field(user, "imageurl_large"),
                "sign", field(user, "sign"),
                "province", field(user, "province"),
                "city", field(user, "city"),
                "islunar", Integer.parseInt(field(user, "islunar", "0")),
                "vip", member.get("vip"),
                "online", router.sessions.isOnline(userId) ? "1" : "0");
        if (userId.equals(caller)) {
            data.putAll(Json.obj(
                    "username", user.get("mobile"),
                    "email", field(user, "email"),
                    "qq", field(user, "qq"),
                    "privileg_logo_url", "1".equals(member.get("vip")) ? field(member, "logo_url") : "",
                    "totalsavemoney", field(user, "totalsavemoney", "0"),
                    "is_show_num", 0,
                    "callback_mobile", field(user, "callback_mobile", user.get("mobile")),
                    "game", store.keys("game_apps").isEmpty() ? 0 : 1,
                    "daycheckin", 0,
                    "recharges", 0,
                    "cost", 0,
                    "areaCode", areaCode(user.get("mobile")),
                    "is_display_privilege", "0",
                    "updated", field(user, "updated"),
                    "expire_time", member.get("expire_time"),
                    "surplus_min_num", member.get("surplus_min_num")));
        }
        return Response.result(0, "", "data", data);
    }

    /** The answer of login.php and register_quick.php (passwd only for a registration). */
    private Map<String, Object> loginAnswer(String userId, String token, String content, String password) {
        Map<String, Object> answer = Json.obj("errno", 0, "content", content, "userid", userId, "token", token);
        if (password != null) {
            answer.put("passwd", password);
        }
        answer.put("contacts", Json.obj(
                "allowed", store.value("users", userId, "allowed", "1"),
                "allupload", store.value("users", userId, "allupload", "0")));
        answer.putAll(SystemApi.sipServers(store));
        return answer;
    }

    /** The user id registered for this country and mobile, or null. */
    String findUser(String country, String mobile) {
        if (mobile.isEmpty()) {
            return null;
        }
        return store.find("users", "country", country, "mobile", mobile);
    }

    /** The user of a number given alone, with or without its country prefix ("00"/"+"). */
    String findUserByNumber(String number) {
        if (number.startsWith("+")) {
            number = "00" + number.substring(1);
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

    /** The home area code: from the "area" table by the number's first 7 digits, else config "areacode". */
    private String areaCode(String mobile) {
        if (mobile.length() >= 7) {
            String code = store.value("area", mobile.substring(0, 7), "areaCode", null);
            if (code != null) {
                return code;
            }
        }
        return store.value("config", "areacode", "value", "0755");
    }

    private String newCode(String purpose, String country, String mobile, String type, String deviceId) {
        String code = Sessions.randomDigits(4);
        long minutes = Long.parseLong(store.value("config", "smstime", "value", "30"));
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("code", code);
        record.put("deviceid", deviceId);
        record.put("type", type);
        record.put("expires", String.valueOf(System.currentTimeMillis() + minutes * 60 * 1000L));
        store.put("codes", codeKey(purpose, country, mobile), record);
        router.log("VERIFICATION CODE for " + purpose + " of " + country + " " + mobile + " (" + type + "): " + code);
        return code;
    }

    /** null when the code is right, else the answer telling what is wrong. */
    private Response checkCode(String purpose, String country, String mobile, String code, String deviceId) {
        Map<String, String> record = store.get("codes", codeKey(purpose, country, mobile));
        if (record == null) {
            return Response.result(403, "请先获取验证码");
        }
        if (Long.parseLong(record.get("expires")) < System.currentTimeMillis()) {
            return Response.result(410, "验证码已过期，请重新获取");
        }
        if (!record.get("code").equals(code) || (deviceId != null && !record.get("deviceid").equals(deviceId))) {
            return Response.result(403, "验证码错误");
        }
        return null;
    }

    private static String codeKey(String purpose, String country, String mobile) {
        return purpose + ":" + country + ":" + mobile;
    }

    private void saveDevice(String userId, Request r) {
        Map<String, String> device = new LinkedHashMap<String, String>();
        device.put("udid", r.param("udid"));
        device.put("imei", r.param("imei"));
        device.put("imsi", r.param("imsi"));
        device.put("mac", r.param("mac"));
        store.update("users", userId, device);
    }

    private void setField(String userId, String field, String value) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put(field, value);
        store.update("users", userId, fields);
    }

    /** True when the request's "pwd" is md5(md5(parts joined) + salt). */
    private static boolean signed(Request r, String salt, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(part);
        }
        return r.param("pwd").equals(md5(md5(joined.toString()) + salt));
    }

    private static String field(Map<String, String> record, String name) {
        return field(record, name, "");
    }

    private static String field(Map<String, String> record, String name, String def) {
        String value = record.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 text, as CryptoUtil.md5. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
