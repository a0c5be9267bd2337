/*
 * Checks digit strings against domestic mobile prefixes and rewrites dialled numbers into a full
 * form prefixed with the user's country code.
 */
package com.dorrerel.superphone.common.util;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.share.UserSession;

public class PhoneNumberUtils {
    public static boolean isMobileNumber(String phone, boolean isStrict) {
        boolean isMobile = false;
        if (phone == null || "".equals(phone)) {
            return isMobile;
        }

        // 先判断是不是一个有效数字
        if (!isNumeric(phone)) {
            return isMobile;
        }

        // Only the 13, 14, 15 and 18 prefixes count; strict mode also needs at least 11 digits, so
        // "138" passes only when isStrict is false.
        if (phone.startsWith("13") || phone.startsWith("15")
                || phone.startsWith("18") || phone.startsWith("14")) {
            if (isStrict) { // 严格判断
                if (phone.length() >= 11) {
                    isMobile = true;
                }
            } else {
                isMobile = true;
            }

        }
        return isMobile;
    }


    public static Boolean isNumeric(Object val) {
        // Because empty strings are rejected first, the \d* pattern in effect needs one or more
        // digits; "+86" or "138-1" return false.
        return val == null || val.toString().equals("") ? Boolean.valueOf(false)
                : (val.toString() == null || "".equals(val.toString()) ? Boolean.valueOf(false)
                : Boolean.valueOf(val.toString().matches("\\d*")));
    }

    /**
     * 电话号码清洗
     */
    public static String normalizePhoneNumber(String phone, boolean useHomeAreaCode) {
        String number = phone;
        String countryCode = UserSession.getCountryCode();
        // Every non-digit is dropped first, so "+86 138 1234 5678" becomes "8613812345678"; phone
        // must not be null.
        number = number.replaceAll("[^0-9]", "");

        if (number.startsWith("00")) {
            // 已带国际前缀
            return number;

        } else {
            // Short local numbers in China get the stored home area code without its leading 0:
            // with the default "0755", "12345678" becomes "008675512345678".
            if (useHomeAreaCode && "0086".equals(countryCode)
                    && !number.startsWith("0") && number.length() >= 3 && number.length() <= 8) {

                PrefsStore mPrefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
                // 本地号码
                String homeAreaCode = mPrefsStore.getStringOrDefault("areac_ode", "0755");
                homeAreaCode = homeAreaCode.substring(1);
                number = "0086" + homeAreaCode + number;
            } else if (!"0086".equals(countryCode) && PhoneNumberUtils.isMobileNumber(number, true)) {
                number = "0086" + number;

            } else if (number.startsWith(countryCode.replace("00", ""))) {
                // 以国家码（不含00）开头
                number = "00" + number;

            } else if (number.startsWith(countryCode.substring(1))) {
                // 以国家码去掉首位0开头
                number = "0" + number;

            } else if (number.startsWith("0")) {
                // 类似于 0551 时，将0替换为国家码
                number = countryCode + number.substring(1);

            } else {
                // 剩下的都当作全号处理
                number = countryCode + number;
            }
        }
        return number;
    }

}
