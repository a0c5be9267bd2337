/*
 * Builds the HTTP requests the app sends to its account, contacts, messaging, payment and system
 * endpoints, with one method per endpoint. Most methods create a fresh HttpHelper, append a path
 * and query to BASE_URL or BACKUP_BASE_URL, and return the HttpConfig produced by get,
 * sendWithParams or postWithProgress. A few methods target fixed hosts instead, and some only
 * return a URL string. Account and registration calls add a pwd signature, which is an MD5 over an
 * ordered concatenation of the request's fields, hashed again with a fixed salt string. The class
 * holds no per-instance state, so its instance and static methods can be called in any order.
 */
package com.dorrerel.superphone.common.api;

import android.content.Context;
import android.net.Uri;

import com.milenex.tcp.BBXXPP;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ContactBackUpJsonParser;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.Base64Util;
import com.dorrerel.superphone.common.util.DeviceUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactBackUpListInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.user.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
    /**
     * Both base URLs are static finals computed once, when the class initializes.
     * buildBackupBaseUrl passes 4 and buildBaseUrl passes 0 to encodeAmu, and each result is
     * wrapped in an http scheme and a trailing slash. Appended paths therefore must not start with
     * a slash.
     */
    public static final String BACKUP_BASE_URL = buildBackupBaseUrl();
    public static final String BASE_URL = buildBaseUrl();

    /**
     * The context is accepted but not stored, so constructing an instance has no effect beyond
     * giving access to the instance methods.
     */
    public ServerApi(Context context) {
    }

    private static String buildBaseUrl() {
        return "http://" + BBXXPP.encodeAmu(0) + "/";
    }

    private static String buildBackupBaseUrl() {
        return "http://" + BBXXPP.encodeAmu(4) + "/";
    }

    public HttpConfig getGkConfig() {
        // The config request goes to the backup host with a fixed mode query, so it does not
        // depend on BASE_URL.
        return new HttpHelper().get(BACKUP_BASE_URL + "system/gkconfig.php?mode=noserver");
    }

    public HttpConfig getResourceList(int type, int i2, int i3, int id) {
        HttpHelper httpHelper = new HttpHelper();
        String url;
        // Only type 2 sends the id as tid; every other type sends it as id. For example, type=2
        // and id=7 give "type=2&limit=100&tid=7". The limit is always 100.
        if (type == 2) {
            url = BASE_URL + "api/resource_list.php?type=" + type + "&limit=100&tid=" + id;
        } else {
            url = BASE_URL + "api/resource_list.php?type=" + type + "&limit=100&id=" + id;
        }
        return httpHelper.get(url);
    }

    public HttpConfig getSipServer() {
        return new HttpHelper().get(BACKUP_BASE_URL + "system/sipserv.php");
    }

    public HttpConfig login(String mobile, String country, String password) {
        // The MAC, device id, SIM serial and device hash are read here and reused in both the
        // query and the signature, so the two stay consistent within one call.
        String mac = NetworkUtil.getMacAddress2();
        // The plain password is never sent. It is suffixed with CryptoUtil.defaultKey and
        // MD5-hashed, and that digest goes out as passwd and is also folded into the signature.
        String md5 = CryptoUtil.md5(password + CryptoUtil.defaultKey);
        // The concatenation order is mobile, country, password digest, device hash, device id,
        // MAC, SIM serial. This differs from the query parameter order, and reordering it changes
        // the digest.
        String signSource = mobile + country + md5 + AppUtils.getDeviceHash() + AppUtils.getCachedDeviceId() + mac + AppUtils.getCachedSimSerial();
        // This is a double hash: MD5 of the concatenation, then MD5 of that hex digest plus a
        // fixed salt. The result is sent as pwd.
        String md52 = CryptoUtil.md5(CryptoUtil.md5(signSource) + "LOGIN_SIGN_SALT");
        return new HttpHelper().get(BASE_URL + "user/login.php?mobile=" + mobile + "&country=" + country + "&passwd=" + md5 + "&imei=" + AppUtils.getCachedDeviceId() + "&mac=" + mac + "&imsi=" + AppUtils.getCachedSimSerial() + "&udid=" + AppUtils.getDeviceHash() + "&pwd=" + md52);
    }

    public HttpConfig sendRegisterCode(String mobile, String country, String codeType) {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        String deviceHash = AppUtils.getDeviceHash();
        String cachedDeviceId = AppUtils.getCachedDeviceId();
        String macAddress3 = AppUtils.getMacAddress3();
        String cachedSimSerialNumber = AppUtils.getCachedSimSerial();
        // Map the numeric code type to the server's delivery channel
        if ("0".equals(codeType)) {
            codeType = "sms";
        } else if ("1".equals(codeType)) {
            codeType = "audio";
        }
        // All values travel in the query and requestParams stays empty. The token parameter is
        // always sent empty. The signed fields follow the order of the local variables above,
        // ending with the mapped code type.
        return httpHelper.sendWithParams(BASE_URL + "user/reg_send_code.php?mobile=" + mobile + "&country=" + country + "&udid=" + deviceHash + "&imei=" + cachedDeviceId + "&mac=" + macAddress3 + "&imsi=" + cachedSimSerialNumber + "&token=&type=" + codeType + "&pwd=" + CryptoUtil.md5(CryptoUtil.md5(mobile + country + deviceHash + cachedDeviceId + macAddress3 + cachedSimSerialNumber + codeType) + "REG_CODE_SIGN_SALT"), requestParams);
    }

    public HttpConfig matchFriends(List<ContactInfo> contacts, int i) {
        HttpHelper httpHelper = new HttpHelper();
        // Gzip is turned on because the body carries the entire contact map.
        httpHelper.gzipEnabled = true;
        RequestParams requestParams = new RequestParams();
        JSONObject numberToName = new JSONObject();
        // Builds one JSON object keyed by decrypted phone number, with the contact's display name
        // as the value. If two contacts share a number, JSONObject.put overwrites the earlier
        // entry, so the later contact in the list wins.
        for (ContactInfo contactInfo : contacts) {
            // Contacts with a null or empty phone list are skipped, as are phone entries whose
            // content is an empty string.
            if (contactInfo.phoneList != null && contactInfo.phoneList.size() > 0) {
                for (ContactItemInfo contactItemInfo : contactInfo.phoneList) {
                    if (!contactItemInfo.content.equals("")) {
                        try {
                            // Stored numbers are decrypted before being used as keys. A
                            // JSONException from put drops only that entry, and the loop carries
                            // on.
                            numberToName.put(CryptoUtil.decrypt(contactItemInfo.content), contactInfo.contactShowName);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
        // The whole map is serialized, Base64-encoded with flag 2 and sent as one form field. An
        // empty contact list sends an encoded "{}".
        requestParams.add("contacts", Base64Util.encode(numberToName.toString().getBytes(), 2));
        requestParams.add("isvip", "1");
        return httpHelper.sendWithParams(BASE_URL + "contacts/matchfriends.php", requestParams);
    }

    public static HttpConfig getUserInfo(long userId) {
        return new HttpHelper().get(BASE_URL + "user/get_userinfo.php?isvip=1&userid=" + userId);
    }

    public HttpConfig sendLoginCode(String mobile, String country, String codeType) {
        HttpHelper httpHelper = new HttpHelper();
        // Convert a "+" country prefix to the "00" form
        if (!(StringUtils.isEmpty(country) || !country.substring(0, 1).equals("+"))) {
            country = "00" + country.substring(1);
        }
        // The signature covers only the mobile, the normalized country and the code type, so it is
        // computed over the "00" form.
        return httpHelper.get(BASE_URL + "user/login_send_code.php?mobile=" + mobile + "&country=" + country + "&type=" + codeType + "&pwd=" + CryptoUtil.md5(CryptoUtil.md5(mobile + country + codeType) + "LOGIN_CODE_SIGN_SALT"));
    }

    public HttpConfig modifyPassword(String password, String newPassword) {
        return new HttpHelper().get(BASE_URL + "user/mod_password.php?password=" + password + "&newpwd=" + newPassword);
    }

    public HttpConfig setPassword(String mobile, String country, String password, String code) {
        HttpHelper httpHelper = new HttpHelper();
        // Uses the same "+" to "00" normalization as sendLoginCode, done before signing so the
        // digest sees the normalized country.
        if (!(StringUtils.isEmpty(country) || !country.substring(0, 1).equals("+"))) {
            country = "00" + country.substring(1);
        }
        // The signature concatenates mobile, country, password and code in that order, then hashes
        // again with its own salt.
        return httpHelper.get(BASE_URL + "user/set_password.php?mobile=" + mobile + "&country=" + country + "&passwd=" + password + "&code=" + code + "&pwd=" + CryptoUtil.md5(CryptoUtil.md5(mobile + country + password + code) + "SET_PASSWORD_SIGN_SALT"));
    }

    public HttpConfig getFriends(String str) {
        return new HttpHelper().get(BASE_URL + "contacts/getfriends.php?isvip=1");
    }

    public static String getPolicyUrl() {
        return BASE_URL + "user/policy.html";
    }

    public static String getHelpUrl() {
        return "http://i.alpha.example/user/help.php?user_id=" + UserSession.getUserId();
    }

    public HttpConfig sendFeedback(int type, String contact, String content) {
        // Both user-supplied values are URL-encoded as UTF-8 so that spaces, "&" and "=" cannot
        // break the query. The contact parameter is then reused to hold the finished URL.
        contact = BACKUP_BASE_URL + "system/feedback.php?type=" + type + "&contact=" + urlEncode(contact) + "&content=" + urlEncode(content);
        return new HttpHelper().get(contact);
    }

    public HttpConfig deleteFriend(long friendId) {
        return new HttpHelper().get(BASE_URL + "contacts/delfriends.php?userid=" + friendId);
    }

    public static String getShareLogUrl(String type, boolean success) {
        // String concatenation turns the boolean into "true" or "false" in the query.
        return BASE_URL + "share_2/setsharelog.php?type=" + type + "&status=" + success;
    }

    // Signed query string identifying the user and device, including the token
    public static String buildAuthParams(UserInfo userInfo) {
        String country = userInfo.getUserCountry();
        String mobile = userInfo.getLoginUserName();
        String password = userInfo.getUserPassword();
        String token = userInfo.getUserToken();
        String userId = userInfo.getUserId();
        String deviceId3 = DeviceUtils.getDeviceId();
        String macAddress2 = NetworkUtil.getMacAddress2();
        String simSerialNumber = DeviceUtils.getDeviceId();
        // A null token becomes empty because concatenation would otherwise insert the text "null"
        // into both the signature and the query.
        if (token == null) {
            token = "";
        }
        // The password digest here uses the fixed "PASSWORD_KEY" suffix, whereas login uses
        // CryptoUtil.defaultKey.
        String hashedPassword = CryptoUtil.md5(password + "PASSWORD_KEY");
        // The signature fields, in order, are mobile, country, password digest, hashed device id,
        // device id, MAC, the value read as SIM serial, and token. The result is double-hashed
        // with the login salt.
        String sign = CryptoUtil.md5(CryptoUtil.md5(mobile + country + hashedPassword + DeviceUtils.getHashedDeviceId() + deviceId3 + macAddress2 + simSerialNumber + token) + "LOGIN_SIGN_SALT");
        // The string is returned without a leading "?" or "&", so callers must add the separator.
        // With a null token, for example, it contains "&token=&pwd=".
        return "udid=" + DeviceUtils.getHashedDeviceId() + "&userid=" + userId + "&token=" + token + "&pwd=" + sign + "&mobile=" + mobile + "&country=" + country + "&passwd=" + hashedPassword + "&imei=" + deviceId3 + "&mac=" + macAddress2 + "&imsi=" + simSerialNumber;
    }

    // Same as buildAuthParams, but without the token parameter
    public static String buildAuthParamsWithoutToken(UserInfo userInfo) {
        String country = userInfo.getUserCountry();
        String mobile = userInfo.getLoginUserName();
        String password = userInfo.getUserPassword();
        String token = userInfo.getUserToken();
        String userId = userInfo.getUserId();
        String deviceId3 = DeviceUtils.getDeviceId();
        String macAddress2 = NetworkUtil.getMacAddress2();
        String simSerialNumber = DeviceUtils.getDeviceId();
        // The token is still folded into the signature even though no token parameter is emitted.
        // The pwd value is therefore computed over the same fields as in buildAuthParams.
        String nonNullToken = token == null ? "" : token;
        String hashedPassword = CryptoUtil.md5(password + "PASSWORD_KEY");
        return "udid=" + DeviceUtils.getHashedDeviceId() + "&userid=" + userId + "&pwd=" + CryptoUtil.md5(CryptoUtil.md5(mobile + country + hashedPassword + DeviceUtils.getHashedDeviceId() + deviceId3 + macAddress2 + simSerialNumber + nonNullToken) + "LOGIN_SIGN_SALT") + "&mobile=" + mobile + "&country=" + country + "&passwd=" + hashedPassword + "&imei=" + deviceId3 + "&mac=" + macAddress2 + "&imsi=" + simSerialNumber;
    }

    public HttpConfig checkMobile(String mobile) {
        return new HttpHelper().get(BASE_URL + "user/checkmobile.php?mobile=" + mobile + "&isonline=1");
    }

    public static HttpConfig getShareApi() {
        return new HttpHelper().get(BASE_URL + "share_2/shareapi.php");
    }

    public static HttpConfig setAvatar(String imagePath) {
        String url = BASE_URL + "user/set_avatar.php";
        HttpHelper httpHelper = new HttpHelper();
        // The third RequestParam argument, together with hasFile, marks imagePath as a file entry
        // rather than a plain text value.
        RequestParams requestParams = new RequestParams(new RequestParam("imageurl", imagePath, true));
        requestParams.hasFile = true;
        return httpHelper.sendWithParams(url, requestParams);
    }

    /**
     * Returns an empty string only if UTF-8 is reported as unsupported. Java requires every
     * platform to support UTF-8, so in practice the encoded value is returned.
     */
    private String urlEncode(String value) {
        String fallback = "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fallback;
        }
    }

    public static HttpConfig modifyUserInfo(String name, String birthday, String signature, String sex, String email, String province, String city, int isLunar) {
        String url = BASE_URL + "user/mod_userinfo.php";
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        requestParams.add("name", name);
        requestParams.add("birthday", birthday);
        requestParams.add("sign", signature);
        requestParams.add("sex", sex);
        requestParams.add("email", email);
        requestParams.add("province", province);
        requestParams.add("city", city);
        // isLunar is boxed so that it can be added alongside the string fields.
        requestParams.add("islunar", Integer.valueOf(isLunar));
        return httpHelper.sendWithParams(url, requestParams);
    }

    public static HttpConfig getUserInfoByMobile(String userId, String mobile, String country) {
        String url = BASE_URL + "user/get_userinfo.php?userid=" + userId + "&mobile=" + mobile + "&country=" + country + "&isvip=1";
        return new HttpHelper().get(url);
    }

    public HttpConfig uploadMessageAttachment(String attachmentPath, String mediaType) {
        String url = BASE_URL + "message/upload.php";
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams(new RequestParam("attachment", attachmentPath, true));
        requestParams.add("mediatype", mediaType);
        requestParams.hasFile = true;
        return httpHelper.sendWithParams(url, requestParams);
    }

    public String getMessageUrl(String messageId) {
        // The URL is parsed with Uri.parse and turned back into a string, so the caller receives
        // the parsed form.
        return Uri.parse(BASE_URL + "message/geturl.php?mid=" + messageId).toString();
    }

    public static HttpConfig checkUpgrade() {
        return new HttpHelper().get(BASE_URL + "system/upgrate.php");
    }

    public static HttpConfig registerQuick(String mobile, String country, String deviceId, String code, String str5) {
        String url = BASE_URL + "user/register_quick.php";
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        requestParams.add("mobile", mobile);
        requestParams.add("country", country);
        requestParams.add("device_id", deviceId);
        requestParams.add("code", code);
        // str5 is added as "allowed" before the variable is reused for the signature, so "allowed"
        // keeps the caller's value. Moving this line below the reassignment would send the
        // signature in both fields.
        requestParams.add("allowed", str5);
        String macAddress2 = NetworkUtil.getMacAddress2();
        String cachedDeviceId = AppUtils.getCachedDeviceId();
        String cachedSimSerialNumber = AppUtils.getCachedSimSerial();
        String deviceHash = AppUtils.getDeviceHash();
        // The signature covers mobile, country, code, the caller's deviceId and the device hash.
        // It does not cover the IMEI, IMSI or MAC, which are also sent.
        str5 = CryptoUtil.md5(CryptoUtil.md5(mobile + country + code + deviceId + deviceHash) + "QUICK_REGISTER_SIGN_SALT");
        requestParams.add("udid", deviceHash);
        requestParams.add("imei", cachedDeviceId);
        requestParams.add("imsi", cachedSimSerialNumber);
        requestParams.add("mac", macAddress2);
        requestParams.add("pwd", str5);
        return httpHelper.sendWithParams(url, requestParams);
    }

    public static HttpConfig reportCall(String userId, String phone) {
        String url = BASE_URL + "share_2/call_report.php?userid=" + userId + "&phone=" + phone;
        return new HttpHelper().get(url);
    }

    public static HttpConfig reportDialLog(String callId, String toUserId, String toPlatform, String toVersion, String fromNets, String toNets, String hangupCause) {
        String url = BASE_URL + "user/client_diallog.php?callid=" + callId + "&to_userid=" + toUserId + "&to_platform=" + toPlatform + "&to_version=" + toVersion + "&from_nets=" + fromNets + "&to_nets=" + toNets + "&hangup_cause=" + hangupCause;
        return new HttpHelper().get(url);
    }

    public static HttpConfig getBlacklist() {
        String url = BASE_URL + "contacts/getblacklist.php";
        return new HttpHelper().get(url);
    }

    public static HttpConfig addBlacklist(String friendId) {
        String url = BASE_URL + "contacts/addblacklist.php?friendid=" + friendId;
        return new HttpHelper().get(url);
    }

    public static HttpConfig deleteBlacklist(String friendId) {
        String url = BASE_URL + "contacts/delblacklist.php?friendid=" + friendId;
        return new HttpHelper().get(url);
    }

    public static HttpConfig queryBackup() {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        // The request is sent with an empty parameter set, so it carries only what HttpHelper adds
        // itself.
        return httpHelper.sendWithParams(BASE_URL + "contacts/backup_query.php", requestParams);
    }

    public static HttpConfig backupContacts(int autoUpload, ContactBackUpListInfo contactBackUpListInfo) {
        String url = BASE_URL + "contacts/backup.php";
        HttpHelper httpHelper = new HttpHelper();
        // Both timeouts are set to 6000 because the backup body can be large. Gzip is enabled for
        // the same reason.
        httpHelper.setTimeouts(6000, 6000);
        httpHelper.gzipEnabled = true;
        RequestParams requestParams = new RequestParams();
        requestParams.add("udid", contactBackUpListInfo.getDeviceId() + "");
        requestParams.add("autoupload", Integer.valueOf(autoUpload));
        // num is the number of entries in the backup list. An empty list sends 0.
        requestParams.add("num", Integer.valueOf(contactBackUpListInfo.getArrayList().size()));
        String toJson = new ContactBackUpJsonParser().toJson(contactBackUpListInfo);
        try {
            // If this call throws, the exception is swallowed and the JSON built by the parser is
            // sent as it is.
            toJson = CryptoUtil.decryptWithKey(toJson, "PASSWORD_KEY");
        } catch (Exception e) {
        }
        requestParams.add("contacts", toJson);
        return httpHelper.sendWithParams(url, requestParams);
    }

    /**
     * Builds the same request as the two-argument overload but sends it through postWithProgress,
     * passing onProgressListener along.
     */
    public static HttpConfig backupContacts(int autoUpload, ContactBackUpListInfo contactBackUpListInfo, OnProgressListener onProgressListener) {
        String url = BASE_URL + "contacts/backup.php";
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.setTimeouts(6000, 6000);
        httpHelper.gzipEnabled = true;
        RequestParams requestParams = new RequestParams();
        requestParams.add("udid", contactBackUpListInfo.getDeviceId() + "");
        requestParams.add("autoupload", Integer.valueOf(autoUpload));
        requestParams.add("num", Integer.valueOf(contactBackUpListInfo.getArrayList().size()));
        String toJson = new ContactBackUpJsonParser().toJson(contactBackUpListInfo);
        try {
            // The exception handling here matches the other overload: on failure, the parser's
            // JSON goes out as it is.
            toJson = CryptoUtil.decryptWithKey(toJson, "PASSWORD_KEY");
        } catch (Exception e) {
        }
        requestParams.add("contacts", toJson);
        return httpHelper.postWithProgress(url, requestParams, onProgressListener);
    }

    public static HttpConfig deleteBackup(String deviceId) {
        String url = BASE_URL + "contacts/backup_delete.php";
        HttpHelper httpHelper = new HttpHelper();
        // Deletion gets 10000 for both timeouts, longer than the 6000 used for backup upload and
        // download.
        httpHelper.setTimeouts(10000, 10000);
        RequestParams requestParams = new RequestParams();
        requestParams.add("udid", deviceId);
        return httpHelper.sendWithParams(url, requestParams);
    }

    public static HttpConfig downloadBackup() {
        String url = BASE_URL + "contacts/backup_down.php";
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.setTimeouts(6000, 6000);
        // The download is a plain GET with no parameters beyond whatever HttpHelper adds itself.
        return httpHelper.get(url);
    }

    public static HttpConfig startCallback(String fromMobile, String toMobile) {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        requestParams.add("from_mobile", fromMobile);
        requestParams.add("to_mobile", toMobile);
        // This request and stopCallback post to a fixed host instead of BASE_URL, so changing the
        // base URLs does not affect them.
        return httpHelper.sendWithParams("http://cba.beta.example/user/callback.php", requestParams);
    }

    public static HttpConfig stopCallback(String sessionKey, String ip) {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        requestParams.add("sessionkey", sessionKey);
        requestParams.add("ip", ip);
        return httpHelper.sendWithParams("http://cba.beta.example/user/callback_stop.php", requestParams);
    }

    public static HttpConfig commitOrder(String str, String str2, String str3, String str4) {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams requestParams = new RequestParams();
        requestParams.add("productid", str);
        requestParams.add("paymode", str2);
        // The target mobile is passed to CryptoUtil.decrypt before sending, in the same way
        // matchFriends handles stored numbers.
        requestParams.add("tomobile", CryptoUtil.decrypt(str3));
        requestParams.add("quantity", str4);
        return httpHelper.sendWithParams("https://pay.gamma.example/payment/order_commit.php", requestParams);
    }

    public static HttpConfig getVipPrivilege() {
        return new HttpHelper().get("https://pay.gamma.example/payment/vip_privilege.php");
    }

    public static HttpConfig getTopBanner(int i) {
        String str = "http://pay.gamma.example/payment/ad_top_banner.php?position=" + i;
        return new HttpHelper().get(str);
    }

    public static HttpConfig getProductList() {
        return new HttpHelper().get("https://pay.gamma.example/payment/product_list.php");
    }

    public static HttpConfig getMyPrivilege() {
        return new HttpHelper().get("https://pay.gamma.example/payment/my_privilege.php");
    }

    public static HttpConfig getExperienceVip() {
        return new HttpHelper().get("https://pay.gamma.example/payment/get_experience_vip.php");
    }

    public static HttpConfig checkRegister(String str) {
        // The mobile is decrypted before being placed in the query, as in commitOrder.
        str = "https://pay.gamma.example/payment/check_register.php?mobile=" + CryptoUtil.decrypt(str);
        return new HttpHelper().get(str);
    }

    public static HttpConfig getRtpServer() {
        return new HttpHelper().get("http://a.beta.example/system/rtpserv.php");
    }

    public static HttpConfig getGameApps() {
        return new HttpHelper().get(BASE_URL + "api/game_apps.php");
    }

    public static HttpConfig getPrivilegeList() {
        return new HttpHelper().get("https://pay.gamma.example/payment/privilege_list.php");
    }

    public static HttpConfig getAd(String adId) {
        String url = BASE_URL + "ad/getad.php?adid=" + adId;
        return new HttpHelper().get(url);
    }

    public static String getDayUpUrl() {
        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
        // userid and token are read from PrefsStore on every call, so the URL reflects whatever
        // values were last stored. The application context is used, so no caller context is
        // needed.
        return BASE_URL + "dayup/index.php/dayup?userid=" + prefsStore.getString("userid") + "&token=" + prefsStore.getString("token");
    }

    public static HttpConfig getProductDetail(String str) {
        str = "http://pay.gamma.example/payment/product_detail.php?productid=" + str;
        return new HttpHelper().get(str);
    }

    public static HttpConfig getCost() {
        PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
        // The user id comes from PrefsStore at call time rather than from a parameter.
        String str = BASE_URL + "user/getcost.php?userid=" + prefsStore.getString("userid");
        return new HttpHelper().get(str);
    }

    public static HttpConfig getArea(String numberPrefix) {
        // The number prefix is appended to the query without encoding, so callers pass digits
        // only.
        String url = BASE_URL + "user/get_area.php?mobile=" + numberPrefix;
        return new HttpHelper().get(url);
    }
}
