/*
 * Reports the device's active network through ConnectivityManager and TelephonyManager. It answers
 * whether a network exists or is connected, whether it is Wi-Fi, and gives a coarse numeric code
 * cached in networkType. computeNetworkType builds that code, refreshNetworkType stores it, and
 * hasNetworkTypeChanged compares a fresh code with the cached one, so the cache moves only when
 * one of those two runs. Mobile codes also depend on the "3g_state" preference from PrefsStore,
 * which counts as true when unset.
 */
package com.dorrerel.superphone.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

public class NetworkUtil {
    public static int networkType = 0; // 0 none, 1 wifi, 2-4 mobile, 5 other
    static int defaultNetworkType = -10;
    public static final Uri carriersUri = Uri.parse("content://telephony/carriers");
    public static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    
    public static boolean isWifiConnected(){
        return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
    }
    /**
     * Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI, or -1 when there is no
     * active network.
     */
    public static int getActiveNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) SuperphoneApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.getType();
        }
        return -1;
    }
    
    public static boolean isNetworkAvailable() {
      return isNetworkReady(false); 
    }
    /**
     * With requireConnected false, an available active network is enough; with true it must also
     * report isConnected and the CONNECTED state. No active network gives false either way.
     */
    public static boolean isNetworkReady(boolean requireConnected) {
        ConnectivityManager manager = (ConnectivityManager) SuperphoneApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (requireConnected) {
                return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static int refreshNetworkType() {
        networkType = computeNetworkType();
        return networkType;
    }

    /**
     * Returns true and updates the cache only when the fresh code differs; the stored code comes
     * from a second computeNetworkType call.
     */
    public static boolean hasNetworkTypeChanged() {
        int test = computeNetworkType();
        if (networkType == test)
            return false;
        else {
            networkType = computeNetworkType();
            return true;
        }
    }

    /**
     * Codes are 0 for no or unavailable network, 1 for Wi-Fi and 5 for any other non-mobile type.
     * While "3g_state" is true, mobile subtypes GPRS, EDGE, CDMA and UNKNOWN give 4 and the rest
     * give 2; when it is false, both give 3. An LTE link with the preference unset therefore gives
     * 2.
     */
    public static int computeNetworkType() {
        int result;
        ConnectivityManager manager = (ConnectivityManager) SuperphoneApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int netType = info.getSubtype();
                if (netType == TelephonyManager.NETWORK_TYPE_GPRS || netType == TelephonyManager.NETWORK_TYPE_EDGE
                        || netType == TelephonyManager.NETWORK_TYPE_CDMA || netType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    if (new PrefsStore(SuperphoneApplication.getAppContext()).getBooleanDefaultTrue("3g_state")) {
                        result = 4;
                    } else {
                        result = 3;
                    }
                } else {
                    if (new PrefsStore(SuperphoneApplication.getAppContext()).getBooleanDefaultTrue("3g_state")) {
                        result = 2;
                    } else {
                        result = 3;
                    }
                }
            } else {
                result = 5;
            }
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Returns the MAC string from WifiInfo, or an empty string when it is null or any call throws.
     */
    public static String getMacAddress2() {
        try {
            WifiManager wifiMgr = (WifiManager) SuperphoneApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String macAdd = wifiInfo.getMacAddress();
            if (macAdd != null) {
                return macAdd;
            }
        } catch (Exception e) {
        }

        return "";
    }
    
    /**
     * True only for a connected active mobile network whose TelephonyManager type is not one that
     * is3GNetwork accepts.
     */
    public static boolean is2GMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (!is3GNetwork(context)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Classifies by TelephonyManager.getNetworkType, not the NetworkInfo subtype. 1xRTT, CDMA,
     * EDGE, GPRS, IDEN, GSM and UNKNOWN count as false, and every other value, including any type
     * not listed, counts as true.
     */
    private static boolean is3GNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return false;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return false;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return false;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return true;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return true;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return false;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return true;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return true;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return false;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return true;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return true;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            return false;
        case TelephonyManager.NETWORK_TYPE_GSM:
            return false;
        default:
            return true;
        }
    }
}
