package com.dorrerel.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: friends and the blacklist (contacts/getfriends.php, matchfriends.php,
 * delfriends.php, getblacklist.php, addblacklist.php, delblacklist.php).
 *
 * A user's friends are the other registered accounts whose numbers are among the contacts that
 * user uploaded with matchfriends.php, less those the user deleted; they are worked out at each
 * request, so a contact who registers later becomes a friend then.
 *
 * Tables: "uploaded_contacts" (USERID:NUMBER -> userid, number, name as saved in the phone book),
 * "deleted_friends" (USERID:FRIENDID -> userid, friendid, time), "blacklist" (USERID:FRIENDID ->
 * userid, friendid, addtime in epoch milliseconds). Accounts are the "users" table of Accounts.
 */
final class Friends {

    private final Router router;
    private final Store store;

    Friends(Router router) {
        this.router = router;
        this.store = router.store;
        router.add("contacts/getfriends.php", this::getFriends);
        router.add("contacts/matchfriends.php", this::matchFriends);
        router.add("contacts/delfriends.php", this::deleteFriend);
        router.add("contacts/getblacklist.php", this::getBlacklist);
        router.add("contacts/addblacklist.php", this::addBlacklist);
        router.add("contacts/delblacklist.php", this::deleteBlacklist);
    }

    /** GET (isvip=1): {errno, content, list:[friend]} of all the caller's friends. */
    private Response getFriends(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> friends = new LinkedHashMap<String, String>();
        for (Map<String, String> contact : records("uploaded_contacts", userId)) {
            String friendId = findUserByNumber(contact.get("number"));
            if (friendId != null && !friendId.equals(userId) && !friends.containsKey(friendId)
                    && store.get("deleted_friends", key(userId, friendId)) == null) {
                friends.put(friendId, contact.get("name"));
            }
        }
        return Response.result(0, "", "list", friendList(friends));
    }

    /**
     * POST form: contacts = Base64 of a JSON object {number: name, ...}, isvip; each number comes as
     * ServerApi.matchFriends passes it through CryptoUtil.decrypt (Ve04Codec). The numbers are kept
     * as the caller's uploaded contacts; the answer lists the friends found among these numbers,
     * {errno, content, list:[friend]}. A number uploaded again undoes an earlier deletion.
     */
    private synchronized Response matchFriends(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> contacts;
        try {
            String json = new String(Base64.getMimeDecoder().decode(r.param("contacts")), StandardCharsets.UTF_8);
            contacts = parseStringObject(json);
        } catch (RuntimeException e) {
            return Response.result(400, "通讯录格式错误");
        }
        Map<String, String> matched = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            String number = normalize(Ve04Codec.decode(contact.getKey()));
            if (number.isEmpty()) {
                continue;
            }
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("userid", userId);
            record.put("number", number);
            record.put("name", contact.getValue());
            store.put("uploaded_contacts", key(userId, number), record);
            String friendId = findUserByNumber(number);
            if (friendId != null && !friendId.equals(userId) && !matched.containsKey(friendId)) {
                store.remove("deleted_friends", key(userId, friendId));
                matched.put(friendId, contact.getValue());
            }
        }
        router.log("matchfriends: user " + userId + " uploaded " + contacts.size() + " numbers, "
                + matched.size() + " friends among them");
        return Response.result(0, "", "list", friendList(matched));
    }

    /** GET userid: the caller no longer has this friend. */
    private synchronized Response deleteFriend(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String friendId = r.param("userid");
        if (store.get("users", friendId) == null) {
            return Response.result(404, "用户不存在");
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId);
        record.put("friendid", friendId);
        record.put("time", Accounts.now());
        store.put("deleted_friends", key(userId, friendId), record);
        return Response.result(0, "删除成功");
    }

    /** GET: {errno, content, list:[{userid, name, mobile, ..., addtime, online, sign}]} of the caller's blacklist. */
    private Response getBlacklist(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, String> blocked : records("blacklist", userId)) {
            Map<String, String> user = store.get("users", blocked.get("friendid"));
            if (user == null) {
                continue;
            }
            Map<String, Object> item = Json.obj("userid", blocked.get("friendid"), "name", field(user, "name"));
            item.putAll(numbers(user));
            item.putAll(Json.obj(
                    "imageurl", field(user, "imageurl"),
                    "imageurl_large", field(user, "imageurl_large"),
                    "addtime", blocked.get("addtime"),
                    "birthday", field(user, "birthday"),
                    "islunar", field(user, "islunar", "0"),
                    "online", router.sessions.isOnline(blocked.get("friendid")) ? "1" : "0",
                    "sign", field(user, "sign")));
            list.add(item);
        }
        return Response.result(0, "", "list", list);
    }

    /** GET friendid: blocks that user for the caller. */
    private synchronized Response addBlacklist(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String friendId = r.param("friendid");
        if (store.get("users", friendId) == null) {
            return Response.result(404, "用户不存在");
        }
        if (friendId.equals(userId)) {
            return Response.result(1, "不能屏蔽自己");
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("userid", userId);
        record.put("friendid", friendId);
        record.put("addtime", String.valueOf(System.currentTimeMillis()));
        store.put("blacklist", key(userId, friendId), record);
        return Response.result(0, "已屏蔽");
    }

    /** GET friendid: unblocks that user for the caller. */
    private synchronized Response deleteBlacklist(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        store.remove("blacklist", key(userId, r.param("friendid")));
        return Response.result(0, "已取消屏蔽");
    }

    /** One entry per friend id, with the caller's name for that contact as remark. */
    private List<Object> friendList(Map<String, String> friends) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, String> friend : friends.entrySet()) {
            Map<String, String> user = store.get("users", friend.getKey());
            Map<String, Object> item = Json.obj("userid", friend.getKey());
            item.putAll(numbers(user));
            item.putAll(Json.obj(
                    "vip", Billing.membership(store, friend.getKey()).get("vip"),
                    "name", field(user, "name"),
                    "remark", friend.getValue() == null ? "" : friend.getValue(),
                    "imageurl_large", field(user, "imageurl_large"),
                    "imageurl", field(user, "imageurl"),
                    "sign", field(user, "sign"),
                    "birthday", field(user, "birthday"),
                    "online", router.sessions.isOnline(friend.getKey()) ? "1" : "0",
                    "islunar", Integer.parseInt(field(user, "islunar", "0"))));
            list.add(item);
        }
        return list;
    }

    /**
     * mobile as registered, mobile_format1 with the "00" country prefix, mobile_format2 with "+", each
     * encoded (Ve04Codec): the app's friend and blacklist parsers read them through CryptoUtil.encrypt.
     */
    private static Map<String, Object> numbers(Map<String, String> user) {
        String mobile = field(user, "mobile");
        String country = field(user, "country");
        String plus = country.startsWith("00") ? "+" + country.substring(2) : country;
        return Json.obj("mobile", Ve04Codec.encode(mobile), "mobile_format1", Ve04Codec.encode(country + mobile),
                "mobile_format2", Ve04Codec.encode(plus + mobile));
    }

    /** The records of a table keyed USERID:..., in the order they were stored. */
    private List<Map<String, String>> records(String table, String userId) {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        for (String key : store.keys(table)) {
            if (key.startsWith(userId + ":")) {
                Map<String, String> record = store.get(table, key);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        return records;
    }

    /** The registered user of a number with or without its country prefix ("00" or "+"), or null. */
    private String findUserByNumber(String number) {
        number = normalize(number);
        if (number.isEmpty()) {
            return null;
        }
        for (String id : store.keys("users")) {
            Map<String, String> user = store.get("users", id);
            if (user != null && (number.equals(user.get("mobile"))
                    || number.equals(user.get("country") + user.get("mobile")))) {
                return id;
            }
        }
        return null;
    }

    /** Digits only, with a leading "+" written as "00". */
    static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String n = number.trim();
        if (n.startsWith("+")) {
            n = "00" + n.substring(1);
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static String key(String userId, String other) {
        return userId + ":" + other;
    }

    private static String field(Map<String, String> record, String name) {
        return field(record, name, "");
    }

    private static String field(Map<String, String> record, String name, String def) {
        String value = record == null ? null : record.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * A flat JSON object whose values are strings (or numbers, kept as their text), in order:
     * {"13800138000":"张三"}. Throws IllegalArgumentException on anything else.
     */
    static Map<String, String> parseStringObject(String json) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int[] pos = { skip(json, 0) };
        expect(json, pos, '{');
        if (peek(json, pos) == '}') {
            pos[0]++;
            return map;
        }
        while (true) {
            String name = readString(json, pos);
            expect(json, pos, ':');
            String value;
            if (peek(json, pos) == '"') {
                value = readString(json, pos);
            } else {
                int start = pos[0];
                while (pos[0] < json.length() && ",} \t\r\n".indexOf(json.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                value = json.substring(start, pos[0]);
                if (value.equals("null")) {
                    value = "";
                }
            }
            map.put(name, value);
            char c = peek(json, pos);
            pos[0]++;
            if (c == '}') {
                return map;
            }
            if (c != ',') {
                throw new IllegalArgumentException("bad JSON at " + pos[0]);
            }
        }
    }

    private static char peek(String s, int[] pos) {
        pos[0] = skip(s, pos[0]);
        if (pos[0] >= s.length()) {
            throw new IllegalArgumentException("unexpected end of JSON");
        }
        return s.charAt(pos[0]);
    }

    private static void expect(String s, int[] pos, char c) {
        if (peek(s, pos) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + pos[0]);
        }
        pos[0]++;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static String readString(String s, int[] pos) {
        expect(s, pos, '"');
        StringBuilder out = new StringBuilder();
        while (true) {
            if (pos[0] >= s.length()) {
                throw new IllegalArgumentException("unterminated string");
            }
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\') {
                char e = s.charAt(pos[0]++);
                switch (e) {
                    case 'n':
                        out.append('\n');
                        break;
                    case 't':
                        out.append('\t');
                        break;
                    case 'r':
                        out.append('\r');
                        break;
                    case 'b':
                        out.append('\b');
                        break;
                    case 'f':
                        out.append('\f');
                        break;
                    case 'u':
                        out.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                        break;
                    default:
                        out.append(e);
                }
            } else {
                out.append(c);
            }
        }
    }
}
