package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 权限检查
 */
public class PermissionUtils {

    /**
     * True when the user allows this app's notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
