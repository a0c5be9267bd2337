/*
 * Posts and cancels two fixed-ID ongoing notifications through the system NotificationManager: a
 * general notice under ID 2014 whose tap starts a service, and a call-in-progress notice under ID
 * 2015 whose tap reopens CallingClientActivity. Each show method fills a custom RemoteViews body,
 * attaches a PendingIntent from one of the private factories and notifies under its ID, so calling
 * it again replaces the existing notice rather than adding one. cancelOngoingNotification and
 * cancelNotification remove notices by ID.
 */
package com.dorrerel.superphone.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.service.VHuaOnGoingNotificationPendingService;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;

public class NotificationHelper {

    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm;
    }

    public static void showOngoingNotification(Context context) {
        Notification notification = null;
        RemoteViews rvContent = new RemoteViews(context.getPackageName(),
                R.layout.ongoing_notification_layout);
        rvContent.setTextViewText(R.id.titleText, context.getString(R.string.ongoing_notification_title));
        rvContent.setTextViewText(R.id.contentText, context.getString(R.string.ongoing_notification_text));

        // setOngoing(true) with setAutoCancel(false) keeps the notice until it is cancelled by ID,
        // and setWhen(0) sets its timestamp to 0 rather than the posting time.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_on_going_notif_ticker_image)
                .setContentText(context.getString(R.string.ongoing_notification_text))
                .setContentTitle(context.getString(R.string.ongoing_notification_title))
                .setContentIntent(getOngoingPendingIntent(context))
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(false)
                .setWhen(0)
                .setContent(rvContent);
        notification = notificationBuilder.build();

        // ID 2014 must match the one cancelled in cancelOngoingNotification.
        NotificationHelper.getNotificationManager(context).notify(2014,
                notification);
    }

    public static void cancelOngoingNotification(Context context) {
        NotificationHelper.getNotificationManager(context).cancel(2014);
    }

    private static PendingIntent getOngoingPendingIntent(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT means re-creating this PendingIntent reuses the
        // existing one and refreshes its intent.
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, VHuaOnGoingNotificationPendingService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private static PendingIntent getCallingPendingIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the notification outside any
        // existing task, and the two boolean extras tell it that it was opened from the
        // notification.
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                new Intent(context, CallingClientActivity.class)
                        .putExtra("return_from_notification_flag", true)
                        .putExtra("return_flag", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    public static Notification showCallingNotification(Context context, String title, boolean isCallIn) {
        RemoteViews rvContent = new RemoteViews(context.getPackageName(),
                R.layout.vhua_calling_notification_layout);
        // The caller's title is substituted into a format string, and the formatted text serves as
        // title, ticker and content text; isCallIn picks between the incoming and the outgoing
        // body string.
        title = context.getString(R.string.format_vhua_calling_notification_title, title);
        rvContent.setTextViewText(R.id.titleText, title);
        rvContent.setTextViewText(R.id.contentText, context.getString(isCallIn ? R.string.vhua_calling_notification_called_content :
                R.string.vhua_calling_notification_calling_content));

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentText(title)
                .setTicker(title)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.status_bar_logo)
                .setContentIntent(getCallingPendingIntent(context))
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(false)
                .setWhen(0)
                .setContent(rvContent);
        Notification notification = notificationBuilder.build();

        NotificationHelper.getNotificationManager(context).notify(2015,
                notification);
        // The notification is posted on every API level but only returned to the caller on
        // HONEYCOMB or later; older levels get null.
        if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT) {
            return null;
        } else {
            return notification;
        }
    }

    public static void cancelNotification(Context context, int notification_id) {
        NotificationHelper.getNotificationManager(context).cancel(notification_id);
    }
}
