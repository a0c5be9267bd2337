/*
 * Broadcast receiver that routes calling broadcasts into VHuaCallingService. State, failure and
 * timeout actions either update the service's call state or, for callType 5 or 6, forward a result
 * code through BroadcastSender. Other actions handle the peer microphone notice, log mobile data
 * use, or switch between the floating window and a notification when the app goes to or leaves the
 * background. Unless a branch returns early, the registered CallActionListener then receives the
 * action and intent.
 */
package com.dorrerel.superphone.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.NotificationHelper;

class CallStateReceiver extends BroadcastReceiver {

    final VHuaCallingService service;

    CallStateReceiver(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before the listener is notified.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        AppLogs.logWarning("calling_debug", "calling broadcast action: " + action);
        if ("com.dorrerel.call.state.action".equals(action)) {
            int state = intent.getIntExtra("callState", -1);
            // vipStatus is overwritten on every state broadcast and falls back to 0 when the extra
            // is absent.
            service.vipStatus = intent.getIntExtra("check_vip", 0);
            // For callType 5, a final state only reports 201503 and skips the service's own state
            // handling and the listener.
            if (service.callType == 5 && service.isFinalState(state)) {
                BroadcastSender.sendCallState(201503);
                return;
            }
            service.onCallStateChanged(state);
            // For callType 6, state 3 also reports 201505, after the service has processed the
            // state.
            if (service.callType == 6 && 3 == state) {
                BroadcastSender.sendCallState(201505);
            }
        } else if ("com.dorrerel.call.fail.action".equals(action)) {
            // The received state is used only for the callType 6 check; the service itself is
            // always moved to state 0.
            int state = intent.getIntExtra("callState", -1);
            if (service.callType == 5) {
                BroadcastSender.sendCallState(201503);
                return;
            }
            service.onCallStateChanged(0);
            if (service.callType == 6 && 3 == state) {
                BroadcastSender.sendCallState(201505);
            }
        } else if ("com.dorrerel.call.timeout.action".equals(action)) {
            int state = intent.getIntExtra("callState", -1);
            if (service.callType == 5) {
                BroadcastSender.sendCallState(201503);
                return;
            }
            // For callType 6, a timeout in a final state reports 201503 instead of aborting. Any
            // other timeout aborts the call.
            if (service.callType == 6 && service.isFinalState(state)) {
                BroadcastSender.sendCallState(201503);
                return;
            }
            service.abortCall();
        } else if ("com.dorrerel.net.change.action".equals(action)) {
            service.playStateSoundIfSilent();
        } else if ("com.dorrerel.call.activity.close.action".equals(action)) {
            service.stopSelf();
        } else if ("com.dorrerel.calling.voice.action".equals(action)) {
            boolean fromConnect = intent.getBooleanExtra("fromConnect", false);
            // The mic dialog is dismissed only when this broadcast did not come from connecting,
            // and the forbidden dialog appears only in that same case.
            if (!fromConnect && service.micDialog != null) {
                service.micDialog.dismiss();
            }
            // The peer is told the local microphone state in both cases.
            if (SipManager.getInstance().getPjsua().isMicEnabled()) {
                SipManager.getInstance().getPjsua().notifyPeerMicEnabled();
            } else {
                if (!fromConnect) {
                    service.showMicForbiddenDialog();
                }
                SipManager.getInstance().getPjsua().notifyPeerMicDisabled();
            }
        } else if ("com.dorrerel.receive.bytesviawwan.action".equals(action)) {
            AppLogs.logWarning("VHuaCallingService", "收到移动流量: " + intent.getIntExtra("bytes", 0));
        } else if ("com.dorrerel.start.backgroud.off.action".equals(action)) {
            // Going to the background suppresses the float window, drops the wake lock and shows
            // an ongoing notification. Its title is the nickname, or the phone number when the
            // nickname is empty.
            service.floatSuppressed = true;
            service.releaseWakeLock();
            service.removeFloatWindow();
            service.notification = NotificationHelper.showCallingNotification(context,
                    TextUtils.isEmpty(service.callRecord.nickname) ? service.callRecord.phone : service.callRecord.nickname,
                    service.isCalled);
            Drawable l_def = AppUtils.getDefaultHeadIcon();
            // The default head icon covers an empty URI, a failure and the loading phase. The
            // throwaway ImageView holds that placeholder so the listener can fall back to its
            // bitmap.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(150)).showImageForEmptyUri(l_def).showImageOnFail(l_def).showImageOnLoading(l_def).build();
            ImageView l_iv = new ImageView(context);
            // Loading is asynchronous; LogoImageLoadListener fills in the notification's logo when
            // loading ends.
            ImageLoader.getInstance().displayImage(service.callRecord.headPicUrl, l_iv, options, new LogoImageLoadListener(CallStateReceiver.this, context));
        } else if ("com.dorrerel.start.backgroud.on.action".equals(action)) {
            service.floatSuppressed = false;
            // By precedence, (state not 9 and an incoming call) or on hold releases the wake lock,
            // and anything else acquires it. Example: an incoming call in state 9 that is not on
            // hold acquires the lock.
            if (9 != service.lastStateCode && service.isCalled || service.onHold) {
                service.releaseWakeLock();
            } else {
                service.acquireWakeLock();
            }
            // The float window is shown only when no client is bound to the service.
            if (!service.bound) {
                service.showFloatWindow();
            }
            // Clearing the reference stops the duration tick and the logo listener from reposting
            // the notification.
            NotificationHelper.cancelNotification(context, 2015);
            service.notification = null;
        }
        // Early returns in the failure, timeout and callType 5 state branches skip this call.
        if (service.listener != null) {
            service.listener.onAction(action, intent);
        }
    }
}
