/*
 * Drives an audio call as an Android service. onStartCommand builds a PtopCallRecordsInfo and
 * registers a broadcast receiver. It then either rings for an incoming call or places an outgoing
 * P2P or VoIP call through SipManager. Numeric state codes then flow into onCallStateChanged,
 * which plays notice sounds, toggles the proximity wake lock, posts runnables on the shared static
 * mainHandler and may switch to another call route. A bound client controls the call through the
 * public methods; while unbound, a floating overlay window is shown instead. hangUp,
 * onCallRejected and finishCall save the record and stop the service, and onDestroy tears down the
 * receiver, overlay, wake lock and pending posts.
 */
package com.dorrerel.superphone.common.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.milenex.audio.SipManager;
import com.milenex.entity.ServerGkInfo;
import com.milenex.net.ServerConfigUpdater;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.CallNoticePlayer;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.NotificationHelper;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.database.InvitationCounter;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.FriendLookupTask;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.task.MemberTask;

import java.util.Map;

public class VHuaCallingService extends Service implements MapCallback {

    /**
     * Shared by every runnable this service posts (timeouts, countdown, duration, close). hangUp,
     * abortCall and onDestroy clear it wholesale with removeCallbacksAndMessages(null), so any
     * post made before those calls is dropped.
     */
    static final Handler mainHandler = new Handler();

    /**
     * -1 until onStartCommand reads the "call_type" extra. Values used here: 1, 5 and 6 place a
     * P2P call, 2 places a VoIP call, and 4 is set when the call is handed to the system dialer.
     */
    int callType = -1;

    /**
     * -1 means not yet known and suppresses fallbackCall in the not-online path.
     * onCallStateChanged(0) sets it to 1 for a VIP privilege or to 0 otherwise; fallbackCall also
     * recognises 2.
     */
    int vipStatus = -1;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    TextView tipTextView;
    private View animView;
    boolean isCalled;

    PtopCallRecordsInfo callRecord;
    DateUtil callDuration;
    CallActionListener listener;

    String displayText;
    Notification notification;

    CustomizeDialog micDialog;

    private FriendLookupTask friendSearchTask;

    private CountdownRunnable stateRunnable;

    private PowerManager.WakeLock proximityWakeLock;

    private final IBinder binder = new LocalBinder(this);
    /**
     * Updated only by state codes that set stateChain in onCallStateChanged. Mute and speaker
     * toggles (72–75) leave it holding the last call-flow code.
     */
    int lastStateCode = -1;

    /**
     * When true, onUnbind does not bring the floating window back.
     */
    boolean floatSuppressed = false;

    boolean bound = false;

    private boolean speakerEnabled = false;
    private boolean muteEnabled = false;
    boolean onHold = false;
    private boolean handsFreeEnabled = false;

    private boolean autoRecord = false;

    private AsyncTaskBase<Void, DorrerelFriend> friendQueryCallback = new FriendSyncTask(
            this);

    private BroadcastReceiver stateReceiver = new CallStateReceiver(this);
    private Runnable timeoutRunnable = new ReconnectRunnable(this);

    private Runnable acceptedRunnable = new CallDurationRunnable(this);

    /**
     * Builds the overlay view and proximity wake lock once per service instance, before any start
     * command arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initFloatView();
        initWakeLock();
    }

    /**
     * Normalises the number before dialing and ends any existing SIP session first, so a switch
     * from P2P to VoIP reuses the same record. setOnHold reapplies the current speaker and
     * wake-lock state to the new call.
     */
    private void startVoipCall() {
        String phone = PhoneNumberUtils.normalizePhoneNumber(
                callRecord.phone, true);

        callRecord.calltype = "voip";

        SipManager.getInstance().hangUp();
        SipManager.getInstance().placeCall(phone);
        setOnHold(onHold);

    }

    /**
     * Dials the peer's user id rather than the phone number. NumberQueryTask is given this
     * service, a MapCallback; onData copies a non-empty "result" into callRecord.address.
     */
    private void startP2pCall() {

        NumberQueryTask task = new NumberQueryTask(this);
        task.execute(new String[] { callRecord.phone });
        callRecord.calltype = "p2p";
        SipManager.getInstance().hangUp();
        SipManager.getInstance().placeCall(callRecord.userid);
        setOnHold(onHold);
        MobclickAgent.onEvent(this, "Dail_Records_FreeCall");
    }

    /**
     * Returns START_NOT_STICKY on the handled paths, so the system does not restart the call after
     * killing the process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogs.logWarning("VHuaCallingService", "onStartCommand");

        // A null intent carries no call parameters, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // A hangup command ends the current call and does not start a new one.
        if ("command_hangup".equals(intent.getStringExtra("command"))) {
            hangUp();
            return START_NOT_STICKY;
        }

        String phone = intent.getStringExtra("phone");
        if (phone == null) {
            AppLogs.logWarning("VHuaCallingService", "通话参数错误");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        String callId = intent.getStringExtra("call_id");
        // Falls back to the current time in milliseconds as the call id, for example
        // "1700000000000".
        if (TextUtils.isEmpty(callId)) {
            callId = System.currentTimeMillis() + "";
        }
        String userId = intent.getStringExtra("user_id");
        isCalled = intent.getBooleanExtra("isCalled", false);

        initCallRecord(userId, callId, phone, isCalled);

        // Reset before the new call so handleCallStats compares thresholds against this call's
        // duration only.
        DateUtil.elapsedSeconds = 0;

        // Registered before any call is placed, so state broadcasts for this call are received.
        registerCallReceiver();

        callType = intent.getIntExtra("call_type", -1);
        // Sets the record's calltype label. Type 6 is not listed and keeps the "p2p" default from
        // initCallRecord.
        switch (callType) {
            case 1:
                callRecord.calltype = "p2p";
                break;
            case 2:
                callRecord.calltype = "voip";
                break;
            case 5:
                callRecord.calltype = "p2p";
                break;
        }

        IntentLauncher.openCallingFromService(this, callRecord);

        // An incoming call rings and arms a 60-second StateCheckRunnable. Unlike the ringing
        // timeout, that runnable is not kept in a field and is cleared only by
        // removeCallbacksAndMessages(null).
        if (isCalled) {
            DialUtil.playRingtone(this);
            startTimeoutTimer();
            queryFriendInfo(userId, phone, null);

            boolean isExist = FriendListHelper.markFriendOnline(Long
                    .parseLong(callRecord.userid));
            if (!isExist) {
                BroadcastSender.sendContactListType(1);
                BroadcastSender.sendFriendListType(1);
                Intent action = new Intent("com.dorrerel.p2p.recorddetail.action");
                action.putExtra("type", 1);
                SuperphoneApplication.getAppContext().sendBroadcast(action);
            }
        } else {
            // Cleared so that a not-online code skips fallbackCall until code 0 has determined the
            // VIP status. Types outside 1, 2, 5 and 6 place no call here.
            vipStatus = -1;
            acquireWakeLock();

            callType = intent.getIntExtra("call_type", -1);
            switch (callType) {
                case 1:
                    startP2pCall();
                    break;
                case 2:
                    startVoipCall();
                    break;
                case 5:
                    startP2pCall();
                    break;
                case 6:
                    startP2pCall();
                    break;
            }
            queryFriendInfo(userId, phone, null);
        }

        return START_NOT_STICKY;
    }

    /**
     * Cancels any earlier lookup before starting a new one, so only one FriendLookupTask delivers
     * to friendQueryCallback.
     */
    private void queryFriendInfo(String userId, String callId, String phone) {

        cancelFriendQuery();

        friendSearchTask = new FriendLookupTask();
        friendSearchTask.setCallback(friendQueryCallback);
        friendSearchTask.execute(new String[] { userId, callId, phone });
    }

    private void cancelFriendQuery() {
        if (friendSearchTask != null) {
            friendSearchTask.cancel(true);
            friendSearchTask = null;
        }
    }

    private void startTimeoutTimer() {
        mainHandler.postDelayed(new StateCheckRunnable(this), 60000);
    }

    /**
     * Answers the pending incoming call with 408 (Request Timeout) and stops ringing. A call never
     * accepted is recorded as "miss" before the record is saved and the service stops.
     */
    final void finishCall() {
        SipManager.getInstance().sendResponse(408);
        DialUtil.stopRinging(this);

        if (callRecord.accepttime == null) {
            callRecord.status = "miss";
        }

        callRecord.endtime = System.currentTimeMillis() + "";
        SipManager.getInstance().hangUp();

        saveCallRecord();

        stopSelf();
    }

    /**
     * On failure the lock stays null, and acquireWakeLock and releaseWakeLock then do nothing.
     */
    private void initWakeLock() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            proximityWakeLock = pm.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "initProximityWakeLock");
        } catch (Exception e) {
            AppLogs.logWarning("VHuaCallingService", "Init proximity wakelock failed.");
        }
    }

    /**
     * The isHeld checks keep acquire and release paired, since releasing a lock that is not held
     * throws.
     */
    final void acquireWakeLock() {
        if (proximityWakeLock != null) {
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock() {
        if (proximityWakeLock != null) {
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        }
    }

    /**
     * The overlay is full width, anchored top-left and not focusable, so touches outside it still
     * reach the app below. Tapping it goes to CallButtonClickListener.
     */
    private void initFloatView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        floatView = LayoutInflater.from(this).inflate(
                R.layout.vhua_calling_float_window, null);
        floatView.setOnClickListener(new CallButtonClickListener(this));

        tipTextView = (TextView) floatView
                .findViewById(R.id.callingTipTextView);
        animView = floatView.findViewById(R.id.animView);
    }

    /**
     * The accepted flag is the isCalled value, so an incoming call starts as "accepted" and an
     * outgoing one as "callout". With no user id the friend is looked up by phone. A matching
     * friend's id then overwrites callRecord.userid, and contact and friend together supply avatar
     * and display name.
     */
    private void initCallRecord(String userId, String callId, String phone,
            boolean accepted) {
        callRecord = new PtopCallRecordsInfo();
        callRecord.userid = userId;
        callRecord.callid = callId;
        callRecord.phone = phone;
        callRecord.status = accepted ? "accepted" : "callout";
        callRecord.mediatype = "audio";

        ContactInfo contact = ContactCacheUtils
                .findContactByNormalizedPhone(phone);

        FriendDao friendDb = new FriendDao(DatabaseManager.getInstance()
                .getDatabase(UserSession.getUsername()), this);
        DorrerelFriend friend;
        if (TextUtils.isEmpty(userId)) {
            friend = friendDb.findByPhone(phone);
        } else {
            friend = friendDb.findByUserId(userId);
        }

        callRecord.headPicUrl = AppUtils
                .getContactAvatarUrl(contact, friend);
        callRecord.nickname = AppUtils.getContactDisplayName(
                contact, friend);
        if (contact != null) {
            callRecord.phoneContactID = contact.contactId;
            callRecord.key = contact.getContactKey();
        }
        if (friend != null) {
            callRecord.userid = friend.userId + "";
        }

        callRecord.starttime = System.currentTimeMillis() + "";
        callRecord.calltype = "p2p";
    }

    private void playStateSound() {
        CallNoticePlayer.playCallNotice(R.raw.call_state_change, false);
    }

    /**
     * Covers call state, network state, failure, timeout, activity close, voice and background
     * on/off broadcasts; all go to stateReceiver.
     */
    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.call.state.action");
        filter.addAction("com.dorrerel.call.net.state.action");
        filter.addAction("com.dorrerel.call.fail.action");
        filter.addAction("com.dorrerel.call.timeout.action");
        filter.addAction("com.dorrerel.net.change.action");
        filter.addAction("com.dorrerel.call.activity.close.action");
        filter.addAction("com.dorrerel.calling.voice.action");
        filter.addAction("com.dorrerel.receive.bytesviawwan.action");
        filter.addAction("com.dorrerel.start.backgroud.off.action");
        filter.addAction("com.dorrerel.start.backgroud.on.action");

        registerReceiver(stateReceiver, filter);
    }

    /**
     * Throws if the receiver was never registered, which is why onDestroy wraps the call.
     */
    private void unregisterCallReceiver() {
        unregisterReceiver(stateReceiver);
    }

    /**
     * True only for 0, 2, 3, 4, 11 and 12, the same group that onCallStateChanged sends down the
     * not-online path.
     */
    boolean isFinalState(int stateCode) {
        return stateCode == 0 || 11 == stateCode || 12 == stateCode
                || 4 == stateCode || 2 == stateCode || 3 == stateCode;

    }

    /**
     * Maps one state code to sounds, wake-lock changes, timers and fallbacks. For example, code 2
     * after code 0 set vipStatus to 0: the no_online notice plays, no countdown is posted, and
     * fallbackCall(2) runs. Codes that set stateChain are remembered in lastStateCode.
     */
    final void onCallStateChanged(int stateCode) {

        boolean stateChain = false;

        AppLogs.logWarning("VHuaCallingService", "state code: " + stateCode);

        switch (stateCode) {
            // Resolves VIP status from the stored privilege, then falls through into the
            // not-online handling below.
            case 0: {
                MemberPrivilege memberPrivilege = new MemberPrivilegeStore(
                        SuperphoneApplication.getAppContext())
                        .loadPrivilege(UserSession.getUserId());
                if (memberPrivilege != null
                        && "1".equals(memberPrivilege.getVip())) {
                    vipStatus = 1;
                } else {
                    vipStatus = 0;
                }
            }
                // 继续按对方不在线处理
            case 2:
            case 3:
            case 4:
            case 11:
            case 12:
                stateChain = true;
                CallNoticePlayer.playCallNotice(R.raw.no_online, false);
                releaseWakeLock();
                // A VIP gets the countdown, and any known status (0 or 1) tries fallbackCall. With
                // vipStatus still -1, for example after abortCall on an outgoing call that never
                // saw code 0, only the sound and wake-lock release happen.
                if (vipStatus == 1) {
                    postStateUpdate(5);
                }
                if (vipStatus != -1) {
                    fallbackCall(stateCode);
                }
                break;
            // Recorded as the last state with no other effect.
            case 1:
            case 101:
                stateChain = true;
                break;
            case 5:
            case 6:
            case 607:
                // 被叫方忙
                stateChain = true;
                CallNoticePlayer.playCallNotice(R.raw.call_busy, false);
                releaseWakeLock();
                postStateUpdate(5);
                break;
            case 7:
                // 通话正在振铃
                stateChain = true;
                // P2P ringing arms a 65-second reconnect timeout, VoIP ringing a 50-second one.
                // Both use the same timeoutRunnable, which recallP2p and recallVoip remove.
                setOnHold(onHold);
                if (!"voip".equals(callRecord.calltype)) {
                    CallNoticePlayer.playCallNotice(R.raw.ringback, true);
                    postTimeout(65000);
                    boolean isExist = FriendListHelper.markFriendOnline(Long
                            .parseLong(callRecord.userid));
                    if (isExist) {
                        break;
                    }
                    BroadcastSender.sendContactListType(1);
                    BroadcastSender.sendFriendListType(1);
                    Intent action = new Intent(
                            "com.dorrerel.p2p.recorddetail.action");
                    action.putExtra("type", 1);
                    SuperphoneApplication.getAppContext()
                            .sendBroadcast(action);
                } else {
                    postTimeout(50000);
                }
                break;
            case 8:
                // 对方无应答
                stateChain = true;
                CallNoticePlayer.playCallNotice(R.raw.no_answer, false);
                releaseWakeLock();
                postStateUpdate(5);
                break;
            case 9:
                // 通话已接通, 开始计时
                stateChain = true;
                // The vibration happens only for the caller's side. The duration runnable starts
                // and accepttime is stamped, which later keeps the call out of the "miss" status
                // and routes case 10 to its member-refresh branch.
                acquireWakeLock();
                setOnHold(onHold);
                if (!isCalled) {
                    Vibrator vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibra.vibrate(250);
                }

                mainHandler.post(acceptedRunnable);
                callRecord.accepttime = System.currentTimeMillis() + "";
                sendBroadcast(new Intent("com.dorrerel.calling.voice.action")
                        .putExtra("fromConnect", true));

                animView.setBackgroundColor(Color
                        .parseColor("#e5ff3b30"));
                break;
            // Handles the end of the call.
            case 10:
                CallNoticePlayer.playCallNotice(R.raw.call_end, false);
                releaseWakeLock();
                if (isCalled) {
                    DialUtil.stopRinging(this);
                }

                callRecord.endtime = System.currentTimeMillis() + "";

                // The finally block saves the record and computes stats even on the early return.
                // That return covers an outgoing call that was never accepted: the service stays
                // alive with a countdown posted, and lastStateCode is not updated.
                try {
                    if (callRecord.accepttime == null) {
                        if (!isCalled) {
                            releaseWakeLock();
                            postStateUpdate(5);
                            return;
                        }
                        callRecord.status = "miss";
                    } else { // 接通的主叫VOIP通话，更新会员信息
                        if (!isCalled && callType == 2) {
                            MemberTask memberTask = new MemberTask();
                            memberTask.execute(new Void[] {});
                        }
                    }
                    stopSelf();
                } finally {
                    saveCallRecord();
                    handleCallStats();
                }
                stateChain = true;
                break;
            // Mute and speaker flags only mirror the reported state. They are not call-flow
            // states, so lastStateCode is left unchanged.
            case 72:
                muteEnabled = true;
                break;
            case 73:
                muteEnabled = false;
                break;
            case 74:
                speakerEnabled = true;
                break;
            case 75:
                speakerEnabled = false;
                break;

            // The notice depends on the "upload_auto_contacts_flag" preference. Unlike 610, 617
            // and 618 below, these codes do not call fallbackCall.
            case 608:
            case 609:
            case 611:
            case 612:
            case 621: {
                stateChain = true;
                PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                boolean value = prefs.getBoolean("upload_auto_contacts_flag");
                int soundRes = (value ? R.raw.contact_unconnect_auto_go_system_call : R.raw.no_connect);
                CallNoticePlayer.playCallNotice(soundRes, false);
                releaseWakeLock();
                postStateUpdate(5);
                MobclickAgent.onEvent(this, "Dail_P2Pfailed_Call_Up1");
                break;
            }
            case 610:
                stateChain = true;
                CallNoticePlayer.playCallNotice((new PrefsStore(
                        SuperphoneApplication.getAppContext()).getBoolean("upload_auto_contacts_flag")) ? R.raw.contact_unconnect_auto_go_system_call
                        : R.raw.no_connect, false);
                releaseWakeLock();
                postStateUpdate(5);
                MobclickAgent.onEvent(this, "Dail_P2Pfailed_Call_Up1");
                fallbackCall(stateCode);
                break;
            case 617:
            case 618:
                stateChain = true;
                CallNoticePlayer.playCallNotice((new PrefsStore(
                        SuperphoneApplication.getAppContext()).getBoolean("upload_auto_contacts_flag")) ? R.raw.contact_unconnect_auto_go_system_call
                        : R.raw.no_connect, false);
                releaseWakeLock();
                postStateUpdate(5);
                MobclickAgent.onEvent(this, "Dail_P2Pfailed_Call_Up1");
                fallbackCall(stateCode);
                break;
            case 619: {
                // 当前用户无VOIP分钟数
                stateChain = true;
                PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                boolean value = prefs.getBoolean("upload_auto_contacts_flag");
                int soundRes = value
                        ? R.raw.no_voip_minutes_auto_go_system_call
                        : R.raw.no_voip_minutes_can_not_free_call;
                CallNoticePlayer.playCallNotice(soundRes, false);
                releaseWakeLock();
                postStateUpdate(5);
                fallbackCall(stateCode);
                break;
            }
            // 网络连接问题：网络差，无网络等
            case 201501: {
                stateChain = true;
                PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                boolean value = prefs.getBoolean("upload_auto_contacts_flag");
                int soundRes = value
                        ? R.raw.net_error_auto_go_system_call
                        : R.raw.net_error_can_not_free_call;
                CallNoticePlayer.playCallNotice(soundRes, false);
                releaseWakeLock();
                postStateUpdate(5);
                MobclickAgent.onEvent(this, "Dail_P2Pfailed_Call_Up1");
                break;
            }

            // 对方没注册
            case 201502: {
                stateChain = true;
                PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                boolean value = prefs.getBoolean("upload_auto_contacts_flag");
                int soundRes = value
                        ? R.raw.contact_no_dorrerel_user_auto_go_system_call
                        : R.raw.contact_no_dorrerel_user_can_not_free_call;
                CallNoticePlayer.playCallNotice(soundRes, false);
                releaseWakeLock();
                postStateUpdate(5);
                break;
            }

            // Restarts the same call record over VoIP. recallVoip sends 201503 and recallP2p sends
            // 201504 through BroadcastSender.sendCallState.
            case 201503:
            case 201504:
                stateChain = true;
                callType = 2;
                startVoipCall();
                break;

            // Hands the number to the system dialer and marks callType 4.
            case 201505:
                stateChain = true;
                callType = 4;
                IntentLauncher.dialNumber(SuperphoneApplication.getAppContext(),
                        callRecord.phone);
                break;
        }

        if (stateChain) {
            lastStateCode = stateCode;
        }
    }

    /**
     * Does not remove an earlier post of timeoutRunnable, so a second ringing code queues it
     * twice.
     */
    private void postTimeout(long delay) {
        mainHandler.postDelayed(timeoutRunnable, delay);
    }

    private void saveCallRecord() {
        new CallRecordDao(DatabaseManager.getInstance()
                .getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext())
                .saveRecord(callRecord);
    }

    /**
     * A call with no user id may prompt an invite dialog. The duration then picks the follow-up,
     * using illustrative values holdingtime 60 and sharetime 30. An incoming or short outgoing
     * call of 45 s triggers a share. An outgoing call of 90 s triggers CallCostRunnable with
     * showShare true after 500 ms, but only for p2p.
     */
    private void handleCallStats() {
        if (TextUtils.isEmpty(callRecord.userid)) {
            addRecentContact();
        }

        long elapsedSeconds = DateUtil.elapsedSeconds;
        final ServerGkInfo gkInfo = new ServerConfigUpdater().loadCachedGkInfo();

        if (isCalled) {
            if (elapsedSeconds >= gkInfo.getSharetime()) {
                BroadcastSender.sendWeixinShare();
            }
        } else if (elapsedSeconds < gkInfo.getHoldingtime()) {
            if (elapsedSeconds >= gkInfo.getSharetime()) {
                BroadcastSender.sendWeixinShare();
            }
        } else {
            if ("p2p".equals(callRecord.calltype)) {
                final boolean showShare = elapsedSeconds >= gkInfo.getSharetime();
                new Handler().postDelayed(new CallCostRunnable(this, elapsedSeconds,
                        gkInfo, showShare), 500);
            }
        }
    }

    /**
     * A number found in the phone contacts gets the join-invite dialog, and an unknown number gets
     * the friend-add invite. Both are shown only when InvitationCounter allows it.
     */
    private void addRecentContact() {
        ContactInfo contact = ContactCacheUtils
                .findContactByNormalizedPhone(callRecord.phone);
        if (contact != null) {
            InvitationCounter counter = new InvitationCounter();
            if (counter.shouldSendInvitation(callRecord.phone,
                    false)) {
                BroadcastSender
                        .sendShowInviteJoinDialog(callRecord.phone);
            }
        } else {
            InvitationCounter counter = new InvitationCounter();
            if (counter.shouldSendInvitation(callRecord.phone,
                    false)) {
                BroadcastSender
                        .sendShowFriendAddInviteDialog(callRecord.phone);
            }
        }
    }

    /**
     * Built once and reused. The system-alert window type lets the dialog appear from a service
     * without an activity. The second configure call replaces the null listener with
     * MicProhibitDialogListener.
     */
    final void showMicForbiddenDialog() {
        if (micDialog == null) {
            micDialog = new CustomizeDialog(this);
            micDialog.setTitle(R.string.mic_forbidden);
            micDialog.configure(DialogType.ok_cancel, null);
            micDialog.setButtonTextRes(R.string.call_no_voice_seting,
                    R.string.dialog_set_iknow, 0);
            micDialog.setMessage(getString(R.string.call_no_voice_toast));

            micDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            micDialog.configure(DialogType.ok_cancel,
                    new MicProhibitDialogListener(this));
        }

        micDialog.showDialog(this, 2);
    }

    /**
     * Clears every pending post and hangs up, then reuses code 4's not-online handling for sound,
     * wake lock and fallback.
     */
    final void abortCall() {
        mainHandler.removeCallbacksAndMessages(null);
        SipManager.getInstance().hangUp();
        handleCallStats();
        onCallStateChanged(4);
    }

    /**
     * Plays the state-change notice only when not on Wi-Fi.
     */
    final void playStateSoundIfSilent() {
        if (!NetworkUtil.isWifiConnected()) {
            playStateSound();
        }
    }

    /**
     * While a client is bound its own UI shows the call, so the overlay is removed.
     */
    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        removeFloatWindow();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        bound = true;
        removeFloatWindow();
    }

    /**
     * Returning true makes the system call onRebind instead of onBind for the next client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;

        if (!floatSuppressed) {
            showFloatWindow();
        }

        return true;
    }

    /**
     * The parent check stops the view from being added twice. Null displayText shows as an empty
     * string in the tip.
     */
    final void showFloatWindow() {
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
            tipTextView.setText(getString(
                    R.string.format_vhua_calling_float_view_tip_text,
                    displayText == null ? "" : displayText));
            animView.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.vhua_calling_float_view_fade_out));
        }
    }

    final void removeFloatWindow() {
        if (floatView.getParent() != null) {
            animView.setAnimation(null);
            windowManager.removeView(floatView);
        }
    }

    public PtopCallRecordsInfo getCallRecord() {
        return callRecord;
    }

    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    public int getLastStateCode() {
        return lastStateCode;
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * Removes the pending countdown and the ringing timeout before dialing again. Only callType 1
     * redials P2P directly; other types send code 201504, which onCallStateChanged turns into a
     * VoIP call.
     */
    public void recallP2p() {
        cancelTimeout();
        mainHandler.removeCallbacks(timeoutRunnable);
        acquireWakeLock();
        MobclickAgent.onEvent(this, "Dail_P2Pfailed_ReCall_DorreRel1");

        if (callType == 1) {
            startP2pCall();
        } else {
            BroadcastSender.sendCallState(201504);
        }
    }

    public void recallVoip() {
        cancelTimeout();
        mainHandler.removeCallbacks(timeoutRunnable);
        acquireWakeLock();
        MobclickAgent.onEvent(this, "Dail_P2Pfailed_ReCall_DorreRel1");
        callType = 2;
        BroadcastSender.sendCallState(201503);
    }

    /**
     * Removes the queued countdown but keeps the reference; postStateUpdate overwrites it later.
     */
    public void cancelTimeout() {
        if (stateRunnable != null) {
            mainHandler.removeCallbacks(stateRunnable);
        }
    }

    /**
     * Stops the ringtone on the callee side and answers with 200 (OK).
     */
    public void onCallConnecting() {
        if (isCalled) {
            DialUtil.stopRinging(this);
        }
        SipManager.getInstance().sendResponse(200);
    }

    /**
     * Declines with 486 (Busy Here). The record is marked "miss" unless the call was already
     * accepted, then saved, and the service stops.
     */
    public void onCallRejected() {
        SipManager.getInstance().sendResponse(486);
        DialUtil.stopRinging(this);

        if (callRecord.accepttime == null) {
            callRecord.status = "miss";
        }

        callRecord.endtime = System.currentTimeMillis() + "";
        SipManager.getInstance().hangUp();

        saveCallRecord();

        stopSelf();
    }

    /**
     * Unlike onCallRejected, it leaves status as it is and also runs handleCallStats before
     * stopping.
     */
    public void hangUp() {
        mainHandler.removeCallbacksAndMessages(null);
        callRecord.endtime = System.currentTimeMillis() + "";
        SipManager.getInstance().hangUp();
        saveCallRecord();
        handleCallStats();
        stopSelf();
    }

    public boolean isSpeakerEnabled() {
        return this.speakerEnabled;
    }

    public boolean isMuteEnabled() {
        return this.muteEnabled;
    }

    public boolean isOnHold() {
        return this.onHold;
    }

    /**
     * The flag drives the speaker. With speaker on, the proximity lock is released so the screen
     * stays on; with speaker off, it is held so the screen turns off against the ear.
     */
    public void setOnHold(boolean onHold) {
        this.onHold = onHold;

        SipManager.getInstance().setSpeakerOn(onHold);
        if (onHold) {
            releaseWakeLock();
        } else {
            acquireWakeLock();
        }
    }

    public boolean isHandsFreeEnabled() {
        return this.handsFreeEnabled;
    }

    public void setHandsFreeEnabled(boolean handsFreeEnabled) {
        this.handsFreeEnabled = handsFreeEnabled;
    }

    public boolean isAutoRecord() {
        return this.autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    /**
     * Keeps at most one CountdownRunnable queued by removing the previous one before posting the
     * new state.
     */
    public void postStateUpdate(int state) {
        if (stateRunnable != null) {
            mainHandler.removeCallbacks(stateRunnable);
        }
        stateRunnable = new CountdownRunnable(this, state);
        mainHandler.post(stateRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelFriendQuery();
        // Swallows the error when no start command registered the receiver, for example when the
        // intent was null.
        try {
            unregisterCallReceiver();
        } catch (Exception e) {
        }
        releaseWakeLock();

        removeFloatWindow();
        NotificationHelper.cancelNotification(this, 2015);
        notification = null;

        // Pending posts are cleared first, so the close-activity runnable posted below is the only
        // one left.
        mainHandler.removeCallbacksAndMessages(null);

        if (isCalled) {
            DialUtil.stopRinging(this);
        }

        mainHandler.postDelayed(new CloseCallingActivityRunnable(this), 1000);
    }

    public int getCallType() {
        return callType;
    }

    public int getVipStatus() {
        return this.vipStatus;
    }

    /**
     * For a P2P call (type 1) the reason is replaced by VIP status: 0 becomes 701, 2 becomes 702,
     * and any other status shows nothing. For example, callType 1 with vipStatus 0 and reason 610
     * shows dialog 701. Other call types show their own reason unless it is 0. Showing the dialog
     * also stops the service.
     */
    protected void fallbackCall(int reason) {
        AppLogs.logWarning("devtag", "buzu:" + reason);
        if (callType == 1) {
            switch (vipStatus) {
                case 0:
                    reason = 701;
                    break;
                case 2:
                    reason = 702;
                    break;
                default:
                    return;
            }
        } else {
            if (reason == 0) {
                return;
            }
        }
        stopSelf();
        ShareCallHelper.showCallFailDialog(callType, reason);
    }

    @Override
    public void onData(int status, Map<String, Object> data) {
        if (data != null) {
            String address = (String) data.get("result");
            if (!StringUtils.isEmpty(address)) {
                this.callRecord.address = address;
            }

        }
    }

}
