/*
 * Builds and posts status-bar notifications from the application context: a download progress bar,
 * generic tappable notices using a shared custom layout with or without a delete callback, and a
 * missed-call notice that counts repeat calls and records itself in MissedCallNotifyStore. Each
 * method builds the Notification, fills a RemoteViews body and calls notify with an ID, so a later
 * call with the same ID replaces the earlier notice; cancelNotification removes one by ID. The
 * missed-call path uses the fixed ID 1000 and fires three broadcast actions carrying code 1000 and
 * the phone number.
 */
package com.dorrerel.superphone.common.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.database.MissedCallNotifyStore;
import com.dorrerel.superphone.dial.entity.ValueLabel;

/**
 * 通知栏显示信息工具
 */
public class NotificationUtils {

    /**
     * 更新下载时的进度条通知栏
     *
     * @param nid      通知栏的id
     * @param fileName 文件名称
     * @param progress 当前进度
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Notification showDownloadNotification(int nid, String fileName, int progress) {
        Notification notification = null;
        Context context = SuperphoneApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        //1.创建一个通知（图标、概要、时间）
        notification = new Notification(
                R.drawable.dorrerel_download_icon, "开始下载", when);
        // Plain assignment leaves FLAG_ONGOING_EVENT as the only flag, so the user cannot swipe
        // the progress notice away; it stays until cancelled by ID.
        notification.flags = Notification.FLAG_ONGOING_EVENT; //在"正在运行"栏目中列出
        //2.定制内容显示
        RemoteViews contentView = new RemoteViews(SuperphoneApplication.getAppContext().getPackageName(), R.layout.notification_progressbar);

        contentView.setTextViewText(R.id.tv_title, "example.apk");
        //设置显示的进度条
        contentView.setProgressBar(R.id.pb_notifiy_progress, 100, progress, false);
        //最终显示给用户的数字进度
        contentView.setTextViewText(R.id.tv_progress_text, progress + "%");

        //3.把contentView放入到通知栏中
        notification.contentView = contentView;
        // Progress is updated by calling again with the same nid; each call rebuilds the whole
        // notification and replaces the previous one.
        notificationManager.notify(nid, notification);
        return notification;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showRemoteNotification(int nid, String title, String text, Intent intent) {
        Notification notification = null;
        Context context = SuperphoneApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = null;
        // Flags 0 means that if a matching PendingIntent already exists, the system keeps it with
        // its earlier extras instead of taking this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(SuperphoneApplication.getAppContext(), 0,
                intent, 0);
        builder = new Notification.Builder(SuperphoneApplication.getInstance())
                .setSmallIcon(R.drawable.ic_on_going_notif_ticker_image)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        RemoteViews rv = new RemoteViews(SuperphoneApplication.getAppContext().getPackageName(), R.layout.notification_remote);
        rv.setImageViewResource(R.id.misscall_logo, R.drawable.message_icon_large);
        rv.setTextViewText(R.id.misscall_title, title);
        rv.setTextViewText(R.id.misscall_context, text);

        // The layout's message and call buttons are wired only by showMissedCallNotification, so
        // they are hidden here.
        rv.setViewVisibility(R.id.notification_message, View.GONE);
        rv.setViewVisibility(R.id.notification_call, View.GONE);

        notification = builder.setContent(rv).build();
        notification.contentView = rv;

        // FLAG_AUTO_CANCEL is OR-ed in so a tap dismisses the notice, and DEFAULT_ALL turns on the
        // default sound, vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(nid, notification);
    }

    /**
     * @param deleteintent 删除通知栏的intent
     * @param defaults     默认效果
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showNotificationWithDelete(int nid, String title, String text,
                                                  Intent intent, Intent deleteintent, int defaults) {
        Notification notification = null;
        Context context = SuperphoneApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = null;
        // Unlike showRemoteNotification, FLAG_UPDATE_CURRENT lets a repeat call refresh the extras
        // of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(SuperphoneApplication.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new Notification.Builder(SuperphoneApplication.getInstance())
                .setSmallIcon(R.drawable.ic_on_going_notif_ticker_image)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteintent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);

        RemoteViews rv = new RemoteViews(SuperphoneApplication.getAppContext().getPackageName(), R.layout.notification_remote);
        rv.setImageViewResource(R.id.misscall_logo, R.drawable.message_icon_large);
        rv.setTextViewText(R.id.misscall_title, title);
        rv.setTextViewText(R.id.misscall_context, text);

        rv.setViewVisibility(R.id.notification_message, View.GONE);
        rv.setViewVisibility(R.id.notification_call, View.GONE);

        notification = builder.setContent(rv).build();
        notification.contentView = rv;

        // Assignment replaces all flags with FLAG_AUTO_CANCEL, and defaults is set again from the
        // argument so sound, vibration and lights follow the caller's choice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.defaults = defaults;
        notificationManager.notify(nid, notification);
    }

    public static void cancelNotification(int nid) {
        // Exceptions, such as an unavailable notification service, are printed and swallowed here
        // instead of reaching the caller.
        try {
            NotificationManager notificationManager = (NotificationManager)
                    SuperphoneApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(nid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showMissedCallNotification(String title, String text, Intent intent, String phone, boolean isRing) {
        // All missed calls share ID 1000, so each new one replaces the previous notice instead of
        // stacking.
        int nid = 1000;
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager)
                SuperphoneApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is read before this call is recorded at the end of the method, hence the +1:
        // when countMissedCalls returns 2, the title becomes "3个未接来电".
        int count = MissedCallNotifyStore.countMissedCalls(phone);
        if (count > 0) {
            title = (count + 1) + "个未接来电";
        }

        long when = System.currentTimeMillis();

        Notification.Builder builder = null;
        // putExtra changes the caller's intent in place, adding code 1000 and the phone number for
        // the activity that the tap opens.
        PendingIntent pendingIntent = PendingIntent.getActivity(SuperphoneApplication.getInstance(), 0,
                intent.putExtra("code", 1000).putExtra("phone", phone), PendingIntent.FLAG_UPDATE_CURRENT);
        // isRing chooses between full defaults and lights plus vibration with no default sound.
        builder = new Notification.Builder(SuperphoneApplication.getInstance())
                .setSmallIcon(R.drawable.ic_misscall_notif_ticker_image)
                .setTicker(title)
                .setWhen(when)
                .setAutoCancel(true)
                .setDefaults(isRing ? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), 1,
                        new Intent("com.dorrerel.misscalldelete.action").putExtra("code", 1000)
                                .putExtra("phone", phone), PendingIntent.FLAG_UPDATE_CURRENT));

        RemoteViews rv = new RemoteViews(SuperphoneApplication.getAppContext().getPackageName(), R.layout.notification_remote);
        rv.setTextViewText(R.id.misscall_title, title);
        rv.setTextViewText(R.id.misscall_context, text);

        // Below ICE_CREAM_SANDWICH the message and call buttons are hidden; otherwise each sends
        // its own broadcast action carrying code 1000 and the phone number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rv.setViewVisibility(R.id.notification_message, View.GONE);
            rv.setViewVisibility(R.id.notification_call, View.GONE);
        } else {
            // Request codes 0 to 3 differ across the content, delete, message and call
            // PendingIntents, and each broadcast has its own action, so none overwrites another
            // under FLAG_UPDATE_CURRENT.
            final int messageRequest = 2;
            PendingIntent messageIntent = PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), messageRequest,
                    new Intent("com.dorrerel.misscallmessage.action")
                            .putExtra("code", 1000)
                            .putExtra("phone", phone),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.notification_message, messageIntent);

            final int callRequest = 3;
            PendingIntent callIntent = PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), callRequest,
                    new Intent("com.dorrerel.misscallcall.action")
                            .putExtra("code", 1000)
                            .putExtra("phone", phone),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.notification_call, callIntent);

        }

        notification = builder.setContent(rv).build();
        notificationManager.notify(nid, notification);

        // Recording only after the count above keeps this call out of its own count; the stored
        // entry pairs the notification ID with the phone number.
        ValueLabel value = new ValueLabel();
        value.setValue(nid);
        value.setLabel(phone);
        MissedCallNotifyStore.addMissedCall(value);
    }
}
