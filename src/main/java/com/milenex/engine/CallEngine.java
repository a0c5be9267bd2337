/*
 * A singleton whose volatile state goes from IDLE to DIALING in begin, then to WAITING, ALERTING
 * or HOLDING as SIP call-state broadcasts arrive, and back to IDLE through end or finish. invite
 * can set INCOMING instead, which waits for join or reject. Server requests, dialing and polling
 * run in order on one worker thread, while hangUp, reject and the receiver act outside it, so dial
 * and pollMeeting recheck state first. begin registers the SIP receiver, and finish cancels the
 * poller and unregisters it. While HOLDING, pollMeeting compares member statuses every POLL_MS and
 * broadcasts only the changes.
 */
package com.milenex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.group.api.GroupCallApi;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupMeetEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.task.GroupParser;
import com.dorrerel.superphone.more.share.UserSession;
import com.milenex.audio.SipManager;
import com.peltezo.user.UserStatus;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The group call engine: one meeting at a time. The meeting is kept by the group server
 * (group/startmeet.php, meet.php, meetstatus.php); the voice goes through the SIP engine (Pjsua,
 * through SipManager) as a call to the meeting id. What happens is broadcast to the group screens:
 * com.dorrerel.group.return.groupid / entered / userstate / inviting.error / not.in.session /
 * update.entity / ending .action, with "gid" (group id) and "sid" (meeting id).
 */
public class CallEngine {

    /** How often the meeting's members are read while in the call, in ms. */
    static final long POLL_MS = 2000;

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static CallEngine instance;

    /**
     * Volatile because the worker thread and the main thread both read and write it without a
     * common lock.
     */
    private volatile GroupCallState state = GroupCallState.IDLE;
    private volatile String groupId = "";
    private volatile String meetCallId = "";
    private volatile String callerId = "";
    /**
     * A StringBuffer, so appends from the worker and from other threads don't interleave within a
     * line.
     */
    private final StringBuffer logBuffer = new StringBuffer();
    /**
     * A single thread, so queued tasks never overlap and run in the order they were submitted.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set by onEntered and cancelled by finish; null whenever no meeting has been entered.
     */
    private ScheduledFuture<?> poller;
    private BroadcastReceiver sipStateReceiver;
    /** Each member's last call status read from the server. */
    private final Map<String, String> memberStatus = new HashMap<String, String>();
    private final GroupCallApi api = new GroupCallApi(SuperphoneApplication.getAppContext());

    public static synchronized CallEngine getInstance() {
        if (instance == null) {
            instance = new CallEngine();
        }
        return instance;
    }

    public GroupCallState getState() {
        return state;
    }

    public void setState(GroupCallState state) {
        this.state = state;
    }

    /** 变声等语音设置所用的语音引擎 */
    public Pjsua getVoiceEngine() {
        return SipManager.getInstance().getPjsua();
    }

    private static String selfId() {
        return UserSession.getUserId();
    }

    /** 发起: opens the meeting and invites the users. */
    public void startCall(String groupId, String meetCallId, String[] userIds) {
        // addMembers queues its task behind prepareCall's on the same worker, so the invite
        // follows the meeting's creation; when busy (-1), the users are dropped.
        if (prepareCall(groupId, meetCallId) == 0) {
            addMembers(userIds);
        }
    }

    /**
     * The group call service's call: the host's start of a meeting with every user given (the host
     * among them); a meeting of another host ("meet_<host>_...") is an invitation, which rings
     * until join or reject.
     */
    public void invite(String groupId, String sessionId, String[] userIds) {
        // A session id beginning meet_<self>_ belongs to this user: with self id 42, "meet_42_9"
        // is started as host and "meet_7_9" rings as an invitation. An invitation that arrives
        // while busy is ignored.
        if (sessionId.startsWith("meet_" + selfId() + "_")) {
            startCall(groupId, sessionId, userIds);
        } else if (state == GroupCallState.IDLE) {
            begin(groupId, sessionId, "");
            // Overrides the DIALING set by begin, so join can recognise this waiting invitation;
            // the SIP receiver stays registered meanwhile.
            state = GroupCallState.INCOMING;
        }
    }

    /**
     * Opens the meeting on the server and dials into it. 0: started; -1: another group call is
     * on.
     */
    public int prepareCall(String groupId, final String meetCallId) {
        if (state != GroupCallState.IDLE) {
            logEvent("prepareCall: busy, state " + state);
            return -1;
        }
        begin(groupId, meetCallId, selfId());
        // startMeet is sent with an empty user list, which only opens the meeting. The server may
        // answer with a different group id, which replaces ours and is broadcast before dialing.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = GroupParser.body(api.startMeet(CallEngine.this.groupId, meetCallId,
                        new ArrayList<String>()));
                BaseEntityInfo error = GroupParser.error(body);
                if (error.getErrno() != 0) {
                    logEvent("startmeet failed: " + error.getErrno() + " " + error.getContent());
                    end(4);
                    return;
                }
                String newGroupId = body.optString("groupid");
                if (!newGroupId.equals(CallEngine.this.groupId)) {
                    CallEngine.this.groupId = newGroupId;
                    send(new Intent("com.dorrerel.group.return.groupid.action"));
                }
                dial();
            }
        });
        return 0;
    }

    /** Invites more users to the meeting going on. */
    public void addMembers(String[] userIds) {
        if (userIds == null || userIds.length == 0) {
            return;
        }
        // Copied, so later changes to the caller's array don't reach the queued task.
        final List<String> ids = new ArrayList<String>(Arrays.asList(userIds));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The call may have ended before this queued task runs.
                if (state == GroupCallState.IDLE) {
                    return;
                }
                JSONObject body = GroupParser.body(api.startMeet(groupId, meetCallId, ids));
                BaseEntityInfo error = GroupParser.error(body);
                logEvent("invite " + ids + ": " + error.getErrno());
                if (error.getErrno() != 0) {
                    send(new Intent("com.dorrerel.group.inviting.error.action").putExtra("content",
                            error.getContent()));
                } else {
                    send(new Intent("com.dorrerel.group.update.entity.action").putExtra("groupid", groupId));
                }
            }
        });
    }

    /** Answers an invitation: dials into the meeting when it is still going on. */
    public void join(String groupId, final String sessionId) {
        // Allowed from IDLE, or from INCOMING for the same session, e.g. invite("g", "meet_7_9")
        // followed by join("g", "meet_7_9"). Joining another session while one rings is refused.
        if (state != GroupCallState.IDLE && !(state == GroupCallState.INCOMING && sessionId.equals(meetCallId))) {
            logEvent("join: busy, state " + state);
            return;
        }
        begin(groupId, sessionId, "");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = GroupParser.body(api.getMeet(sessionId));
                // A null body or any non-zero errno means the meeting is gone: the screens are
                // told, and the engine ends.
                if (body == null || body.optInt("errno", -1) != 0) {
                    logEvent("join: meeting " + sessionId + " not found");
                    send(new Intent("com.dorrerel.group.not.in.session.action").putExtra("meetcallid", sessionId));
                    end(10);
                    return;
                }
                GroupMeetEntity meet = GroupParser.parseMeet(body.optJSONObject("meet"));
                // The meeting's creator becomes the caller id that is sent with every
                // member-status broadcast.
                callerId = meet.getCreateuserid();
                dial();
            }
        });
    }

    /** Refuses an invitation. */
    public void reject(int reason) {
        // Captured, so the queued refuse still names this meeting even if a new call's begin
        // replaces meetCallId first.
        final String meet = meetCallId;
        logEvent("reject " + meet + " (" + reason + ")");
        if (meet != null && meet.length() > 0) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    api.setMeetStatus(meet, selfId(), "refuse");
                }
            });
        }
        // Ends any SIP call already ringing or connected; finish then frees the engine without
        // sending an ending broadcast.
        if (getVoiceEngine().isInCall()) {
            getVoiceEngine().endCall();
        }
        finish();
    }

    /** Leaves the meeting. */
    public void hangUp() {
        if (state == GroupCallState.IDLE) {
            return;
        }
        state = GroupCallState.ENDING;
        final String meet = meetCallId;
        logEvent("hangUp " + meet);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                api.setMeetStatus(meet, selfId(), "leave");
            }
        });
        if (getVoiceEngine().isInCall()) {
            getVoiceEngine().endCall();
        }
        finish();
    }

    /** Ends whatever group call is on and frees the engine for the next one. */
    public void release() {
        hangUp();
    }

    public void setSpeakerOn(boolean on) {
        SipManager.getInstance().setSpeakerOn(on);
    }

    /** Hands-free: a call "on hold" plays through the speaker, as VHuaCallingService.setOnHold does. */
    public void setHold(boolean onHold) {
        setSpeakerOn(onHold);
    }

    public void setMuted(boolean muted) {
        SipManager.getInstance().setMicMute(muted);
    }

    public void logEvent(String text) {
        // Each line is stamped HH:mm:ss, e.g. "14:03:22 makeCall …", then appended to the buffer
        // and broadcast as the "log" extra.
        String line = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()) + " " + text + "\n";
        logBuffer.append(line);
        SuperphoneApplication.getAppContext().sendBroadcast(
                new Intent("com.test.showlog.action").putExtra("log", line));
    }

    public String getLog() {
        return logBuffer.toString();
    }

    public void clearLog() {
        logBuffer.setLength(0);
    }

    /**
     * Resets the members and sets DIALING under the engine's lock. The SIP receiver is registered
     * once and kept until finish, so repeated begins don't stack receivers.
     */
    private synchronized void begin(String groupId, String meetCallId, String callerId) {
        this.groupId = groupId == null ? "" : groupId;
        this.meetCallId = meetCallId;
        this.callerId = callerId;
        memberStatus.clear();
        state = GroupCallState.DIALING;
        logEvent("group " + this.groupId + " meeting " + meetCallId);
        if (sipStateReceiver == null) {
            sipStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onSipState(intent.getIntExtra("callState", -1));
                }
            };
            SuperphoneApplication.getAppContext().registerReceiver(sipStateReceiver,
                    new IntentFilter("com.dorrerel.call.state.action"));
        }
    }

    /** Runs on the worker: the call to the meeting id. */
    private void dial() {
        // A hangUp or reject made while startMeet was running has already moved the state, so no
        // call is placed.
        if (state != GroupCallState.DIALING) {
            logEvent("dial: call already over, state " + state);
            return;
        }
        int ret = getVoiceEngine().makeCall(meetCallId);
        logEvent("makeCall " + meetCallId + " = " + ret);
        if (ret != 0) {
            end(4);
        }
    }

    final void onSipState(int sipState) {
        // State broadcasts that arrive while no group call is on are ignored.
        if (state == GroupCallState.IDLE) {
            return;
        }
        logEvent("sip state " + sipState);
        switch (sipState) {
            case Pjsua.CALL_STATE_CONNECTING:
                state = GroupCallState.WAITING;
                break;
            case Pjsua.CALL_STATE_RINGING:
                state = GroupCallState.ALERTING;
                break;
            // Only the built call counts as entering the meeting; entering starts the polling.
            case Pjsua.CALL_STATE_BUILT:
                state = GroupCallState.HOLDING;
                onEntered();
                break;
            case Pjsua.CALL_STATE_END:
            case Pjsua.CALL_STATE_SERVER_BUSY:
            case Pjsua.CALL_STATE_CALLEE_OFF_LINE:
            case Pjsua.CALL_STATE_CALLEE_CANNOT_CONNECT:
            case Pjsua.CALL_STATE_CALLEE_BUSY:
            case Pjsua.CALL_STATE_CALLEE_REFUSED:
            case Pjsua.CALL_STATE_CALLEE_NO_RESPONSE:
            case Pjsua.CALL_STATE_FAILED_WITH_OTHER_ERR:
            case Pjsua.CALL_STATE_REFUSED_BY_CLIENT_CONF:
            case Pjsua.CALL_STATE_ALL_MEMBER_LOWER_VERSION:
            case Pjsua.CALL_STATE_CONFERENCE_EXISTED:
                // The SIP state itself becomes the ending errcode.
                end(sipState);
                break;
            default:
                break;
        }
    }

    private void onEntered() {
        final String self = selfId();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                api.setMeetStatus(meetCallId, self, "join");
            }
        });
        synchronized (this) {
            // Marks self as in the meeting, so the first poll doesn't report self as a change when
            // the server also says 200.
            memberStatus.put(self, "200");
        }
        send(new Intent("com.dorrerel.group.entered.action"));
        UserStatus status = new UserStatus(self);
        status.setCallState(1);
        ArrayList<UserStatus> list = new ArrayList<UserStatus>();
        list.add(status);
        sendStatuses(list);
        // The first read comes after POLL_MS, and each later one POLL_MS after the previous read
        // ends, so reads never overlap.
        poller = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                pollMeeting();
            }
        }, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
    }

    /** Runs on the worker: reports each member whose status changed since the last read. */
    final void pollMeeting() {
        if (state != GroupCallState.HOLDING) {
            return;
        }
        JSONObject body = GroupParser.body(api.getMeet(meetCallId));
        // A failed read gives a null body and is retried on the next poll; only an answer carrying
        // an error ends the call.
        if (body == null) {
            return;
        }
        if (body.optInt("errno", -1) != 0) {
            logEvent("meeting " + meetCallId + " has ended");
            if (getVoiceEngine().isInCall()) {
                getVoiceEngine().endCall();
            }
            end(10);
            return;
        }
        GroupMeetEntity meet = GroupParser.parseMeet(body.optJSONObject("meet"));
        ArrayList<UserStatus> changes = new ArrayList<UserStatus>();
        synchronized (this) {
            Map<String, String> now = new HashMap<String, String>();
            for (GroupUserEntity user : meet.getArrayList()) {
                String callStatus = user.getCallstatus() == null ? "" : user.getCallstatus();
                now.put(user.getUserid(), callStatus);
                // A user whose status differs from the last read, or who is new, is reported:
                // "180" last time and "200" now gives call state 1.
                if (!callStatus.equals(memberStatus.get(user.getUserid()))) {
                    UserStatus status = new UserStatus(user.getUserid());
                    status.setCallState(toCallState(callStatus));
                    changes.add(status);
                }
            }
            for (String userId : memberStatus.keySet()) {
                // Users who are gone from the server's list are reported as having left.
                if (!now.containsKey(userId)) {
                    UserStatus status = new UserStatus(userId);
                    status.setLeaveState(1);
                    changes.add(status);
                }
            }
            // Replaced whole, so the next poll compares against this read.
            memberStatus.clear();
            memberStatus.putAll(now);
        }
        if (!changes.isEmpty()) {
            sendStatuses(changes);
        }
    }

    /** The server's call status as the screens read a call state: 200 in the meeting is 1. */
    static int toCallState(String callStatus) {
        // Examples: "200" gives 1, "2" gives 402, "5" gives 5, and "" or any other non-number
        // gives 180.
        if ("200".equals(callStatus)) {
            return 1;
        }
        if ("2".equals(callStatus)) {
            return 402;
        }
        try {
            return Integer.parseInt(callStatus);
        } catch (NumberFormatException e) {
            return 180;
        }
    }

    /**
     * caller is self for a started meeting, and empty for an incoming one until join reads the
     * creator.
     */
    private void sendStatuses(ArrayList<UserStatus> statuses) {
        Intent intent = new Intent("com.dorrerel.group.userstate.action");
        intent.putExtra("caller", callerId);
        intent.putParcelableArrayListExtra("groupUserStatusList", statuses);
        send(intent);
    }

    /** The meeting is over for this phone (errcode: the SIP state that ended it). */
    private void end(int errcode) {
        if (state == GroupCallState.IDLE) {
            return;
        }
        logEvent("ending " + meetCallId + " (" + errcode + ")");
        // The screens get the ending broadcast before the state becomes IDLE.
        send(new Intent("com.dorrerel.group.ending.action").putExtra("errcode", errcode));
        finish();
    }

    /**
     * Synchronized with begin, so a new call's receiver registration can't interleave with this
     * teardown; cancel(false) lets a running poll finish.
     */
    private synchronized void finish() {
        if (poller != null) {
            poller.cancel(false);
            poller = null;
        }
        if (sipStateReceiver != null) {
            SuperphoneApplication.getAppContext().unregisterReceiver(sipStateReceiver);
            sipStateReceiver = null;
        }
        state = GroupCallState.IDLE;
    }

    private void send(Intent intent) {
        // Every broadcast carries the group and meeting ids current at the moment it is sent.
        intent.putExtra("gid", groupId);
        intent.putExtra("sid", meetCallId);
        SuperphoneApplication.getAppContext().sendBroadcast(intent);
    }
}
