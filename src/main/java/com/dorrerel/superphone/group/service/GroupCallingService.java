/*
 * Runs one group voice call. onStartCommand builds the member list from the intent, the local
 * group store and friend data, creates the call record, registers a receiver for group call
 * broadcasts, opens the calling screen and sends invitations through CallEngine. Member state then
 * changes through applyUserStatuses, which maps each reported status to a UserChatState, fills in
 * names, re-sorts the list and broadcasts a tip text. Bound clients drive acceptCall, rejectCall,
 * endCall and the hold, mute and recording flags. endCall saves the record when a group id is set
 * and stops the service; onDestroy then unregisters the receiver, removes the floating window and
 * releases the wake lock.
 */
package com.dorrerel.superphone.group.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.milenex.engine.CallEngine;
import com.umeng.analytics.MobclickAgent;
import com.peltezo.user.UserStatus;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.sort.MemberComparator;
import com.dorrerel.superphone.group.api.GroupCallApi;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.entity.UserChatState;
import com.dorrerel.superphone.group.util.GroupNameUtils;
import com.dorrerel.superphone.group.view.GroupCallingClientActivity;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 
 * 文 件 名:  com.dorrerel.superphone.group.service.GroupCallingService.java
 * 功    能： 群通话管理
 */
public class GroupCallingService extends Service {
    
    /**
     * Static, so one handler is shared by every instance of the service. endCall and onDestroy
     * clear all of its pending callbacks and messages.
     */
    private static final Handler mainHandler = new Handler();
    
    /***** 窗口、屏幕控制 *****/

    private WindowManager windowManager;

    /**
     * Inflated once in onCreate and reused afterwards. showFloatWindow and removeFloatWindow
     * attach and detach it without inflating it again.
     */
    private View floatView;

    private TextView tipTextView;
    
    private WindowManager.LayoutParams layoutParams;
    
    /**
     * Its background color is set by acceptCall and updateBackground.
     */
    View animView;
    
    private PowerManager.WakeLock proximityWakeLock;
    
    /***** 群成员列表 ********/
    
    private GroupEntity groupEntity;
    
    /**
     * Read once when the service object is built, so it reflects the user signed in at that
     * moment.
     */
    private String localUserId = UserSession.getUserId();
    
    private boolean onHold = false;
    
    private boolean muted = false;
    
    /**
     * Re-sorted by sortMembers after each batch of changes. applyUserStatuses adds and removes
     * entries, and getMembers hands out this same list rather than a copy.
     */
    List<GroupUserEntity> members = new ArrayList<GroupUserEntity>();
    
    /**** 通话控制、状态 **************/
    
    PtopCallRecordsInfo callRecord;
    
    /**
     * Either passed in by the intent or generated by createSessionId; hostId is derived from it.
     */
    String sessionId;
    
    /**
     * The second "_"-separated field of the session id, or the local user when this service
     * created the session. Decides which member gets the creator flag and is handed to the sort
     * comparator.
     */
    String hostId;
    
    String callerId;
    
    /**
     * True when the intent marks the call as incoming. It selects ringing instead of an immediate
     * wake lock, sets the record's initial status, and forces the join text in tips.
     */
    private boolean incomingFlag;
    
    boolean accepted = false;
    
    /**** 文件管理 *********/
    
    private PrefsStore fileManager;
    
    /***** 状态回调、上一次通信群成员状态 *******/
    
    private int lastStatus = -1;
    
    boolean ended = false;
    
    private boolean recording = false;
    
    /** listener **/
    
    private final IBinder binder = new CallingBinder(this);
    
    CallingListener listener;
    
    private BroadcastReceiver statusReceiver = new StatusReceiver(this);
    
    private String createSessionId(String hostId) {
        // Format is "meet_<hostId>_<14 digits>". onStartCommand recovers the host as the second
        // "_" field, so host ids must not contain "_". "HH" is a 24-hour clock.
        return "meet_" + hostId + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
    
    /**
     * Counts members whose state is EnterChatRoom or a later state in enum order. Once a second
     * such member is found, the view turns red and the scan stops; for example, the local user
     * plus one joined friend gives a count of 2. With fewer than two, the color stays as it was.
     */
    final void updateBackground(View animView) {
        int connectedUserSize = 0;
        for (GroupUserEntity member : members) {
            if (member.getUserChatState().ordinal() < UserChatState.EnterChatRoom.ordinal()) {
                continue;
            }
            connectedUserSize++;
            if (connectedUserSize > 1) {
                animView.setBackgroundColor(Color.parseColor("#e5ff3b30"));
                break;
            }
        }
    }
    
    /***** 群通话用户状态上报 *********/
    
    /**
     * 群通话用户状态上报
     * @param sessionId 
     */
    public static void sendGroupStatus(String sessionId , String userid){
    	// Static, so it can run without a service instance. Each call builds a new GroupCallApi on
    	// the application context.
    	GroupCallApi groupCallApiImp = new GroupCallApi(SuperphoneApplication.getAppContext());
    	groupCallApiImp.reportStatus(sessionId, userid);
    }
    
    /**
     * Like sendGroupStatus, but also passes the group id; applyUserStatuses uses it when a member
     * is removed.
     */
    public static void sendGroupStatusWithExtra(String groupId , String sessionId, String userid) {
        GroupCallApi groupCallApiImp = new GroupCallApi(SuperphoneApplication.getAppContext());
        groupCallApiImp.reportMemberStatus(groupId, sessionId, userid);
    }
    
    /***** 通用方法 ****/
    
    final void applyUserStatuses(ArrayList<UserStatus> statuses) {
        // A null list does nothing at all, not even a sort.
        if (statuses != null) {
            for (UserStatus status : statuses) {
                String userChatState = "";
                // A probe entity carrying only the user id. indexOf finds the existing member
                // through GroupUserEntity.equals; if none matches, the probe itself becomes the
                // member to fill in and possibly add.
                GroupUserEntity member = new GroupUserEntity(status.getUserId(), null, null);
                int index = members.indexOf(member);
                boolean in = true;
                if (index == -1) {
                    in = false;
                } else {
                    member = members.get(index);
                }
                // Default state. It is kept for call codes not listed below, and for failed remove
                // or leave reports unless a mic value overrides it.
                UserChatState userState = UserChatState.CallingWaiting;
                boolean removed = false;
                // 呼叫状态
                if (status.getCallState() != -1) {
                    // Only one kind of report is read per status, in this order: call state,
                    // online state, remove state, leave state, with -1 meaning absent. Codes 180
                    // and 183 stamp the first call time; later reports keep it.
                    switch (status.getCallState()) {
                    case 180:
                        userState = UserChatState.CallingWaiting;
                        userChatState = "呼叫中...";
                        if (member.getCalltime() == null) {
                            member.setCalltime(new Date());
                        }
                        break;
                    case 183:
                        userState = UserChatState.RingingWaiting;
                        userChatState = "振铃中...";
                        if (member.getCalltime() == null) {
                            member.setCalltime(new Date());
                        }
                        break;
                    case 401:
                        userState = UserChatState.ConnectionTimeout;
                        userChatState = "无人接听";
                        break;
                    case 402:
                        userState = UserChatState.RefuseState;
                        userChatState = "用户正忙";
                        break;
                    case 403:
                        userState = UserChatState.NotOnline;
                        userChatState = "用户离线";
                        break;
                    case 404:
                        userState = UserChatState.UserBusying;
                        userChatState = "用户正忙";
                        break;
                    case 405:
                        userState = UserChatState.UnknownState;
                        userChatState = "无人接听";
                        break;
                    // Code 500 sets a state but no tip text, so no broadcast is sent for it.
                    case 500:
                        userState = UserChatState.NotOnline;
                        break;
                    case 602:
                        userState = UserChatState.VersionNotSupported;
                        userChatState = "版本过低";
                        break;
                    // Code 1 means the user is in the room. The local user who is also the host
                    // gets the start text and anyone else the join text; on an incoming call it is
                    // always the join text.
                    case 1:
                        userState = UserChatState.EnterChatRoom;
                        userChatState = status.getUserId().equals(UserSession.getUserId()) && UserSession.getUserId().equals(hostId) ? "发起多人通话"
                                : "加入多人通话";
                        if (this.incomingFlag) {
                            userChatState = "加入多人通话";
                        }
                        
                        if (status.getMic() != -1) {
                            member.setMic(status.getMic());
                        }
                        break;
                    default:
                        break;
                    }
                    member.setUserChatState(userState);
                } else if (status.getOnlineState() != -1) {
                	if(status.getOnlineState()==1){
                		userState = UserChatState.Online;
                		userChatState = "上线";
                	}else if(status.getOnlineState()==0){
                		userState = UserChatState.Offline;
                		userChatState = "下线";
                	}
                	member.setUserChatState(userState);
                } else if (status.getRemoveState() != -1) {// 该字段表示用户被踢出房间
                    // A successful remove reports the member through sendGroupStatusWithExtra,
                    // using the group id from callRecord, so callRecord must already exist. The
                    // member is dropped from the list but is still named in the tip.
                    if (status.getRemoveState() == 1) {
                        userState = UserChatState.LeaveChatRoom;
                        member.setUserChatState(userState);
                        if (in) {
                            GroupCallingService.sendGroupStatusWithExtra(callRecord.userid , sessionId, member.getUserid());
                            members.remove(member);
                        }
                        removed = true;
                        userChatState = "被移出多人通话";
                    } else {
                        userChatState = "移出多人通话失败";
                    }
                } else if (status.getLeaveState() != -1) {
                    // A successful leave drops the member from the list without reporting
                    // anything.
                    if (status.getLeaveState() == 1) {
                        userState = UserChatState.LeaveChatRoom;
                        if (in) {
                            members.remove(member);
                        }
                        removed = true;
                        userChatState = "退出多人通话";
                    } else {
                        userChatState = "退出多人通话失败";
                    }
                }
                // A mic value of 0, 1 or 2 forces EnterChatRoom, overriding the state chosen
                // above, even for a remove or leave report. Any other mic value leaves the state
                // alone.
                if (status.getMic() != -1) {
                    member.setMic(status.getMic());
                    if (member.getMic() == 1 || member.getMic() == 2) {
                        userState = UserChatState.EnterChatRoom;
                    } else if (member.getMic() == 0) {
                        userState = UserChatState.EnterChatRoom;
                    }
                }
                
                member.setSystemPhoneState(status.getSystemPhoneState());
                member.setMicState(status.getMicState());
                
                // Written again here so the mic override takes effect; the branches above may
                // already have set a different value.
                member.setUserChatState(userState);
                
                // A missing name or picture is filled first from the stored group member record,
                // otherwise from the friend list. A non-numeric user id cannot be looked up as a
                // friend, and the fields then stay as they were.
                if (StringUtils.isEmpty(GroupNameUtils.getNickname(member)) || StringUtils.isEmpty(member.getImageurl())) {
                	
                	GroupUserEntity storedMember = GroupManager.getMemberDao().findMember(member.getUserid());
                	if(storedMember!=null){
                		member.setGnickname(storedMember.getGnickname());
                		member.setImageurl(storedMember.getImageurl());
                    	member.setSnickname(storedMember.getSnickname());
                	}else{
                		DorrerelFriend dorrerelFriend = null;
                		try {
                			dorrerelFriend = FriendListHelper.findFriendById(Long.parseLong(member.getUserid()));
                		} catch (NumberFormatException e) {
                			e.printStackTrace();
                		}
                		if(dorrerelFriend!=null) {
                			if (StringUtils.isEmpty(member.getUsername())) {
                				member.setUsername(dorrerelFriend.username);
                			}
                			member.setRemark(dorrerelFriend.remark);
                			member.setSnickname(dorrerelFriend.nickname);
                			member.setMappingContactShowName(dorrerelFriend.mappingContactShowName);
							if(!StringUtils.isEmpty(dorrerelFriend.smallHeadPicUrl)){
								member.setImageurl(dorrerelFriend.smallHeadPicUrl);
							}
                		}
                	}
                }
                
                // A status for a user not yet in the list adds that user, unless the report
                // removed them.
                if (!in && !removed) {
                    members.add(member);
                }

                String memberShowName = GroupNameUtils.getShowName(member);
                // 用户本人昵称
                if (status.getUserId().equals(UserSession.getUserId())
                        && (StringUtils.isEmpty(memberShowName) || "未知".equals(memberShowName))) {
                    // The local user's own entry is shown as "我" when no name resolves or the name
                    // resolves to "未知".
                    memberShowName = "我";
                }
                // The tip is the show name followed by the state text, for example "我" + "呼叫中...".
                if (!StringUtils.isEmpty(userChatState)) {
                    sendBroadcast(new Intent("com.dorrerel.superphone.intent.action.GROUP_CALLING_USER_STATE_CHANGED_TIP")
                            .putExtra("content", memberShowName + userChatState));
                }
            }
            // Sorted once per batch, after all statuses have been applied.
            sortMembers();
        }
    }
    
    private void initFloatWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Full width, content height, anchored top-left at 0,0 as a system-level overlay that
        // never takes focus, so key input keeps going to the app below; the transparent format
        // lets the layout show through.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        LayoutInflater inflater = LayoutInflater.from(this);
        floatView = inflater.inflate(R.layout.vhua_calling_float_window, null);

        floatView.setOnClickListener(new FloatClickListener(this));

        tipTextView = (TextView) floatView.findViewById(R.id.callingTipTextView);
        
        animView = floatView.findViewById(R.id.animView);
    }

    /** Shows the call's bar over the other apps while this app is in the background. */
    final void showFloatWindow() {
        // Attached only once; adding a view that already has a parent would throw.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
    }

    final void removeFloatWindow() {
        if (floatView.getParent() != null) {
        	// Clears any running animation before the view leaves the window.
        	animView.setAnimation(null);
            windowManager.removeView(floatView);
        }
    }
    
    private void initWakeLock() {
        try {
            // A failure leaves the lock null, and acquireWakeLock and releaseWakeLock then do
            // nothing.
            PowerManager powerManager = (PowerManager) getSystemService("power");
            this.proximityWakeLock = powerManager.newWakeLock(32, "initProximityWakeLock");
        } catch (Exception e) {
            AppLogs.log("GroupCallingService", "Init proximity wakelock failed.");
        }
    }
    
    private void acquireWakeLock() {
        // The held check keeps repeated calls from stacking acquisitions on the lock.
        if ((this.proximityWakeLock != null) && (!this.proximityWakeLock.isHeld())) {
            this.proximityWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if ((this.proximityWakeLock != null) && (this.proximityWakeLock.isHeld())) {
            this.proximityWakeLock.release();
        }
    }
    
    private void inviteUsers() {
        List<String> userIds = new ArrayList<String>();
        for (GroupUserEntity member : members) {
            userIds.add(member.getUserid());
        }
    	// Every member is invited, the local user included, since onStartCommand always adds that
    	// user. For a call without a group, the first argument is null or empty.
    	CallEngine.getInstance().invite(callRecord.userid, sessionId, (String[])userIds.toArray(new String[0]));
    }
    
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.group.userstate.action");
        filter.addAction("com.dorrerel.group.return.groupid.action");
        filter.addAction("com.dorrerel.group.ending.action");
        filter.addAction("com.dorrerel.group.low.version.action");
        filter.addAction("com.dorrerel.group.error.action");
        filter.addAction("com.dorrerel.group.entered.action");
        filter.addAction("com.dorrerel.group.inviting.error.action");
        filter.addAction("com.dorrerel.call.close.black.action");
        filter.addAction("com.dorrerel.group.not.in.group.action");
        filter.addAction("com.dorrerel.group.not.in.session.action");
        filter.addAction("com.dorrerel.net.change.action");
        filter.addAction("com.dorrerel.start.backgroud.off.action");
        filter.addAction("com.dorrerel.start.backgroud.on.action");
        filter.addAction("com.dorrerel.calling.voice.action");
        filter.addAction("com.dorrerel.group.update.name.action");
        // The not-exported flag keeps other apps from delivering these actions to this receiver;
        // the overload that takes the flag exists from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    private void unregisterStatusReceiver() {
        try {
            // Unregistering a receiver that was never registered throws. That happens when
            // onStartCommand stopped before registering, and it is ignored here.
            unregisterReceiver(statusReceiver);
        } catch (Exception ignore) {
        }
    }

    /***** 群成员排序 *******/

    final void sortMembers() {
        // Sort letters are computed only once per member, from the first non-empty of contact show
        // name, nickname and group nickname, or "#" when all are empty.
        for (GroupUserEntity member : members) {
            if (StringUtils.isEmpty(member.getSortLetters())) {
                member.setSortLetters(!StringUtils.isEmpty(member.getMappingContactShowName()) ? PinyinInitial
                    .firstLetter(member.getMappingContactShowName())
                        : !StringUtils.isEmpty(member.getSnickname()) ? PinyinInitial.firstLetter(member.getSnickname())
                            : !StringUtils.isEmpty(member.getGnickname()) ? PinyinInitial.firstLetter(member
                                .getGnickname()) : "#");
            }
        }
        MemberComparator comparator = new MemberComparator();
        comparator.setCreatorId(hostId);
        Collections.sort(members, comparator);
    }
    
    /**** getter & setter ****/
    
    public PtopCallRecordsInfo getCallRecord() {
        return callRecord;
    }

    public void setListener(CallingListener listener) {
        this.listener = listener;
    }
    
    /**
     * Putting the call on hold also releases the wake lock; resuming acquires it again.
     */
    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
        CallEngine.getInstance().setHold(onHold);
        if (onHold) {
            releaseWakeLock();
        } else {
            acquireWakeLock();
        }
    }
    
    public List<GroupUserEntity> getMembers() {
        return members;
    }
    
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
    
    public boolean isAccepted() {
        return accepted;
    }
    
    public boolean isOnHold() {
        return onHold;
    }
    
    public boolean isMuted() {
        return muted;
    }
    
    public boolean isRecording() {
        return recording;
    }
    
    /**
     * The engine hangs up first, then the record is completed with end time and session id and
     * saved. stopSelf then leads to onDestroy, which unregisters the receiver, removes the window
     * and releases the wake lock.
     */
    public void endCall() {
    	CallEngine.getInstance().hangUp();
        mainHandler.removeCallbacksAndMessages(null);
        callRecord.endtime = System.currentTimeMillis() + "";
        callRecord.distinct_id = sessionId;
        if (groupEntity != null) {
            callRecord.headPicUrl = groupEntity.getGroupimage();
        }
        // Only calls with a group id are saved. Calls built from a bare user list are skipped.
        if (!TextUtils.isEmpty(callRecord.userid)) {
            CallRecordDao recorder = new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                    SuperphoneApplication.getAppContext());
            recorder.saveRecord(callRecord);
        }
        stopSelf();
    }
    
    /**
     * Used for both directions. It stops the ringtone only for incoming calls, joins the session,
     * reports the local user's status, records the accept time and marks the background as an
     * active call.
     */
    public void acceptCall() {
        if (incomingFlag) {
            DialUtil.stopRinging(this);
        }
        CallEngine.getInstance().join(callRecord.userid , sessionId);
        accepted = true;
        acquireWakeLock();
        sendGroupStatus(sessionId, UserSession.getUserId());
        callRecord.accepttime = System.currentTimeMillis() + "";
        animView.setBackgroundColor(Color.parseColor("#e5ff3b30"));
    }
    
    public void rejectCall() {
        CallEngine.getInstance().reject(0);
        DialUtil.stopRinging(this);
        // A reject before any accept time is stored as a missed call; endCall then saves it like
        // any other record.
        if(callRecord.accepttime == null){
            callRecord.status = "miss";
        }
        endCall();
    }
    
    /***** 生命周期、消息监听 ****/
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    /**
     * Only prepares preferences, the floating view and the wake lock; the receiver and the call
     * state wait for onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogs.log("GroupCallingService", "onCreate");
        fileManager = new PrefsStore(this);
        initFloatWindow();
        initWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogs.log("GroupCallingService", "onDestroy");
        // Each cleanup step tolerates having nothing to undo, since the service may stop before a
        // call ever started.
        unregisterStatusReceiver();
        removeFloatWindow();
        releaseWakeLock();
        mainHandler.removeCallbacksAndMessages(null);
        if(incomingFlag){
            DialUtil.stopRinging(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogs.log("GroupCallingService", "onStartCommand");
        // A restart with a null intent stops at once.
        if (intent == null) {
            AppLogs.log("GroupCallingService", "intent null, finish");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String groupId = intent.getStringExtra("groupId");
        ArrayList<String> userIds = intent.getStringArrayListExtra("userIdList");
        // The local user is always in the id list. A call needs a group id or at least one other
        // user: a null list with no group gives size 1 and stops, while ["42"] becomes ["42",
        // local] and goes on.
        if (userIds == null) {
            userIds = new ArrayList<String>();
            userIds.add(localUserId);
        } else if (!userIds.contains(localUserId)) {
            userIds.add(localUserId);
        }
        if (TextUtils.isEmpty(groupId) && userIds.size() <= 1) {
            AppLogs.log("GroupCallingService", "neither groupid nor userIdList are valid, finish");
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String callId = intent.getStringExtra("callId");
        if (TextUtils.isEmpty(callId)) {
            // Without a call id, the current time in milliseconds serves as one.
            callId = System.currentTimeMillis() + "";
        }
        incomingFlag = intent.getBooleanExtra("incomingFlag", false);
        sessionId = intent.getStringExtra("sessionId");
        // No session id means a new outgoing session hosted locally. A given one, such as
        // "meet_1234_" plus its timestamp, yields the host "1234".
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = createSessionId(localUserId);
            hostId = localUserId;
        } else {
            hostId = sessionId.split("_")[1];
        }
        callerId = intent.getStringExtra("callerId");
        if (TextUtils.isEmpty(callerId)) {
            callerId = hostId;
        }
        if (!TextUtils.isEmpty(groupId)) {
            groupEntity = GroupManager.getGroupDao().getGroup(groupId);
        }
        for (String userId : userIds) {
            GroupUserEntity groupUser = null;
            if (!TextUtils.isEmpty(groupId)) {
                groupUser = GroupManager.getMemberDao().getMember(groupId, userId);
            }
            // The local user's entry is always rebuilt, replacing any stored group record, with
            // the call time set to now and the user's own profile name and picture.
            if (localUserId.equals(userId)) {
                groupUser = new GroupUserEntity();
                groupUser.setUserid(userId);
                groupUser.setCalltime(new Date());
                UserInfo userinfo = new UserStore(this).findUserInfo(UserSession.getUsername());
                if (userinfo != null) {
                    groupUser.setSnickname(userinfo.getNiceName());
                    groupUser.setImageurl(userinfo.getImageUrl());
                }
            }
            // Users not found in the group store are looked up as friends, taking the show name of
            // a matching contact; here the user id must parse as a long.
            if (groupUser == null) {
                DorrerelFriend dorrerelFriend = FriendListHelper.findFriendById(Long.parseLong(userId));
                if (dorrerelFriend != null) {
                    ContactInfo contact = ContactCacheUtils.findContactByFriend(dorrerelFriend);
                    if (contact != null) {
                        dorrerelFriend.mappingContactShowName = contact.contactShowName;
                    }

                    groupUser = new GroupUserEntity(userId, null, dorrerelFriend.smallHeadPicUrl);

                    groupUser.setFriendFlag(true);
                    groupUser.setUsername(dorrerelFriend.username);
                    groupUser.setRemark(dorrerelFriend.remark);
                    groupUser.setSnickname(dorrerelFriend.nickname);
                    groupUser.setMappingContactShowName(dorrerelFriend.mappingContactShowName);
                }
            }
            // With neither record, a bare entity holding only the id is used.
            if (groupUser == null) {
                groupUser = new GroupUserEntity(userId, null, null);
            }
            // Only the host's entry is marked as the creator.
            groupUser.setCreater(userId.equals(hostId));
            members.add(groupUser);
        }
        sortMembers();
        // userid holds the group id, which is empty for calls built from a bare user list; endCall
        // and inviteUsers both depend on it.
        callRecord = new PtopCallRecordsInfo();
        callRecord.userid = groupId;
        callRecord.callid = callId;
        callRecord.nickname = (groupEntity != null && !TextUtils.isEmpty(groupEntity.getGroupname())) ? groupEntity
                .getGroupname() : null;
        // Starts as "accepted" for incoming calls and "callout" for outgoing ones; rejectCall may
        // change it to "miss".
        callRecord.status = incomingFlag ? "accepted" : "callout";
        callRecord.headPicUrl = groupEntity != null ? groupEntity.getGroupimage() : null;
        callRecord.starttime = System.currentTimeMillis() + "";
        callRecord.calltype = "group";
        
        // The receiver is registered before the calling screen opens and before invitations go
        // out, so status broadcasts caused by the invitations are not missed.
        registerStatusReceiver();
        Intent callingIntent = new Intent(this, GroupCallingClientActivity.class);
        callingIntent.putExtra("group_call_record_info", callRecord);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callingIntent);
        // Incoming calls ring until answered or refused (acceptCall then takes the wake lock).
        // Outgoing calls take it now.
        if (incomingFlag) {
            DialUtil.playRingtone(this);
        } else {
            acquireWakeLock();
        }
        
        inviteUsers();
        MobclickAgent.onEvent(this, "Call_Group_chat");
        
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }
}
