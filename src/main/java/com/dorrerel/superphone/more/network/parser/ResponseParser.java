/*
 * Reads JSON replies from the user profile endpoints; each reply carries an errno field that must
 * be 0 for its data to count. Malformed JSON, a missing errno or a nonzero errno leave each
 * method's default: false, an array of two nulls, or a null user. parseUserInfo also writes two
 * values into preferences as a side effect.
 */
package com.dorrerel.superphone.more.network.parser;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.more.entity.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ResponseParser 
 * @Description: 解析类
 */
public class ResponseParser {

    /**
     * True only for errno 0. A non-integer errno is caught and gives false.
     */
    public boolean parseSuccess(String content) {
        boolean success = false;
        JSONObject json = JsonUtils.parseJsonObject(content, false);
        if (json != null && json.has("errno")) {
            try {
                if (json.getInt("errno") == 0) {
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public String[] parseImageUrls(String content) {
        // The array always has two slots, small image first and large second. If imageurl is
        // present but imageurl_large is missing, only slot 0 is filled before the exception is
        // caught.
        String[] imageUrls = new String[2];
        JSONObject json = JsonUtils.parseJsonObject(content, false);
        if (json != null && json.has("errno")) {
            try {
                if (json.getInt("errno") == 0) {
                    JSONObject jsonData = json.getJSONObject("data");
                    imageUrls[0] = jsonData.getString("imageurl");
                    imageUrls[1] = jsonData.getString("imageurl_large");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageUrls;
    }

    public UserInfo parseUserInfo(String content) {
        UserInfo user = null;
        JSONObject json = JsonUtils.parseJsonObject(content, false);
        // Every getString below throws on a missing key, and the empty catch turns that into a
        // null result. Fields read with optInt default to 0 instead.
        if (json != null && json.has("errno")) {
            try {
                if (json.getInt("errno") == 0) {
                    PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                    JSONObject jsonData = json.getJSONObject("data");
                    int id = jsonData.getInt("userid");
                    String usermobile = jsonData.getString("username");
                    String country = jsonData.getString("country");
                    String mobile = jsonData.getString("mobile");
                    String nickname = jsonData.getString("name");
                    String sex = jsonData.getString("sex");
                    String birthdate = jsonData.getString("birthday");
                    String imageurl = jsonData.getString("imageurl");
                    String imageurlLarge = jsonData.getString("imageurl_large");
                    String useragent = jsonData.getString("sign");
                    String email = jsonData.getString("email");
                    String qq = jsonData.getString("qq");
                    String addressProvince = jsonData.getString("province");
                    String addressCity = jsonData.getString("city");
                    String privilegeLogoUrl = jsonData.getString("privileg_logo_url");
                    String totalSaveMoney = jsonData.getString("totalsavemoney");
                    int is_show_num = jsonData.optInt("is_show_num", 0);
                    String callbackmobile = jsonData.getString("callback_mobile");
                    int game = jsonData.optInt("game", 0);
                    int daycheckin = jsonData.optInt("daycheckin", 0);
                    int recharges = jsonData.optInt("recharges", 0);
                    int cost = jsonData.optInt("cost", 0);
                    String areaCode = jsonData.getString("areaCode");
                    String is_display_privilege = jsonData.getString("is_display_privilege");
                    // These preference writes happen before the remaining required keys are read.
                    // A reply lacking updated therefore still stores them, even though the method
                    // then returns null.
                    prefs.putString("is_display_privilege", is_display_privilege);
                    prefs.putString("areac_ode", jsonData.getString("areaCode"));
                    int is_lunar = jsonData.optInt("islunar", 0);
                    SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String updateTime = jsonData.getString("updated");
                    // A value of null, or the text "null", is blanked before parsing.
                    if (updateTime == null || updateTime.equalsIgnoreCase("null")) {
                        updateTime = "";
                    }
                    // Parsing and reformatting with the same pattern rewrites the time in
                    // zero-padded yyyy-MM-dd HH:mm:ss form. An empty or unparseable value ends as
                    // an empty string.
                    try {
                        updateTime = newFormat.format(newFormat.parse(updateTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        updateTime = "";
                    }

                    // The user is built with 0 in several numeric slots, is_lunar as text, and the
                    // background id read from the preference currentKeyBordBackGround. The
                    // show-number flag, callback mobile and area code are set afterwards through
                    // setters.
                    user = new UserInfo(0, id, usermobile, country, mobile, nickname, sex,
                            birthdate, imageurl, imageurlLarge, "", useragent, email, qq,
                            addressProvince, addressCity, updateTime, 0, is_lunar + "", 0,
                            "", prefs.getInt("currentKeyBordBackGround") + "", privilegeLogoUrl, totalSaveMoney,
                            recharges, cost, game, daycheckin, null);
                    user.setIsShowNum(is_show_num);
                    user.setCallbackMobile(callbackmobile);
                    user.setAreaCode(areaCode);
                }
            } catch (JSONException e) {
            }
        }
        return user;
    }
}
