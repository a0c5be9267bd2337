/*
 * Builds and caches two device identifiers in public static fields: the telephony device ID, and a
 * CryptoUtil.md5 digest of that ID joined with the Settings.Secure ANDROID_ID. Each is computed
 * from the application context on its first call and then returned unchanged for the life of the
 * process.
 */
package com.dorrerel.superphone.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.app.SuperphoneApplication;

public class DeviceUtils {

    public static String deviceId = null;
    public static String hashedDeviceId = null;

    public static String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }

        TelephonyManager telephonyManager = (TelephonyManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        deviceId = telephonyManager.getDeviceId();

        // A null ID is stored as an empty string so the cache check above succeeds and the
        // telephony service is not asked again.
        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    public static String getHashedDeviceId() {
        if (hashedDeviceId != null) {
            return hashedDeviceId;
        }

        Context context = SuperphoneApplication.getAppContext();

        ContentResolver resolver = context.getContentResolver();
        String androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        String buffer = getDeviceId();

        if (androidId != null) {
            buffer += androidId;
        }

        hashedDeviceId = CryptoUtil.md5(buffer);
        return hashedDeviceId;
    }
}
