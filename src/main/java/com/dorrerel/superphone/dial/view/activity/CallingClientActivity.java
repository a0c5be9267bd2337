/*
 * Runs the full-screen call screen for a peer-to-peer or VoIP call, showing the caller's name,
 * head picture, status text and call buttons over the lock screen. It binds to VHuaCallingService,
 * takes the call record from it and registers itself as the listener, so state codes reach it
 * through onAction and are mapped by handleCallState to status strings and panel changes. Failure
 * codes call changeViewsForState(1), which swaps the in-call panel for the retry, SMS and
 * system-call panels, and showGoSystemCallView picks which system-call panel appears. A single tip
 * line is shared by showTip and showFirstTip under a priority rule. Delayed animation and timer
 * runnables run on one static handler that onDestroy clears.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milenex.audio.SipManager;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.CallActionListener;
import com.dorrerel.superphone.common.service.LocalBinder;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.dial.view.widget.DialKeyboard;
import com.dorrerel.superphone.dial.view.widget.VoicePopup;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.task.MemberTask;
import com.calmevik.dorrerel.sua.MyAudioMng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallingClientActivity extends BaseActivity implements ServiceConnection,CallActionListener{
	/**
	 * Tip states that showFirstTip tries, in this order. Because showTip keeps a shown tip with a
	 * lower number, tip 1 outranks 4, 5 and 6.
	 */
	final static private int[] CHECK_STATES = { 1, 4, 5, 6 };
	/**
	 * True when the record status is "accepted". It selects the answer/refuse layout, makes state
	 * 10 finish at once and lets state 101 change the UI.
	 */
	private boolean isAccepted;
	/**
	 * Set by sendOnlineNotify. onDestroy cancels it and clears the field.
	 */
	JsonFetchTask phoneCheckTask;
	WaitDialog progressDialog;
	VoicePopup voiceChangePopup;
	PtopCallRecordsInfo callInfo;
	private ImageView headImage;
	private TextView nameView;
	private TextView freeCallTipView;
	private ImageView signalImage;
	private ImageView vFlagImage;
	/**
	 * Last net state passed to updateSignal. showTip(5) shows the bad-signal tip when it is 3 or
	 * more.
	 */
	private int signalLevel = 0;
	private View headCircleView1;
	View headCircleView2;
	TextView callStateView;
	private TextView tipView;
	private View functionButtonLayout;
	private CheckBox handsFreeCheckBox;
	private CheckBox muteCheckBox;
	private Button groupCallButton;
	RadioButton changeVoiceButton;
	private Button keyBoardButton;
	private View goSystemCallLayout;
	private Button msgButton;
	private TextView freeCallOutView;	
	private PrefsStore preferences;
	private View goSystemCallLayout2;
	/**
	 * One static handler shared by every instance. onCallTimeout and onDestroy remove all of its
	 * pending callbacks, not only those this instance posted.
	 */
	static final Handler handler = new Handler();
	/**
	 * Number of the tip now shown, or -1 when the tip line is empty.
	 */
	private int tipState = -1;
	/**
	 * Whether failure panels slide in with animation. syncServiceState clears it when the service
	 * already reports an ending code, and a redial sets it again.
	 */
	private boolean shouldAnimate = true;
	private View incomingFunctionLayout;
	VHuaCallingService callingService;
	/**
	 * callState holds the last code handled. callMode and callSubMode are refreshed from the
	 * service on each handleCallState call.
	 */
	private int callState = -1;
	private int callMode = -1;
	private int callSubMode = 0;
	private DialKeyboard keyboardPopup;
	View callFailLayout;
	View callSuccessLayout;
	/**
	 * Registered in onCreate for the close and contact-updated actions, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver callReceiver = new CallingActivityReceiver(this);
	
	/**
	 * Posted 8 s after state 1 for non-VoIP calls through scheduleHideTip, and removed for VoIP
	 * calls.
	 */
	private Runnable hideTipTask = new ConnectTipRunnable(this);
	/**
	 * Given as the callback to every JsonFetchTask that sendOnlineNotify starts.
	 */
	private final AsyncTaskBase<Void, JSONObject> jsonCallback = new NotifyOnlineMsgTask(this);
	/**
	 * Posted on state 9 after any pending copy is removed, so at most one copy is queued.
	 */
	private Runnable callDurationTask = new StatusUpdateRunnable(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		// The record from the intent only gives a first render. onServiceConnected replaces it
		// with the service's record once bound.
		callInfo = (PtopCallRecordsInfo)getIntent().getSerializableExtra("p2p_call_record_info");
		preferences = new PrefsStore(this);
		setContentView(R.layout.activity_calling_new);
		// Top padding equals the status bar height only while tinting is on. Tinting is then
		// turned off for this screen.
		getContentView().setPadding(0, getTitleBar().isTintEnabled() ? AppUtils.getStatusBarHeight(this) : 0, 0, 0);
		disableTranslucentStatus();
		
		getTitleBar().setTintEnabled(false);
		// Looks up the views and wires the check box listeners. It must run before updateCallInfo,
		// which writes to those fields.
		isOtherAppOnTop();
		if (callInfo != null) {
			isAccepted =
					"accepted".equals(callInfo.status);
			updateCallInfo();
		}
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.superphone.intent.action.CLOSE_CALLING_ACTIVITY");
		filter.addAction("com.dorrerel.superphone.intent.action.CALLING_CONTACT_INFO_UPDATED");
		registerReceiver(callReceiver, filter);
		// Only logs analytics events. The record shown comes from the extra read above and later
		// from the service.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		// A new intent only logs analytics. It does not replace the displayed record.
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		if (intent.getBooleanExtra("return_flag", false))
		{
			MobclickAgent.onEvent(this, "Call_Open");
		}
		if (intent.getBooleanExtra("return_from_notification_flag", false))
		{
			MobclickAgent.onEvent(this, "PUSH_Calling");
		}
	}

	/** Shows the activity over the lock screen and briefly wakes the screen. */
	private void initTitleBar() {
		// The window flags dismiss the keyguard, turn the screen on and keep it on while this
		// activity is shown.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		final WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "brightenScreen");
		// With a 5000 ms timeout the wake lock releases itself. ON_AFTER_RELEASE keeps the screen
		// lit briefly after that.
		wl.acquire(5000);
	}

	private void isOtherAppOnTop() {
		signalImage = (ImageView) findViewById(R.id.signalImageView);
		nameView = (TextView) findViewById(R.id.nameTextView);
		freeCallTipView = (TextView) findViewById(R.id.freeCallTipTextView);
		headImage = (ImageView) findViewById(R.id.headImageView);
		vFlagImage = (ImageView) findViewById(R.id.vFlagImageView);
		headCircleView1 = findViewById(R.id.headCircleAnimationView1);
		headCircleView2 =  findViewById(R.id.headCircleAnimationView2);
		callStateView = (TextView) findViewById(R.id.callStateTextView);
		tipView = (TextView) findViewById(R.id.tipTextView);
		functionButtonLayout = findViewById(R.id.functionButtonLayout);
		incomingFunctionLayout = findViewById(R.id.incomingCallfunctionButtonLayout);
		groupCallButton = (Button) findViewById(R.id.groupCallButton);
		keyBoardButton = (Button) findViewById(R.id.keyBoardButton);
		changeVoiceButton = (RadioButton) findViewById(R.id.changeVoiceButton);
		handsFreeCheckBox = (CheckBox)  findViewById(R.id.handsFreeCheckBox);
		handsFreeCheckBox.setOnCheckedChangeListener(new SwitchCheckListener(this));
		muteCheckBox = (CheckBox) findViewById(R.id.muteCheckBox);
		muteCheckBox.setOnCheckedChangeListener(new SecondSwitchCheckListener(this));
		
		callFailLayout = findViewById(R.id.callFailFunctionButtonLayout);
		callSuccessLayout = findViewById(R.id.callSuccessFunctionButtonLayout);
		goSystemCallLayout = findViewById(R.id.goSystemCallView);
		goSystemCallLayout2 = findViewById(R.id.goSystemCallView2);
		TextView textView = (TextView)findViewById(R.id.settingAutoCallTxt);
		// Wraps the whole setting text in one underline span so it reads as a link. The click
		// itself goes to onClick as settingAutoCallTxt.
		SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
		style.setSpan(new UnderlineSpan(), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
		msgButton = (Button)findViewById(R.id.msgButton);
		freeCallOutView = (TextView)findViewById(R.id.freeCallOutTextView);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// With flags 0 the binding does not create the service. Only a false return finishes the
		// activity here; otherwise onServiceConnected runs once the service is available.
		if (!bindService(new Intent(this, VHuaCallingService.class), this,
				0)) {
			finish();
		}
		// Clears animations left on the panels so that a restarted activity does not replay a
		// half-finished slide or fade.
		callFailLayout.clearAnimation();
		callSuccessLayout.clearAnimation();
		goSystemCallLayout.clearAnimation();
		goSystemCallLayout2.clearAnimation();
	}

	/** Called when a connection to the Service has been established */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// Each missing piece (binder, service or record) finishes the activity, because the
		// methods below dereference callingService and callInfo.
		if (service == null) {
			finish();
			return;
		}
		callingService = ((LocalBinder) service).getService();

		if (callingService == null) {
			finish();
			return;
		}
		callInfo = callingService.getCallRecord();
		if (callInfo == null) {
			finish();
			return;
		}
		
		// Registering as listener is what routes later state, network, timeout and close actions
		// to onAction.
		callingService.setListener(this);
		isAccepted =
				"accepted".equals(callInfo.status);
		updateCallInfo();
		// Runs after updateCallInfo so that state-driven texts overwrite the default tip set
		// there.
		syncServiceState();
	}

	/** Called when a connection to the Service has been lost */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		callingService = null;
		finish();
		// Finishing here ends the screen whenever the service goes away.
		System.gc();
	}
	
	private void updateCallInfo() {
		// Shows the nickname, or the phone number when the nickname is empty.
		nameView.setText(TextUtils.isEmpty(callInfo.nickname)?callInfo.phone:callInfo.nickname);
		loadHeadImage();
		// An accepted (incoming) call shows the answer/refuse layout. Otherwise the in-call
		// buttons and the V flag are shown.
		if (isAccepted) {
			callStateView.setText(getResources().getString(R.string.call_status_bareaded));
			freeCallTipView.setText(R.string.friend_called);
			functionButtonLayout.setVisibility(View.INVISIBLE);
			incomingFunctionLayout.setVisibility(View.VISIBLE);
			vFlagImage.setImageResource((R.drawable.selector_v_contact_icon));
		} else {
			showFunctionLayoutGone();
			updateVipIcon();
			// The tip text is chosen as follows. A VoIP call without a user id gets call_directly.
			// A VoIP call with a user id gets friend_call_free_directly on first run for a
			// non-special number, otherwise friend_call_directly. Any other call type gets
			// friend_call.
			if ("voip".equals(callInfo.calltype)) {
				if (StringUtils.isEmpty(callInfo.userid)) {
					freeCallTipView.setText(R.string.call_directly);
				}else {
					if (AppState.isFirstRun &&  !PhoneUtils.isSpecialNumber(callInfo.phone)) {
						freeCallTipView.setText(R.string.friend_call_free_directly);
						}
					else {
						freeCallTipView.setText(R.string.friend_call_directly);
					}
				}
			} else {
				freeCallTipView.setText(R.string.friend_call);
			}
		}
	}
	
	final void loadHeadImage()
	{
		final Drawable headIcon = AppUtils.getDefaultHeadIcon();
		// The same default head icon is used for an empty URL, a load failure and while loading.
		// The image is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(headIcon)
				.showImageOnFail(headIcon)
				.showImageOnLoading(headIcon).build();
		
		ImageLoader.getInstance().displayImage(callInfo.headPicUrl, headImage, options);
	}

	private void syncServiceState() {
		// When the service already reports an ending code, rings are not started and failure
		// panels later appear without sliding.
		shouldAnimate = !isCallEnded();
		if (!isAccepted && shouldAnimate) {
			showHeadAnimation();
		}
		// The hands-free box mirrors isOnHold and the mute box mirrors isHandsFreeEnabled. This is
		// the same pairing that setHandsFree and setMute write back.
		handsFreeCheckBox.setChecked(callingService.isOnHold());
		muteCheckBox.setChecked(callingService.isHandsFreeEnabled());
		// The voice-change button is restored only when the service reports auto-record.
		if (callingService.isAutoRecord()) {
			final TypedArray iconArray = getResources().obtainTypedArray(
					R.array.voiceIconArray);
			final TypedArray titleArray = getResources().obtainTypedArray(
					R.array.voiceTitleArray);
			// Position of the current voice type within VoicePopup.ORDER. It indexes both typed
			// arrays, and position 0 uses the accent icon and leaves the button unchecked.
			int type =
					VoicePopup.ORDER.indexOf(SipManager.getInstance()
							.getPjsua().getCurrentVoiceChangeType());
			changeVoiceButton.setText(titleArray.getText(type));
			changeVoiceButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							type == 0 ? getResources().getDrawable(
									R.drawable.selector_call_accents_icon)
									: iconArray.getDrawable(type), null, null);
			changeVoiceButton.setChecked(!(type == 0));
			// Typed arrays are recycled once the button is set, as the framework requires.
			iconArray.recycle();
			titleArray.recycle();
		}
		// Replays the service's last state code so that a screen reopened mid-call matches the
		// call. Tips are then tried from the top of CHECK_STATES.
		handleCallState(callingService.getLastStateCode());
		showFirstTip(-1);
	}
	
	private void showHeadAnimation() {
		final Animation headAnim1 = AnimationUtils.loadAnimation(this, 
				R.anim.in_call_head_circle_view_anim);
		final Animation headAnim2 = AnimationUtils.loadAnimation(this, 
				R.anim.in_call_head_circle_view_anim);
		headCircleView1.setVisibility(View.VISIBLE);
		headCircleView1.startAnimation(headAnim1);
		// The second ring starts 500 ms after the first through ShowViewRunnable, so the two
		// circles pulse out of step.
		handler.postDelayed(new ShowViewRunnable(this, headAnim2), 500);
	}
	
	private void hideHeadAnimation() {
		headCircleView1.setAnimation(null);
		headCircleView1.setVisibility(View.INVISIBLE);
		// The second ring is hidden 500 ms later by HideViewRunnable, mirroring the delay used in
		// showHeadAnimation.
		handler.postDelayed(new HideViewRunnable(this), 500);
	}

	@Override
	public void onAction(String action, Intent intent)
	{
		if ("com.dorrerel.call.state.action".equals(action))
		{
			// A missing extra passes -1, which hits the default branch and only records the state.
			handleCallState(intent.getIntExtra("callState", -1));
		}
		else if ("com.dorrerel.call.net.state.action".equals(action)) {
			updateSignal(intent.getIntExtra("netState", -1));
		}
		else if ("com.dorrerel.call.fail.action".equals(action))
		{
			// A call failure action is handled as state code 0.
			handleCallState(0);
		}
		else if ("com.dorrerel.call.timeout.action".equals(action))
		{
			onCallTimeout();
		}
		else if ("com.dorrerel.net.change.action".equals(action))
		{
			// After a network change, tip 6 is tried first. If it comes out empty, the other tips
			// are tried in order.
			if (!showTip(6))
			{
				showFirstTip(6);
			}
		}
		else if ("com.dorrerel.call.activity.close.action".equals(action))
		{
			finish();
		}
	}
	
	final boolean isUploadContactsEnabled()
	{
		// Both the upload_auto_contacts_flag preference and a failure code are needed. This
		// decides whether changeViewsForState defers the system-call view.
		return preferences.getBoolean("upload_auto_contacts_flag") && isCallFailure();
	}
	
	private void handleCallState(int state)
	{
		// res and res2 are the texts used when the auto-system-call preference is set.
		int res = R.string.auto_go_system_call_tip;
		int res2 = R.string.auto_go_system_call_by_network_error_tip;
		callState = state;
		if (null != callingService) {
			callMode = callingService.getCallType();
			callSubMode = callingService.getVipStatus();
		}
		switch (state) 
		{
			case 0:
				// For example, callMode 1 with an empty user id shows
				// auto_go_system_and_direct_back_call. Otherwise the preference chooses between
				// the network-error text and res2.
				if(callMode == 1&& TextUtils.isEmpty(callInfo.userid))
				{
					callStateView
					.setText(R.string.auto_go_system_and_direct_back_call);	
				}else {
					callStateView
					.setText(!preferences.getBoolean("upload_auto_contacts_flag") ? R.string.call_failed_by_network_error : res2);
				}
				changeViewsForState(1);
				break;
			case 1:
				callStateView
						.setText(R.string.call_status_mainreaded);
				// For VoIP calls any pending tip hiding is cancelled. Other calls have their tip
				// hidden after 8 s.
				if (callingService != null && "voip".equals((callingService.getCallRecord().calltype)))
				{
					handler.removeCallbacks(hideTipTask);
				}
				else
				{
					scheduleHideTip();
				}
				break;
			case 2:
			case 3:
			case 4:
			case 12:
				callStateView.setText(R.string.called_offline);
				changeViewsForState(1);
				final String userId = "";
				// Reports the failure to SipManager with an empty user id and the raw state code.
				SipManager.getInstance().notifyCallFailed(userId, state);
				break;
			case 5:
			case 6:
			case 607:
				callStateView
						.setText(R.string.call_status_userbusy);
				changeViewsForState(1);
				break;
			case 7:
				callStateView
						.setText(R.string.call_status_callring);
				break;
			case 8:
				callStateView.setText(R.string.call_error_no_answer);
				changeViewsForState(1);
				break;
			case 9:
			{
				// State 9 stops the rings, disables group call and restarts the duration runnable.
				// The keypad button is enabled only for VoIP calls.
				hideHeadAnimation();
				groupCallButton.setEnabled(false);
				if (isAccepted)
				{
					showFunctionLayoutGone();
				}
				handler.removeCallbacks(callDurationTask);
				handler.post(callDurationTask);
				if ("voip".equals(callInfo.calltype))
				{
					keyBoardButton.setEnabled(true);
				}
				break;
			}
			case 10:
				callStateView.setText(R.string.call_status_callover);
				// An accepted call finishes at once. An outgoing call whose record has no accept
				// time shows no-answer and the failure panels; otherwise it finishes.
				if (isAccepted) {
					finish();
					break;
				}
				if (callingService != null && callingService.getCallRecord().accepttime == null)
				{
					callStateView.setText(R.string.call_error_no_answer);
					changeViewsForState(1);
				}
				else
				{
					finish();
				}
				break;
			case 11:
				callStateView.setText(preferences.getBoolean("upload_auto_contacts_flag") ? R.string.auto_go_system_call_tip : R.string.call_error_text4);
				changeViewsForState(1);
				SipManager.getInstance().notifyCallFailed("", state);
				break;
			case 72:
			{
				// States 72 and 73 request tip 1, and 74 and 75 request tip 4. When the requested
				// tip is empty, the others are tried. A true return also covers the case where a
				// higher-priority tip is already shown.
				if (showTip(1)) 
				{
					break;
				}
				showFirstTip(1);
				break;
			}
			case 73:
			{
				if (showTip(1)) 
				{
					break;
				}
				showFirstTip(1);
				break;
			}
			case 74:
			{
				if (showTip(4)) 
				{
					break;
				}
				showFirstTip(4);
				break;
			}
			case 75:
			{
				if (showTip(4)) 
				{
					break;
				}
				showFirstTip(4);
				break;
			}
			case 101:
			{
				// 101 comes from the answer button. It changes the UI only for accepted calls,
				// moving to the in-call buttons with "connecting".
				if (isAccepted) 
				{
					callStateView.setText(R.string.connecting);
					showFunctionLayoutGone();
				}
				break;
			}
			case 608:
			case 609:
			case 610:
			case 611:
			case 612:
			case 617:
			case 618:
				// Without the preference these codes show call_error_text4. With it they show the
				// auto-system-call tip held in res.
				callStateView.setText(!preferences.getBoolean("upload_auto_contacts_flag") ?  R.string.call_error_text4 : res);
				changeViewsForState(1);
				break;
			case 619:
				callStateView.setText(preferences.getBoolean("upload_auto_contacts_flag")
						? R.string.auto_go_system_call_by_member_no_free_call_minutes_tip
						: R.string.member_no_free_call_minutes_tip);
				changeViewsForState(1);
				break;
			case 621:
			{
				callStateView.setText(R.string.call_frequently);
				changeViewsForState(1);
				break;
			}
			case 201501:
				callStateView.setText(!preferences.getBoolean("upload_auto_contacts_flag") ? R.string.call_failed_by_network_unavailable : res2);
				changeViewsForState(1);
				break;
			case 201502:
				callStateView.setText(preferences.getBoolean("upload_auto_contacts_flag")
						? R.string.auto_go_system_call_by_not_dorrerel_user_tip
						: R.string.not_dorrerel_user_can_not_free_call);
				changeViewsForState(1);
				break;
			case 201503:
				// 201503 and 201504 only rewrite the free-call tip line. The panels and animations
				// are left as they are.
				if (AppState.isFirstRun && !PhoneUtils.isSpecialNumber(callInfo.phone)) {
					freeCallTipView
						.setText(R.string.friend_call_free_directly);
				}else {
					freeCallTipView
					.setText(R.string.friend_call_directly);
				}				
				break;
			case 201504:
				freeCallTipView.setText(R.string.vip_privilege_call);
				break;
			default:
				break;
		}
	}
	
	private void showFunctionLayoutGone()
	{
		// Switches from answer/refuse to the in-call buttons. INVISIBLE keeps both layouts' space
		// reserved.
		incomingFunctionLayout.setVisibility(View.INVISIBLE);
		functionButtonLayout.setVisibility(View.VISIBLE);
	}
	
	private void scheduleHideTip()
	{
		// Removing first makes a repeated call restart the 8 s countdown instead of queueing a
		// second copy.
		handler.removeCallbacks(hideTipTask);
		handler.postDelayed(hideTipTask, 8000);
	}
	
	private void updateSignal(int netState)
	{
		int res;
		switch (netState) 
		{
			case 0:
				res = R.drawable.signal_icon_5;
				break;
			case 1:
				res = R.drawable.signal_icon_4;
				break;
			case 2:
				res = R.drawable.signal_icon_3;
				break;
			case 3:
				res = R.drawable.signal_icon_2;
				break;
			case 4:
				res = R.drawable.signal_icon_1;
				break;
			default:
				res = R.drawable.signal_icon_0;
				break;
		}
		signalImage.setImageResource(res);
		// Stored before showTip(5), which reads signalLevel to decide on the bad-signal tip.
		signalLevel = netState;
		if (!showTip(5))
		{
			showFirstTip(5);
		}
	}
	
	private void onCallTimeout()
	{
		// Removes every pending runnable on the shared handler, including the duration timer and
		// ring animations, then handles the timeout as state 4.
		handler.removeCallbacksAndMessages(null);
		handleCallState(4);
	}
	
	/**
	 * Shows the tip for the given state. A tip that is already shown with a
	 * lower state number keeps priority, which counts as shown.
	 */
	private synchronized boolean showTip(int state)
	{
		// For example, with tip 1 shown, a request for tip 5 returns true and changes nothing. A
		// request for the same or a lower number is recomputed and may replace it.
		if  (-1 != tipState && tipState < state) {
			return true;
		}
		String tip = "";
		switch (state) {
			case 1:
				// Tip 1 appears only when the service reports isMuteEnabled, and tip 4 only when
				// it reports isSpeakerEnabled.
				if (callingService != null && callingService.isMuteEnabled()){
				tip = getString(R.string.contact_in_system_call_tip_text);
				}
				else
				{
					tip = "";
				}
					break;
			case 4:
				if (callingService != null && callingService.isSpeakerEnabled())
				{
					tip = getString(R.string.contact_mic_forbidden_tip_text);
				}
				else
				{
					tip = "";
				}
				break;
			case 5:
				// Tip 5 needs a signal level of 3 or more and is always blank for VoIP calls.
				tip = signalLevel >= 3 ? getString(R.string.net_signal_bad_tip_text) : "";
				if (callingService != null && "voip".equals((callingService.getCallRecord().calltype)))
				{
					tip = "";
				}
				break;
			case 6:
				// Tip 6 appears only when Wi-Fi is not connected.
				tip = NetworkUtil.isWifiConnected() ? "" : getString(R.string.not_wifi_network_tip_text);
				break;
		}
		tipView.setText(tip);
		// An empty tip resets tipState to -1, freeing the line for any tip. A state outside 1, 4,
		// 5 and 6 therefore just clears the line.
		tipState= "".equals(tip) ? -1 : state;
		return !"".equals(tip);
	}
	
	private void showFirstTip(int except)
	{
		// The first state that yields a tip wins. The excepted state is skipped because the caller
		// has just tried it, and if none yields a tip, the line ends up empty.
		for (int i=0;i < CHECK_STATES.length;++i)
		{
			final int state = CHECK_STATES[i];
			if (state != except)
			{
				if (showTip(state))
				{
					return;
				}
			}
		}
	}
	
	private boolean canShowFreeCall()
	{
		// Requires a free-call failure code and a non-VoIP record. With no service,
		// isFreeCallFailure is false, so the result is false.
		return isFreeCallFailure() && !"voip".equals(callingService == null ? "" : callingService.getCallRecord().calltype);
	}
	
	private void changeViewsForState(int state)
	{
		// The voice popup is dismissed on every panel change.
		if (voiceChangePopup != null) {
			voiceChangePopup.dismiss();
		}
		switch (state) 
		{
			case 0:
			{
				// State 0 restores the in-call panel. It cancels the service timeout, refreshes
				// tips and hides the failure and system-call panels; redial and free call use it.
				if (callingService != null) {
					callingService.cancelTimeout();
				}
				showFirstTip(-1);
				tipView.setVisibility(View.VISIBLE);
				callFailLayout.setVisibility(View.INVISIBLE);
				callFailLayout.clearAnimation();
				callSuccessLayout.setVisibility(View.VISIBLE);
				callSuccessLayout.clearAnimation();
				goSystemCallLayout.setVisibility(View.GONE);
				goSystemCallLayout.clearAnimation();
				goSystemCallLayout2.setVisibility(View.GONE);
				goSystemCallLayout2.clearAnimation();
				break;
			}
			case 1:
			{
				tipView.setVisibility(View.INVISIBLE);
				hideHeadAnimation();
				// The label matches the msgButton click branch: online notification when
				// canShowFreeCall is true, SMS otherwise.
				msgButton.setText(canShowFreeCall() ? R.string.notify_online : R.string.dial_item_scroll_sms_text);
				if (shouldAnimate) {
					// Starts the slide-down on the success panel and hands the slide-up to
					// ConnectAnimationListener. The visibility changes below are skipped on this
					// path.
					Animation upAnim = loadSlideUpAnimation();
					upAnim.setAnimationListener(new CallEndAnimationListener(this));
					Animation downAnim = loadSlideDownAnimation();
					downAnim.setAnimationListener(new ConnectAnimationListener(this, upAnim));
					callSuccessLayout.startAnimation(downAnim);
					break;
				}
				callSuccessLayout.setVisibility(View.INVISIBLE);
				// The failure panel is shown unless the last code is 201502 or 201501. With no
				// service it is always shown.
				if(callingService == null||(callingService != null&&callingService.getLastStateCode()!=201502
						&&callingService.getLastStateCode()!=201501))
				{
					callFailLayout.setVisibility(View.VISIBLE);
				}
				// If the upload_auto_contacts_flag preference is set and the state is a failure,
				// the go-system view is deferred 1.5 s to CallRunnable. Otherwise it is shown
				// now without fading in.
				if (isUploadContactsEnabled()) {
					// Posted on a new Handler rather than the shared one, so clearing the shared
					// handler does not remove it. CallRunnable receives this activity.
					new Handler().postDelayed(new CallRunnable(this), 1500);
				}else {
					showGoSystemCallView(false);
				}
				break;
			}
		}
	}
	
	 void showGoSystemCallView(boolean autoGo)
	 {
		 // Acts only for failure codes. 201501 always uses the second panel; otherwise the call
		 // type from the service chooses the panel and its text.
		 if (isCallFailure())
		 {
			 if(callingService != null&&callingService.getLastStateCode() == 201501 )
			 {
				 goSystemCallLayout2.setVisibility(View.VISIBLE);
				 if (autoGo) {
						goSystemCallLayout2
								.startAnimation(loadFadeInAnimation());
					}
			 }
			 else{
				 int link = -1;
					if (callingService != null) {
						link = callingService.getCallType();
						// callState is overwritten with the service's last code before the type
						// checks.
						callState = callingService.getLastStateCode();
					}
					// For type 2, 619 shows the renewal text on the first panel and any other code
					// shows the second panel.
					if (link == 2) {
						if (callState != 619) {
							goSystemCallLayout2.setVisibility(View.VISIBLE);
							if (autoGo) {
								goSystemCallLayout2
										.startAnimation(loadFadeInAnimation());
							}
						} else {
							freeCallOutView.setText(R.string.renewal_money);
							goSystemCallLayout.setVisibility(View.VISIBLE);
							if (autoGo) {
								goSystemCallLayout
										.startAnimation(loadFadeInAnimation());
							}
						}
					} else if (link == 1) {
						// A missing "voip" preference defaults to "1". Only a stored value other
						// than "1" leads to the second panel.
						if (!"1".equals(preferences.getStringOrDefault("voip", "1"))) {
							goSystemCallLayout2.setVisibility(View.VISIBLE);
							if (autoGo) {
								goSystemCallLayout2
										.startAnimation(loadFadeInAnimation());
							}
						} else {
							// Text priority for the first panel: experience_vip "1" gives
							// request_exp_vip, then first run with a non-special number, then
							// friend_call_directly.
							if ("1".equals(preferences.getStringOrDefault("experience_vip", "0"))) {
								freeCallOutView
										.setText(R.string.request_exp_vip);
							} else if (AppState.isFirstRun &&  !PhoneUtils.isSpecialNumber(callInfo.phone)) {
								freeCallOutView
										.setText(R.string.friend_call_free_directly);
							} else {
								freeCallOutView
										.setText(R.string.friend_call_directly);
							}
							goSystemCallLayout.setVisibility(View.VISIBLE);
							if (autoGo) {
								goSystemCallLayout
										.startAnimation(loadFadeInAnimation());
							}
						}
					} else {
						// Any other call type, including -1 when there is no service, shows the
						// VIP privilege text on the first panel.
						freeCallOutView.setText(R.string.vip_privilege_call);
						goSystemCallLayout.setVisibility(View.VISIBLE);
						if (autoGo) {
							goSystemCallLayout
									.startAnimation(loadFadeInAnimation());
						}
					}
			 }
		 }
	 }
	 
	 private boolean isCallFailure()
	 {
		 if (callingService != null)
		 {
			final int state = callingService.getLastStateCode();
			// Failure codes. 201501 is included here but not in isFreeCallFailure, and busy,
			// no-answer and 10 are absent.
			if (619 == state
					|| 201502 == state
					|| 201501 == state
					|| 0 == state
					|| 11 == state
					|| 12 == state
					|| 4 == state
					|| 2 == state
					|| 3 == state
					|| 608 == state
					|| 609 == state
					|| 610 == state
					|| 611 == state
					|| 612 == state
					|| 617 == state
					|| 618 == state)
			{
				return true;
			}
		 }
		 return false;
	 }
	 
	 private boolean isFreeCallFailure()
	 {
		 if (callingService != null)
		 {
			final int state = callingService.getLastStateCode();
			// The same set as isCallFailure without 201501, so 201501 never labels msgButton as
			// online notification.
			if (619 == state
					|| 201502 == state 
					|| 0 == state
					|| 11 == state
					|| 12 == state
					|| 4 == state
					|| 2 == state
					|| 3 == state
					|| 608 == state
					|| 609 == state
					|| 610 == state
					|| 611 == state
					|| 612 == state
					|| 617 == state
					|| 618 == state)
			{
				return true;
			}
		 }
		 return false;
	 }
	 
	 private boolean isCallEnded()
	 {
		 if (callingService != null)
		 {
			final int state = callingService.getLastStateCode();
			// Ending codes: the failure codes except 201501 and 201502, plus 607, 5, 6, 8 and 10.
			// With no service the result is false.
			if (607 == state
					|| 619 == state
					|| 5 == state
					|| 6 == state
					|| 8 == state
					|| 10 == state
					|| 0 == state
					|| 11 == state
					|| 12 == state
					|| 4 == state
					|| 2 == state
					|| 3 == state
					|| 608 == state
					|| 609 == state
					|| 610 == state
					|| 611 == state
					|| 612 == state
					|| 617 == state
					|| 618 == state)
			{
				return true;
			}
		 }
		 return false;
	 }
	 
	private Animation loadSlideUpAnimation() {
		return AnimationUtils.loadAnimation(this, 
				R.anim.screen_bottom_down2up);
	}
	
	private Animation loadSlideDownAnimation() {
		return AnimationUtils.loadAnimation(this, 
				R.anim.screen_bottom_up2down);
	}
	
	 private Animation loadFadeInAnimation() {
			return AnimationUtils.loadAnimation(this, 
					R.anim.go_system_call_view_fade_in);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.collapseButton:
			// From API 23 the overlay permission must be granted before collapsing. Otherwise the
			// request with code 100 is answered in onActivityResult.
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(CallingClientActivity.this)) {
					//还是提醒开启悬浮窗权限
					IntentLauncher.openOverlayPermission(CallingClientActivity.this, 100);
				}else {
					//有悬浮窗权限则直接退出通话界面
					exitActivity();
				}
			}else
			{
				exitActivity();
			}
			MobclickAgent.onEvent(this, "Call_Pack_up");
			break;
		case R.id.headImageView:
			if (callInfo != null && !StringUtils.isEmpty(callInfo.userid))
			{
				// The local named nickname holds the head picture URL looked up by numeric user
				// id. The image viewer opens only when it is not empty.
				final String nickname = FriendListHelper.getHeadPicUrl(StringUtils.toLong(callInfo.userid));
				if (!StringUtils.isEmpty(nickname))
				{
					IntentLauncher.openImage(this, nickname, -1L);
				}
			}
			break;
		//键盘
		case R.id.keyBoardButton:
			showKeyboard();
			MobclickAgent.onEvent(this, "Call_Keyboard");
			break;
		//改变声音
		case R.id.changeVoiceButton:
			showVoicePicker();
			break;
		case R.id.goSystemCallButton:
			callWithEvent("Call_ChangeToSystemCall");
			break;
		//重新拨打
		case R.id.reCallButton:
			// Redial restarts the rings, unchecks the mute box, restores the in-call panel and
			// re-enables slide animations before recallP2p.
			showHeadAnimation();
			muteCheckBox.setChecked(false);
			changeViewsForState(0);
			shouldAnimate = true;
			freeCallTipView.setText(R.string.free_call);
			if (callingService != null) {
				callingService.recallP2p();
			}
			break;
		case R.id.msgButton:
			String event;
			// Uses the same test that labelled the button, so the action matches the text shown.
			if (canShowFreeCall()) {
				if (callingService != null) {
					callingService.cancelTimeout();
				}
				sendOnlineNotify();
				event = "Dail_P2Pfailed_ Reminds_online";
			} else {
				hangUp();
				if (callInfo != null && !StringUtils.isEmpty(callInfo.phone))
				{
					IntentLauncher.sendSms(this, callInfo.phone);
				}
				event = "Dail_P2Pfailed_SendMsg1";
			}
			MobclickAgent.onEvent(this, event);
			break;
		case R.id.hangupButton:
			hangUp();
			break;
		case R.id.freeCallButton:
			if (callingService != null) {
				callingService.cancelTimeout();
				
					// The local named callMode holds the last state code. 201502 opens the member
					// page and 619 opens the member center, both after hanging up; any other code
					// retries as VoIP and restores the in-call panel.
					int callMode = callingService.getLastStateCode();
					if(201502 == callMode)
					{
						MobclickAgent.onEvent(this, "CallNoVFree");
						hangUp();
						IntentLauncher.openMemberPage(this, 201501);
					}else if(619==callMode){
						MobclickAgent.onEvent(this, "Continuation");
						hangUp();
						IntentLauncher.openMemberCenter(this, 201503);
					}
					//呼叫
					else{
						MobclickAgent.onEvent(this, "CallBiaoVFree");
						callingService.recallVoip();
						changeViewsForState(0);
					}
			} else {
				// With no service the button only logs, hangs up and opens the member page.
				MobclickAgent.onEvent(this, "CallBiaoVFree");
				hangUp();
				IntentLauncher.openMemberPage(this, 201501);
			}
			break;
		case R.id.systemCallButton:
			callPhoneNumber();
			break;
		case R.id.systemCallButton2:
			callPhoneNumber();
			break;
		case R.id.settingAutoCallTxt:
			hangUp();
			IntentLauncher.openCommonSetting(this);
			break;
		//接听
		case R.id.answerButton:
			// The UI switches to the connecting state before the service is told that the call is
			// being answered.
			handleCallState(101);
			if (callingService != null) {
				callingService.onCallConnecting();
			}
			break;
		//拒绝接听
		case R.id.refuseButton:
			if (callingService != null) {
				callingService.onCallRejected();
			}
			break;
		//拒绝回复信息
		case R.id.incomingCallMsgButton:
			showRefuseMessages();
			DialUtil.stopRinging(this);
			MobclickAgent.onEvent(this, "Dail_P2Pfailed_Refuse");
			break;
		default:
			break;
		}
	}
	
	private void showKeyboard()
	{
		// Created once on first use and reused for later clicks. onDestroy dismisses it.
		if (keyboardPopup == null)
		{
			keyboardPopup = new DialKeyboard(this); 
			keyboardPopup.setHangupListener(new CallingCallback(this));
		}
		keyboardPopup.show(changeVoiceButton);
	}
	
	private void exitActivity() {
		finish();
		// Only finishes the activity with a custom transition. The call is not hung up here.
		overridePendingTransition(android.R.anim.fade_in, R.anim.screen_top_down2up);
	}
	
	final void callPhoneNumber()
	{
		// Does nothing without a phone number, so the call is neither hung up nor redirected.
		if (callInfo.phone != null && !StringUtils.isEmpty(callInfo.phone))
		{
			hangUp();
			IntentLauncher.dialNumber(this, callInfo.phone);
			MobclickAgent.onEvent(this, "PhoneCallClick");
		}
	}
	
	private void callWithEvent(String eventName) {
		// Unlike callPhoneNumber, this does not check the phone number before hanging up and
		// dialing.
		hangUp();
		IntentLauncher.dialNumber(this, callInfo.phone);
		MobclickAgent.onEvent(this, eventName);
	}
	
	private void showRefuseMessages() {
		List<ActionItem> items = new ArrayList<ActionItem>();
		final String[] tips = getResources().getStringArray(R.array.refuse_msg_array);
		// Each item's id is its index into tips, which RefuseReasonListener receives together with the
		// array.
		for (int i=0;i < tips.length;++i)
		{
			items.add(new ActionItem(i, tips[i]));
		}
		MenuDialog menuDialog = new MenuDialog(this);
        menuDialog.setItems(items, true);
        menuDialog.setTitle(R.string.refuse_msg_dialog_title );
        menuDialog.setItemListener(new RefuseReasonListener(this, tips));
        menuDialog.show();
	}
	
	private void sendOnlineNotify() {
		// Offline, the call is hung up and the SMS app opens with the default message. Online, a
		// JsonFetchTask is sent the user id and username, and jsonCallback gets the result.
		if (!NetworkUtil.isNetworkAvailable())
		{
			hangUp();
			IntentLauncher.sendSmsWithBody(this, callInfo.phone, getString(R.string.default_notify_online_msg));
		}
		else
		{
			phoneCheckTask = new JsonFetchTask();
			phoneCheckTask.setCallback(jsonCallback);
			phoneCheckTask.executeTask(new String[] {UserSession.getUserId(), 
					UserSession.getUsername()});
		}
	}
	
	final void changeVoice2(int type) {
		// The index is turned into a voice id from ORDER for the audio engine. The index itself
		// selects the button's title and icon.
		SipManager.getInstance().getPjsua()
				.changeVoice((showVoiceEvent(type)));
		final TypedArray iconArray = getResources().obtainTypedArray(
				R.array.voiceIconArray);
		final TypedArray titleArray = getResources().obtainTypedArray(
				R.array.voiceTitleArray);
		changeVoiceButton.setText(titleArray.getText(type));
		changeVoiceButton
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						type == 0 ? getResources().getDrawable(
								R.drawable.selector_call_accents_icon)
								: iconArray.getDrawable(type), null, null);
		changeVoiceButton.setChecked(!(type == 0));
		iconArray.recycle();
		titleArray.recycle();
	}
	
	private void showVoicePicker() {
		if (voiceChangePopup == null) {
			voiceChangePopup = new VoicePopup(this);
			voiceChangePopup.setListener(new VoiceTypeListener(this));
			voiceChangePopup.setOnDismissListener(new PopupDismissListener(this));
		}
		voiceChangePopup.showAtAnchor(changeVoiceButton);
		MobclickAgent.onEvent(this, "ChangeVoiceClick");
	}
	
	private int showVoiceEvent(int type) {
		// type is a position in ORDER, and the value stored there picks the analytics event.
		// Values outside 1 to 5 log the original-voice event.
		final int selected = VoicePopup.ORDER.get(type).intValue();
		switch (selected) {
			case 1:
				MobclickAgent.onEvent(this, "Call_Change_Voice_Female1");
				break;
			case 2:
				MobclickAgent.onEvent(this, "Call_Change_Voice_Male1");
				break;
			case 3:
				MobclickAgent.onEvent(this, "Call_Change_Voice_Kid1");
				break;
			case 4:
				MobclickAgent.onEvent(this, "Call_Change_Voice_Tom1");
				break;
			case 5:
				MobclickAgent.onEvent(this, "Call_Change_Voice_KTV1");
				break;
			default:
				MobclickAgent.onEvent(this, "Call_Change_Voice_Original1");
				break;
		}
		return selected;
	}
	
	final void hangUp() {
		if (callingService != null) {
			// Every path ends by finishing the activity. Outgoing VoIP calls also run a MemberTask
			// first.
			callingService.hangUp();
		}
		
		if (!isAccepted && callInfo != null &&"voip".equals(callInfo.calltype))
		{
			new MemberTask().executeTask(new Void[0]);
		}
		finish();
	}
	
	void setHandsFree(boolean isChecked) {
		if (callingService != null) {
			// The hands-free box drives the service's hold setting.
			callingService.setOnHold(isChecked);
		}
	}
	
	void setMute(boolean isChecked) {
		if (callingService != null)
		{
			// The mute box sets the service's hands-free flag and also mutes the microphone
			// through SipManager, even when the service is not bound.
			callingService.setHandsFreeEnabled(isChecked);
		}
		SipManager.getInstance().setMicMute(isChecked);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back only leaves the screen through exitActivity. No hangUp is called.
			exitActivity();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume up adjusts the voice-call stream, stops ringing and returns false from the
			// end of the method. Volume down instead falls through to super.
			MyAudioMng.m_am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			DialUtil.stopRinging(this);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			MyAudioMng.m_am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			DialUtil.stopRinging(this);
			// falls through to the default handling
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the overlay request made from the collapse button, on API 23 and above, is handled
		// here.
		if (requestCode == 100 && Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {
				showToast("悬浮权限没有设置成功");
			} else {
				//有悬浮窗权限则直接退出通话界面
				exitActivity();
			}
		}
	}
	
	final void updateVipIcon()
	{
		// A user id of "0" is normalized to empty. The V flag then hides, and later empty checks
		// treat the call as having no user.
		if (!StringUtils.isEmpty(callInfo.userid) && callInfo.userid.equals("0"))
		{
			callInfo.userid = "";
		}
		vFlagImage.setImageResource(R.drawable.selector_v_contact_icon);
		vFlagImage.setVisibility(StringUtils.isEmpty(callInfo.userid) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onStart and the receiver registration in onCreate. Unregistering
		// here matches the single registration.
		unbindService(this);
		if (keyboardPopup != null)
		{
			keyboardPopup.dismiss();
		}
	    // Clears every pending runnable on the shared static handler before the views are
	    // released.
	    handler.removeCallbacksAndMessages(null);
	    hideHeadAnimation();
	    if (phoneCheckTask != null)
	    {
	    	// Cancels any pending online-notification request so its callback does not run after
	    	// destroy.
	    	phoneCheckTask.cancelTask(true);
	    	phoneCheckTask = null;
	    }
	    unregisterReceiver(callReceiver);
	}
}
