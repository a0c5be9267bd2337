/*
 * Shows the screen for a group voice call and drives it through GroupCallingService. The activity
 * binds to the service in onStart. In onServiceConnected it takes the call record and member list
 * from the service and registers itself as the service's CallingListener. From then on,
 * onGroupEvent refreshes the members, the status tip and the network tip, or closes the screen
 * when the session ends. Taps forward answer, reject, hang-up, mute and hands-free to the service,
 * while voice changes go to CallEngine and are logged through MobclickAgent. Until the service
 * connects, callingService is null and every refresh method that reads from it skips its work.
 */
package com.dorrerel.superphone.group.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.service.GroupCallingService;
import com.dorrerel.superphone.group.service.CallingBinder;
import com.dorrerel.superphone.group.service.CallingListener;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.dial.view.widget.VoicePopup;
import com.milenex.engine.CallEngine;
import com.calmevik.dorrerel.sua.MyAudioMng;

public class GroupCallingClientActivity extends BaseActivity implements
        ServiceConnection, CallingListener {
    /**
     * Registered in onCreate for a single user-state-changed action and unregistered in onDestroy,
     * so the two calls must stay paired.
     */
    private BroadcastReceiver stateReceiver = new StateReceiver(this);
    /**
     * Null before onServiceConnected and after onServiceDisconnected; every use in this class is
     * guarded by a null check.
     */
    GroupCallingService callingService;
    private PrefsStore fileManager;
    /**
     * First read from the launching intent, then replaced by the service's own record once the
     * service connects.
     */
    private PtopCallRecordsInfo callRecord;
    /**
     * Set only from the record's status string equalling "accepted"; when true, bindCallInfo shows
     * the answer/refuse layout and the incoming head view instead of the member grid.
     */
    private boolean isAccepted;
    /**
     * Static, so it is shared by every instance of this activity, and onDestroy clears all of its
     * pending callbacks, not only those this instance posted.
     */
    static final Handler uiHandler = new Handler();

    private ImageButton collapseButton;
    private ImageButton groupDetailButton;
    private TextView nameTextView;
    private TextView groupStatusTipTextView;

    private View incomingCallHeadView;
    private ImageView headImageView;
    private TextView incomingCallGroupNameTextView;

    private GridView groupMemberGridView;
    public GroupMemberAdapter memberAdapter;

    private TextView tipTextView;// 通话提示

    private View functionButtonLayout;
    TextView chattingTipsTextView;

    private CheckBox handsFreeCheckBox;

    RadioButton changeVoiceButton;

    private CheckBox muteCheckBox;
    // 拒接和接听通按钮父view
    private View incomingCallFunctionButtonLayout;

    VoicePopup voiceChangePopup;

    @Override
    public void onGroupEvent(String tag, Intent data) {
        if ("com.dorrerel.group.entered.action".equals(tag)) {
            refreshMemberList();
            // The connecting tip is refreshed here only when isAccepted is false.
            if (!isAccepted) {
                refreshConnectingTip();
            }
        } else if ("com.dorrerel.group.userstate.action".equals(tag)) {
            refreshMemberList();
        } else if ("com.dorrerel.group.error.action".equals(tag)) {
            refreshMemberList();
        } else if ("com.dorrerel.group.low.version.action".equals(tag)) {
            refreshMemberList();
        } else if ("com.dorrerel.group.ending.action".equals(tag)) {

            // A missing errcode reads as 0, which matches no case below and keeps the default
            // end-of-session text; for example errcode 6 selects the refusal message and 13 the
            // outdated-client message.
            int error = data.getIntExtra("errcode", 0);
            String des = "会话结束...";
            switch (error) {
                case 2:
                    des = "服务器忙，通话结束";
                    break;
                case 3:
                    des = "对方不在线，通话结束";
                    break;
                case 4:
                    des = "无法连接，通话结束";
                    break;
                case 6:
                    des = "对方拒绝，通话结束";
                    break;
                case 8:
                    des = "对方无应答，通话结束";
                    break;
                case 10:
                    des = "通话结束";
                    break;
                case 13:
                    des = "对方客户端版本过低";
                    break;
            }

            Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
            // Finishing triggers onDestroy, which unbinds from the service and unregisters the
            // receiver.
            finish();
        } else if ("com.dorrerel.group.inviting.error.action".equals(tag)) {
            String error = data.getStringExtra("content");
            // Empty or missing content produces no toast.
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        } else if ("com.dorrerel.group.not.in.group.action".equals(tag)) {
            finish();
        } else if ("com.dorrerel.group.not.in.session.action".equals(tag)) {
            finish();
        } else if ("com.dorrerel.group.update.name.action".equals(tag)) {
            String groupName = data.getStringExtra("groupname");
            // An empty name leaves the current title unchanged.
            if (!TextUtils.isEmpty(groupName)) {
                nameTextView.setText(groupName);
            }
        } else if ("com.dorrerel.net.change.action".equals(tag)) {
            updateNetworkTip();
        }
    }

    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    private void wakeUpScreen() {
        // These window flags let the call screen appear over the lock screen and switch the
        // display on.
        getWindow().addFlags(
                LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | LayoutParams.FLAG_KEEP_SCREEN_ON
                        | LayoutParams.FLAG_TURN_SCREEN_ON
                        | LayoutParams.FLAG_DISMISS_KEYGUARD);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is not kept in a field; acquire(5000) times it out by itself after five
        // seconds, and ON_AFTER_RELEASE keeps the screen lit briefly after that.
        powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "brightenScreen")
                .acquire(5000);
    }

    private void initViews() {

        collapseButton = (ImageButton) findViewById(R.id.collapseButton);
        groupDetailButton = (ImageButton) findViewById(R.id.groupDetailButton);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        groupStatusTipTextView = (TextView) findViewById(R.id.groupStatusTipTextView);
        incomingCallHeadView = findViewById(R.id.incomingCallHeadView);
        headImageView = (ImageView) findViewById(R.id.headImageView);
        incomingCallGroupNameTextView = (TextView) findViewById(R.id.incomingCallGroupNameTextView);
        groupMemberGridView = (GridView) findViewById(R.id.groupMemberGridView);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        functionButtonLayout = findViewById(R.id.functionButtonLayout);
        chattingTipsTextView = (TextView) findViewById(R.id.tv_chatting_tips);
        handsFreeCheckBox = (CheckBox) findViewById(R.id.handsFreeCheckBox);
        changeVoiceButton = (RadioButton) findViewById(R.id.changeVoiceButton);
        muteCheckBox = (CheckBox) findViewById(R.id.muteCheckBox);
        incomingCallFunctionButtonLayout = findViewById(R.id.incomingCallfunctionButtonLayout);

        memberAdapter = new GroupMemberAdapter(this);
        groupMemberGridView.setAdapter(memberAdapter);
        // The checkbox listeners receive this activity, so they are wired only after the views
        // they depend on have been found.
        handsFreeCheckBox.setOnCheckedChangeListener(new HandsFreeCheckListener(this));
        muteCheckBox.setOnCheckedChangeListener(new MuteCheckListener(this));
    }

    /**
     * Called from onCreate with the intent's record, when callingService may still be null so the
     * service-based refreshes do nothing, and again from onServiceConnected, when they take
     * effect.
     */
    private void bindCallInfo() {
        // An empty nickname falls back to the generic multi-person call title.
        nameTextView.setText(TextUtils.isEmpty(callRecord.nickname) ? getString(R.string.multi_man_call) : callRecord.nickname);
        loadHeadImage();

        if (isAccepted) {
            incomingCallFunctionButtonLayout.setVisibility(View.VISIBLE);
            functionButtonLayout.setVisibility(View.INVISIBLE);
            incomingCallHeadView.setVisibility(View.VISIBLE);
            groupMemberGridView.setVisibility(View.GONE);
        } else {
            incomingCallFunctionButtonLayout.setVisibility(View.INVISIBLE);
            functionButtonLayout.setVisibility(View.VISIBLE);
            incomingCallHeadView.setVisibility(View.GONE);
            groupMemberGridView.setVisibility(View.VISIBLE);
        }
        refreshCheckStates();
        refreshVoiceState();
        refreshConnectingTip();
        refreshMemberList();
        updateNetworkTip();
    }

    private void loadHeadImage() {
        Drawable defaultDrawable;
        // 改变默认头像皮肤
        if (ThemeManager.getThemeType() == 0) {
            defaultDrawable = getResources().getDrawable(R.drawable.load_many_people_bg);
        } else {
            defaultDrawable = ThemeManager.getDrawable("load_many_people_bg");
        }
        // The same default drawable stands in for an empty URL, a failed load and the loading
        // state, and results are cached in memory and on disk.
        DisplayImageOptions callingOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).showImageOnLoading(defaultDrawable).build();
        ImageLoader.getInstance().displayImage(callRecord.headPicUrl, headImageView, callingOption);
    }

    private void refreshCheckStates() {
        if (callingService != null) {
            // setChecked fires the listeners installed in initViews whenever the checked state
            // changes, so this sync can call back into those listeners.
            handsFreeCheckBox.setChecked(callingService.isOnHold());
            muteCheckBox.setChecked(callingService.isMuted());
        }
    }

    /**
     * selectedIndex is a position in the voice popup; reportVoiceChange turns it into the engine's
     * voice type before the engine is switched.
     */
    final void updateVoiceSelection(int selectedIndex) {
        CallEngine engine = CallEngine.getInstance();
        engine.getVoiceEngine().changeVoice(reportVoiceChange(selectedIndex));

        TypedArray voiceIcons = getResources().obtainTypedArray(
                R.array.voiceIconArray);

        TypedArray voiceTitles = getResources().obtainTypedArray(
                R.array.voiceTitleArray);

        // The title and icon arrays are indexed by the same position as
        // VoicePopup.ORDER, so the three must stay in the same order.
        changeVoiceButton.setText(voiceTitles.getText(selectedIndex));
        // Position 0 uses a selector drawable rather than the array's entry, and only that
        // position leaves the button unchecked.
        Drawable voiceIcon = selectedIndex == 0 ? getResources().getDrawable(R.drawable.selector_call_accents_icon) : voiceIcons.getDrawable(selectedIndex);

        changeVoiceButton.setCompoundDrawablesWithIntrinsicBounds(null, voiceIcon, null, null);
        changeVoiceButton.setChecked(selectedIndex != 0);
        // Both TypedArrays are recycled after use, since obtainTypedArray hands out pooled
        // instances.
        voiceIcons.recycle();
        voiceTitles.recycle();
    }

    private void refreshVoiceState() {
        // Only runs while the service reports recording; otherwise the button keeps whatever text
        // and icon it already had.
        if (callingService != null && callingService.isRecording()) {
            TypedArray voiceIcons = getResources().obtainTypedArray(
                    R.array.voiceIconArray);

            TypedArray voiceTitles = getResources().obtainTypedArray(
                    R.array.voiceTitleArray);

            // The reverse of reportVoiceChange: the engine's current voice type is looked up in
            // VoicePopup.ORDER to get the array position used for title and icon.
            int currentVoiceType = VoicePopup.ORDER.indexOf(CallEngine.getInstance().getVoiceEngine().getCurrentVoiceChangeType());

            changeVoiceButton.setText(voiceTitles.getText(currentVoiceType));
            Drawable voiceIcon = currentVoiceType == 0 ? getResources().getDrawable(R.drawable.selector_call_accents_icon) : voiceIcons.getDrawable(currentVoiceType);
            changeVoiceButton.setCompoundDrawablesWithIntrinsicBounds(null, voiceIcon, null, null);
            changeVoiceButton.setChecked(currentVoiceType != 0);
            voiceIcons.recycle();
            voiceTitles.recycle();
        }
    }

    /**
     * Mute is applied to both the service and CallEngine, and the engine is set even when the
     * service is not connected.
     */
    final void setMuted(boolean mute) {
        if (callingService != null) {
            callingService.setMuted(mute);
        }
        CallEngine.getInstance().setMuted(mute);
    }

    /**
     * Hands-free is stored only as the service's on-hold flag and does nothing without a connected
     * service.
     */
    final void setHandsFree(boolean check) {
        if (callingService != null) {
            callingService.setOnHold(check);
        }
    }

    private void showVoicePopup() {
        // The popup is built once with its listeners and reused on every later tap.
        if (voiceChangePopup == null) {
            voiceChangePopup = new VoicePopup(this);
            voiceChangePopup
                    .setListener(new VoiceSelectedListener(this));
            voiceChangePopup.setOnDismissListener(new VoiceMenuDismissListener(
                    this));
        }
        voiceChangePopup.showAtAnchor(changeVoiceButton);
    }

    private void refreshConnectingTip() {
        if (callingService != null) {
            // Shows the linking text once the service reports the call accepted, otherwise the
            // waiting-for-others text.
            groupStatusTipTextView
                    .setText(callingService.isAccepted() ? R.string.linking
                            : R.string.waiting_others_join);
        }
    }

    private void refreshMemberList() {
        if (callingService != null) {
            // The adapter is cleared before the new list is set, so members that have left the
            // session disappear from the grid.
            memberAdapter.clear();
            memberAdapter.setMembers(callingService.getMembers());
            memberAdapter.notifyDataSetChanged();
        }
    }

    private void hangUp() {
        if (callingService != null) {
            callingService.endCall();
        }
        // The screen closes even when no service is connected, so hang-up always leaves the call
        // screen.
        finish();
    }

    private void updateNetworkTip() {
        // The tip stays visible only while no network is available and is hidden again by the next
        // network-change event.
        if (!NetworkUtil.isNetworkAvailable()) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    protected void applyTheme() {
        // Mirrors loadHeadImage: type 0 uses bundled resources, any other type builds
        // normal/pressed selectors from themed drawables.
        if (ThemeManager.getThemeType() == 0) {
            getWindow().setBackgroundDrawableResource(R.drawable.call_big_bg);
            collapseButton.setImageResource(R.drawable.put_away_icon);
            groupDetailButton.setImageResource(R.drawable.many_people_icon);
        } else {
            getWindow().setBackgroundDrawable(
                    ThemeManager.getDrawable("call_big_bg"));
            collapseButton.setImageDrawable(ThemeManager.createSelector(
                    ThemeManager.getDrawable("put_away_icon_normal"),
                    ThemeManager.getDrawable("put_away_icon_pressed")));
            groupDetailButton.setImageDrawable(ThemeManager.createSelector(
                    ThemeManager.getDrawable("many_people_icon_normal"),
                    ThemeManager.getDrawable("many_people_icon_pressed")));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeVoiceButton:
                showVoicePopup();
                break;
            case R.id.answerButton:
                // When isAccepted is true, answering swaps the answer/refuse layout for the
                // in-call buttons and member grid before the service is told to accept.
                if (isAccepted) {
                    incomingCallFunctionButtonLayout
                            .setVisibility(View.INVISIBLE);
                    functionButtonLayout.setVisibility(View.VISIBLE);
                    incomingCallHeadView.setVisibility(View.GONE);
                    groupMemberGridView.setVisibility(View.VISIBLE);
                }
                if (callingService != null) {
                    callingService.acceptCall();
                }
                break;
            case R.id.refuseButton:
                // Rejects through the service if one is bound, and closes the screen either way.
                if (callingService != null) {
                    callingService.rejectCall();
                }
                finish();
                break;
            case R.id.ll_group_handup:
                hangUp();
                break;
        }
    }

    private int reportVoiceChange(int whichVoice) {
        // Position 0 or any type without a case keeps the original-voice event; for example if
        // ORDER maps the chosen position to 2, the male event is logged and 2 is returned.
        String event = "Call_Change_Voice_Original1";
        // whichVoice must be a valid index into VoicePopup.ORDER, or the lookup throws.
        int voiceType = VoicePopup.ORDER.get(whichVoice);
        switch (voiceType) {
            case 1:
                event = "Call_Change_Voice_Female1";
                break;
            case 2:
                event = "Call_Change_Voice_Male1";
                break;
            case 3:
                event = "Call_Change_Voice_Kid1";
                break;
            case 4:
                event = "Call_Change_Voice_Tom1";
                break;
            case 5:
                event = "Call_Change_Voice_KTV1";
                break;
            default:
                break;
        }

        MobclickAgent.onEvent(this, event);
        return voiceType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are added before setContentView so the screen can show over the lock screen
        // from the first frame.
        wakeUpScreen();
        fileManager = new PrefsStore(this);
        callRecord = (PtopCallRecordsInfo) this.getIntent()
                .getSerializableExtra("group_call_record_info");
        setContentView(R.layout.activity_group_calling);

        initViews();
        applyTheme();

        // Without an intent record the views stay unbound until onServiceConnected supplies one.
        if (callRecord != null) {
            isAccepted = "accepted".equals(callRecord.status);
            bindCallInfo();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.superphone.intent.action.GROUP_CALLING_USER_STATE_CHANGED_TIP");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onStart before the receiver is removed.
        unbindService(this);
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(stateReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Adjusts the voice-call stream rather than the ringer and silences any ringing;
                // the event then falls through to the default handling.
                MyAudioMng.m_am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                DialUtil.stopRinging(this);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                MyAudioMng.m_am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                DialUtil.stopRinging(this);
                // Returning false after raising the volume marks the key as not handled.
                return false;
            case KeyEvent.KEYCODE_BACK:
                // 屏蔽返回键
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLogs.log("GroupCallingClientActivity", "GroupCallingService connected");

        // Each step that yields null (binder, service, call record) closes the screen, since the
        // UI cannot run without all three.
        if (service == null) {
            AppLogs.log("GroupCallingClientActivity", "GroupCallingServiceBinder null finish");
            finish();
            return;
        }

        callingService = ((CallingBinder) service).getService();

        if (callingService == null) {
            AppLogs.log("GroupCallingClientActivity", "GroupCallingService null finish");
            finish();
            return;
        }

        callRecord = callingService.getCallRecord();

        if (callRecord == null) {
            AppLogs.log("GroupCallingClientActivity", "PtopCallInfo null finish");
            finish();
            return;
        }

        isAccepted = "accepted".equals(callRecord.status);

        // The listener is set before bindCallInfo, so onGroupEvent can receive events as soon as
        // the views are filled.
        callingService.setListener(this);

        bindCallInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLogs.log("GroupCallingClientActivity", "GroupCallingService disconnected finish");
        // Cleared so that any late calls take the null-guarded paths instead of touching a dead
        // service.
        callingService = null;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flags 0 omit BIND_AUTO_CREATE, so binding does not create the service; a false result
        // closes the screen.
        if (!bindService(new Intent(this, GroupCallingService.class), this, 0)) {
            AppLogs.log("GroupCallingClientActivity","bound failed.");
            finish();
        }
    }
}
