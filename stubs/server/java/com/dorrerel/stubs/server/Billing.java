package com.dorrerel.stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server: billing (payment/*.php, on pay.gamma.example). It answers as the real server
 * would for a user who has paid nothing: the stand-in never confirms a payment by itself, so no
 * membership or privilege is ever written by it for a payment. Orders are created unpaid and stay
 * so; no endpoint marks one paid.
 *
 * Table "memberships": userid -> vip ("0" none, "1" member, "2" free minutes), expire_time
 * (yyyy-MM-dd HH:mm:ss, empty: no end), surplus_min_num, coupon_num, coupon_url, logo_url. A user
 * without a record, or whose expire_time has passed, is vip "0". The free trial
 * (get_experience_vip.php) is the one thing that writes a record here.
 * Table "trials": userid -> time, expire_time of the free trial granted (once per account).
 * Table "privilege_grants": userid:privilegeid -> exp_time (yyyy-MM-dd) of a privilege bought;
 * written by no endpoint.
 * Table "orders": orderid -> userid, productid, paymode, tomobile, quantity, amount, status
 * ("unpaid"), time.
 * Catalogs, read from stubs/server/seed while target/server-data has no copy: "products" (plans
 * and the items of privileges), "privileges", "vip_items" (what a membership gives), "banners".
 */
final class Billing {

    private final Router router;

    /** The WeChat app id in the pay arguments: the app's own (placeholder) id. */
    private static final String WXPAY_APP_ID = "YOUR_WECHAT_APP_ID";

    /** How long the free trial membership lasts: a month (the app's "体验VIP包月"). */
    private static final int TRIAL_DAYS = 30;

    Billing(Router router) {
        this.router = router;
        router.add("payment/my_privilege.php", this::myPrivilege);
        router.add("payment/vip_privilege.php", this::vipPrivilege);
        router.add("payment/get_experience_vip.php", this::experienceVip);
        router.add("payment/ad_top_banner.php", this::topBanner);
        router.add("payment/product_list.php", this::productList);
        router.add("payment/check_register.php", this::checkRegister);
        router.add("payment/privilege_list.php", this::privilegeList);
        router.add("payment/product_detail.php", this::productDetail);
        router.add("payment/order_commit.php", this::orderCommit);
    }

    /**
     * GET: the caller's membership, {data:{expire_time, surplus_min_num, vip, coupon_num,
     * coupon_url, diamond_data:[privilege with exp_time ("": not bought) and its items]}}.
     */
    private Response myPrivilege(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        Map<String, String> member = membership(router.store, userId);
        // MemberPrivilegeStore.savePrivilege rewrites the stored text with a pattern that needs
        // expire_time, surplus_min_num and vip in this order, followed by another field.
        return Response.result(0, "", "data", Json.obj(
                "expire_time", member.get("expire_time"),
                "surplus_min_num", member.get("surplus_min_num"),
                "vip", member.get("vip"),
                "coupon_num", member.get("coupon_num"),
                "coupon_url", member.get("coupon_url"),
                "diamond_data", privileges(userId)));
    }

    /** GET: what a membership gives, {data:[{remark, item_name, logo_url}]}. */
    private Response vipPrivilege(Request r) {
        List<Object> items = new ArrayList<Object>();
        for (String key : router.store.keys("vip_items")) {
            Map<String, String> item = router.store.get("vip_items", key);
            items.add(Json.obj(
                    "remark", field(item, "remark"),
                    "item_name", field(item, "item_name"),
                    "logo_url", field(item, "logo_url")));
        }
        return Response.result(0, "", "data", items);
    }

    /**
     * GET: the free trial membership. The app asks for it only for a user who is no member (vip
     * "0") while the trial is on (pref experience_vip "1"), and on errno 0 marks itself a member
     * until data.expire_time; a later my_privilege.php must then say the same, so the trial is
     * this server's grant: while config "experience_vip" (sent by system/gkconfig.php) is "1", as
     * the app reads it, once per account, to a user who is no member, for TRIAL_DAYS, recorded in
     * "memberships" and "trials". Otherwise errno 1 (no trial).
     */
    private Response experienceVip(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        boolean on = "1".equals(router.store.value("config", "experience_vip", "value", "0"));
        Map<String, String> member = membership(router.store, userId);
        if (!on || router.store.get("trials", userId) != null || !"0".equals(member.get("vip"))) {
            return Response.result(1, "暂无体验会员资格");
        }
        String expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + TRIAL_DAYS * 24L * 60 * 60 * 1000));
        member.put("vip", "1");
        member.put("expire_time", expireTime);
        router.store.put("memberships", userId, member);
        Map<String, String> trial = new LinkedHashMap<String, String>();
        trial.put("time", Accounts.now());
        trial.put("expire_time", expireTime);
        router.store.put("trials", userId, trial);
        router.log("trial membership for user " + userId + " until " + expireTime);
        return Response.result(0, "", "data", Json.obj(
                "expire_time", expireTime,
                "surplus_min_num", member.get("surplus_min_num")));
    }

    /**
     * GET position (1..6): the banners of that place, {data:[{id, cttype, content, url, bgcolor,
     * fontcolor, play_time}], time: seconds between flips (config "banner_time")}. The data array
     * is what the app caches and parses as it is.
     */
    private Response topBanner(Request r) {
        String position = r.param("position");
        List<Object> banners = new ArrayList<Object>();
        for (String id : router.store.keys("banners")) {
            Map<String, String> banner = router.store.get("banners", id);
            if (position.equals(banner.get("position"))) {
                banners.add(Json.obj(
                        "id", id,
                        "cttype", field(banner, "cttype"),
                        "content", field(banner, "content"),
                        "url", field(banner, "url"),
                        "bgcolor", field(banner, "bgcolor"),
                        "fontcolor", field(banner, "fontcolor"),
                        "play_time", field(banner, "play_time")));
            }
        }
        return Response.result(0, "", "data", banners,
                "time", router.store.value("config", "banner_time", "value", "5"));
    }

    /** GET: the plans on sale, {data:[{product_id, logo_url, allow_pay_modes, product_name, ...}]}. */
    private Response productList(Request r) {
        List<Object> list = new ArrayList<Object>();
        for (String id : router.store.keys("products")) {
            Map<String, String> product = router.store.get("products", id);
            if (!field(product, "privilege").isEmpty()) {
                continue;
            }
            list.add(Json.obj(
                    "product_id", id,
                    "logo_url", field(product, "logo_url"),
                    "allow_pay_modes", field(product, "allow_pay_modes"),
                    "product_name", field(product, "product_name"),
                    "product_name_color", field(product, "product_name_color"),
                    "sub_product_name", field(product, "sub_product_name"),
                    "sub_product_name_color", field(product, "sub_product_name_color"),
                    "product_hint", field(product, "product_hint"),
                    "product_hint_color", field(product, "product_hint_color"),
                    "price_text", field(product, "price_text"),
                    "surplus_amount", field(product, "surplus_amount", "0")));
        }
        return Response.result(0, "", "data", list);
    }

    /**
     * GET mobile (passed through CryptoUtil.decrypt, decoded with Ve04Codec): may a product be bought
     * for this number, {register:"1"} when it is a user's.
     */
    private Response checkRegister(Request r) {
        if (router.sessions.requireUser(r) == null) {
            return Response.authFailed();
        }
        return Response.result(0, "", "register", userOfNumber(Ve04Codec.decode(r.param("mobile"))) != null ? "1" : "0");
    }

    /** GET: the privileges on sale with their items, {data:[{privilege_name, ..., data:[item]}]}. */
    private Response privilegeList(Request r) {
        return Response.result(0, "", "data", privileges(null));
    }

    /**
     * GET productid: {detail, price (yuan to pay), data:[coupon {id, logo_url}]}; a user who has
     * paid nothing holds no coupon. errno 1 for a product not on sale.
     */
    private Response productDetail(Request r) {
        Map<String, String> product = router.store.get("products", r.param("productid"));
        if (product == null) {
            return Response.result(1, "产品不存在");
        }
        return Response.result(0, "",
                "detail", field(product, "detail"),
                "price", field(product, "price"),
                "data", new ArrayList<Object>());
    }

    /**
     * POST productid, paymode (1 Alipay, 2 UnionPay, 4 WeChat), tomobile (passed through
     * CryptoUtil.decrypt, decoded with Ve04Codec), quantity: creates an
     * unpaid order and answers the arguments of the pay SDK: alipay_sign (Base64 of the order
     * string), unionpay_tn (Base64 of the transaction number) or wxpay_args {appid, partnerid,
     * prepayid, package, noncestr, timestamp, sign}. errno 1110: tomobile is no user's number;
     * 1112 with the reason in content: the product is unknown, sold out or not sold for this pay
     * mode. Nothing here or elsewhere marks the order paid.
     */
    private Response orderCommit(Request r) {
        String userId = router.sessions.requireUser(r);
        if (userId == null) {
            return Response.authFailed();
        }
        String productId = r.param("productid");
        String payMode = r.param("paymode");
        String toMobile = Ve04Codec.decode(r.param("tomobile"));
        Map<String, String> product = router.store.get("products", productId);
        if (product == null) {
            return Response.result(1112, "产品不存在");
        }
        if (number(field(product, "surplus_amount", "0"), 0) <= 0) {
            return Response.result(1112, "该产品已售完");
        }
        if (!("," + field(product, "allow_pay_modes") + ",").contains("," + payMode + ",")) {
            return Response.result(1112, "该产品不支持此支付方式");
        }
        if (userOfNumber(toMobile) == null) {
            return Response.result(1110, "号码未注册");
        }
        int quantity = Math.max(1, number(r.param("quantity"), 1));
        String amount = String.format(Locale.ROOT, "%.2f",
                Double.parseDouble(field(product, "price", "0")) * quantity);
        String orderId = String.valueOf(router.store.next("order", 100000));
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("userid", userId);
        order.put("productid", productId);
        order.put("paymode", payMode);
        order.put("tomobile", toMobile);
        order.put("quantity", String.valueOf(quantity));
        order.put("amount", amount);
        order.put("status", "unpaid");
        order.put("time", Accounts.now());
        router.store.put("orders", orderId, order);
        router.log("order " + orderId + " (unpaid): user " + userId + " buys " + quantity + " x "
                + productId + " for " + toMobile + ", " + amount + " yuan, paymode " + payMode);
        String subject = field(product, "product_name") + " " + field(product, "sub_product_name");
        if ("1".equals(payMode)) {
            String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + amount + "\"";
            return Response.result(0, "", "alipay_sign", base64(orderInfo));
        }
        if ("2".equals(payMode)) {
            return Response.result(0, "", "unionpay_tn", base64(orderId));
        }
        String nonce = Sessions.randomHex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + orderId;
        return Response.result(0, "", "wxpay_args", Json.obj(
                "appid", WXPAY_APP_ID,
                "partnerid", "stand-in",
                "prepayid", prepayId,
                "package", "Sign=WXPay",
                "noncestr", nonce,
                "timestamp", timestamp,
                "sign", Accounts.md5(WXPAY_APP_ID + prepayId + nonce + timestamp)));
    }

    /**
     * The privileges on sale with their items; for a user (my_privilege.php) also with
     * little_logo_url, third_privilege_name and exp_time ("" when not bought).
     */
    private List<Object> privileges(String userId) {
        List<Object> list = new ArrayList<Object>();
        for (String id : router.store.keys("privileges")) {
            Map<String, String> privilege = router.store.get("privileges", id);
            Map<String, Object> json = Json.obj(
                    "logo_url", field(privilege, "logo_url"),
                    "privilege_hint", field(privilege, "privilege_hint"),
                    "privilege_hint_color", field(privilege, "privilege_hint_color"),
                    "privilege_name", field(privilege, "privilege_name"),
                    "privilege_name_color", field(privilege, "privilege_name_color"),
                    "remark", field(privilege, "remark"),
                    "right_name", field(privilege, "right_name"),
                    "right_url", field(privilege, "right_url"),
                    "sub_privilege_name", field(privilege, "sub_privilege_name"),
                    "sub_privilege_name_color", field(privilege, "sub_privilege_name_color"));
            if (userId != null) {
                json.put("little_logo_url", field(privilege, "little_logo_url"));
                json.put("third_privilege_name", field(privilege, "third_privilege_name"));
                json.put("exp_time", router.store.value("privilege_grants", userId + ":" + id, "exp_time", ""));
            }
            List<Object> items = new ArrayList<Object>();
            for (String productId : router.store.keys("products")) {
                Map<String, String> product = router.store.get("products", productId);
                if (id.equals(product.get("privilege"))) {
                    items.add(Json.obj(
                            "allow_pay_modes", field(product, "allow_pay_modes"),
                            "appid", field(product, "appid"),
                            "logo_url", field(product, "logo_url"),
                            "price_text", field(product, "price_text"),
                            "product_hint", field(product, "product_hint"),
                            "product_hint_color", field(product, "product_hint_color"),
                            "product_hint_color_v", field(product, "product_hint_color_v"),
                            "product_hint_v", field(product, "product_hint_v"),
                            "product_id", productId,
                            "product_name", field(product, "product_name"),
                            "product_name_color", field(product, "product_name_color"),
                            "sub_product_name", field(product, "sub_product_name"),
                            "sub_product_name_color", field(product, "sub_product_name_color"),
                            "surplus_amount", field(product, "surplus_amount", "0"),
                            "third_product_name_color", field(product, "third_product_name_color")));
                }
            }
            json.put("data", items);
            list.add(json);
        }
        return list;
    }

    /** The user of a number given alone, with or without its country prefix ("00"/"+"), or null. */
    private String userOfNumber(String number) {
        if (number.isEmpty()) {
            return null;
        }
        if (number.startsWith("+")) {
            number = "00" + number.substring(1);
        }
        for (String id : router.store.keys("users")) {
            Map<String, String> user = router.store.get("users", id);
            if (user != null && (number.equals(user.get("mobile"))
                    || number.equals(user.get("country") + user.get("mobile")))) {
                return id;
            }
        }
        return null;
    }

    private static String field(Map<String, String> record, String name) {
        return field(record, name, "");
    }

    private static String field(Map<String, String> record, String name, String def) {
        String value = record.get(name);
        return value == null ? def : value;
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's membership, with the values of a user who has paid nothing where none holds. */
    static Map<String, String> membership(Store store, String userId) {
        Map<String, String> member = new LinkedHashMap<String, String>();
        member.put("vip", "0");
        member.put("expire_time", "");
        member.put("surplus_min_num", "0");
        member.put("coupon_num", "0");
        member.put("coupon_url", "");
        member.put("logo_url", "");
        Map<String, String> record = store.get("memberships", userId);
        if (record != null && !expired(record.get("expire_time"))) {
            member.putAll(record);
        }
        return member;
    }

    private static boolean expired(String expireTime) {
        if (expireTime == null || expireTime.isEmpty()) {
            return false;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(expireTime).getTime()
                    < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }
}
