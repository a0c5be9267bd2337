/*
 * Static shortcuts to stored user values: one-touch numbers come from a UserStore, while user id,
 * username, country code, password and the upload-contacts flag are read by key from PrefsStore.
 */
package com.dorrerel.superphone.more.share;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

public class UserSession {

    /**
     * Both stores are built once, when the class is first initialized, from whatever getAppContext
     * returns then, and every call shares them.
     */
    private static UserStore oneTouchDao = new UserStore(SuperphoneApplication.getAppContext());
    private static PrefsStore preferences = new PrefsStore(SuperphoneApplication.getAppContext());

    /**
     * Returns null when the slot's number is empty; otherwise it fetches the slot again and
     * returns that second result.
     */
    public static OneTouchNumber getOneTouchNumber(int key) {
        String number = oneTouchDao.getOneTouchNumber(key).getNumber();
        if (StringUtils.isEmpty(number)) {
            return null;
        } else {
            return oneTouchDao.getOneTouchNumber(key);
        }
    }


    public static boolean isUploadContactsEnabled() {
        return preferences.getBooleanOrDefault("upload_contacts_flag", true);
    }

    public static String getUserId() {
        return preferences.getString("userid");
    }

    public static String getUsername() {
        return preferences.getString("username");
    }

    public static String getCountryCode() {
        return preferences.getString("countryCode");
    }

    public static String getPassword() {
        return preferences.getString("password");
    }

}
