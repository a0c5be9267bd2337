/*
 * A self-rescheduling tick on the service's main handler. Each second it formats the time elapsed
 * since the call's accept time and writes it to the floating tip view. When the ongoing
 * notification exists, it also writes the time there and reposts the notification under id 2015.
 */
package com.dorrerel.superphone.common.service;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.NotificationHelper;

class CallDurationRunnable implements Runnable {

    final VHuaCallingService service;

    CallDurationRunnable(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The formatter is created lazily on the first tick and then reused.
        if (service.callDuration == null) {
            service.callDuration = new DateUtil();
        }
        service.displayText = service.callDuration.formatDuration(Long.parseLong(service.callRecord.accepttime));

        service.tipTextView.setText(service.getString(R.string.format_vhua_calling_float_view_tip_text, service.displayText));
        if (service.notification != null) {
            service.notification.contentView.setTextViewText(R.id.contentText, service.displayText);
            NotificationHelper.getNotificationManager(service).notify(2015, service.notification);
        }
        // The runnable re-posts itself, so the loop runs until this runnable is removed from
        // mainHandler.
        VHuaCallingService.mainHandler.postDelayed(this, 1000L);
    }
}
