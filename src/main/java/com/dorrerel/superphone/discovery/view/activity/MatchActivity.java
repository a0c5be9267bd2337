/*
 * Screen for random voice matching. onCreate wires the buttons, registers a receiver for match and
 * call-state broadcasts and loads the sounds. If the user's profile is complete it starts
 * matching; otherwise it opens PerfectUserInfoActivity. handleCallState turns call-state codes
 * into UI changes: failures and ended calls restart matching, code 9 shows the connected call and
 * code 10 returns to searching. onTaskResult handles task results 2 (errors) and 3 (partner
 * details). Back or stopMatch hangs up and finishes the screen.
 */
package com.dorrerel.superphone.discovery.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milenex.engine.CallEngine;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppConfig;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppFileManager;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.discovery.asynctask.StartMatchTask;
import com.dorrerel.superphone.discovery.asynctask.StopMatchTask;
import com.dorrerel.superphone.discovery.entity.MatchUserInfo;
import com.dorrerel.superphone.discovery.view.widget.CallTimer;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.manager.UserInfoManager;

import java.util.Map;

public class MatchActivity extends BaseActivity implements ResultCallback {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity is
	 * alive.
	 */
	public static MatchActivity instance = null;

	private TextView leftButton;
	Button matchButton;
	TextView freeButton, muteButton, statusText,userNameText;
	ImageView userHeadImage;
	

	MatchStateHelper stateHelper;

	private UserInfo userInfo = null;// 当前用户信息

	private CallTimer callTimer;

	/**
	 * Track the hands-free and mute buttons. resetState sets them to true and false and pushes
	 * both to CallEngine.
	 */
	boolean muted = false, freeCall = false;

	CountdownThread countdownThread = null;// 倒计时线程
	private MatchReceiver matchReceiver;
	ScaleAnimation shrinkAnimation, growAnimation;

	/**
	 * Overwritten in initSounds with the ids that SoundPool.load returns, which are what playSound
	 * and loopSound must receive.
	 */
	private int connectedSoundId = 1;
	private int waitSoundId = 2;
	private SoundPool soundPool;
	/**
	 * Stream of the looping wait sound saved by loopSound. stopSound stops only this stream; the
	 * one-shot connected sound is not tracked.
	 */
	private int streamId = 0;
	private int streamVolume;
	
	private AppFileManager appFileManager;
	
	MatchUserInfo matchUserInfo = null;

	/**
	 * 根据通话状态切换界面和播放的音频
	 */
	private void handleCallState(int state) {
		// Codes 2–6, 8, 11, 12, 0 and 201501 clear the partner and call startMatch again, so a
		// failed or ended attempt goes back into matching. Code 9 means connected and code 10
		// means the partner hung up. Any other code, such as 1 or 7, does nothing.
		switch (state) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 11:
		case 6:
		case 8:
		case 12:
		case 0:
		case 201501:
			matchUserInfo = null;
			matchButton.setEnabled(true);
			startMatch();
			break;
		case 9:
			// 已连接
			resetState();
			// The wait loop is stopped before the connected sound plays so the two do not overlap.
			stopSound();
			playSound(connectedSoundId);
			AppLogs.log("MatchLog", "已经接通");
			freeButton.setVisibility(View.VISIBLE);
			muteButton.setVisibility(View.VISIBLE);
			matchButton.setEnabled(true);
			cancelAnimations();
			// The old countdown is flagged and interrupted before it is replaced, because the
			// field keeps only the newest thread.
			if (countdownThread != null) {
				countdownThread.running = false;
				countdownThread.interrupt();
			}
			countdownThread = new CountdownThread(this);
			countdownThread.start();
			// The partner may still be null if the task 3 result has not arrived yet; onTaskResult
			// sets the name and avatar once it does.
			if (matchUserInfo != null) {
				userNameText.setText(matchUserInfo.getNickname());
			} else {
				userNameText.setText("无名用户");
			}
			loadAvatar();
			break;
		case 10:
			// 缘分的他被挂断
			AppLogs.log("MatchLog", "已被挂断");
			userNameText.setText("缘分的Ta");
			// Clears the previous partner's avatar. Unlike the failure codes, this path also
			// restarts the searching animation and the wait loop before matching again.
			userHeadImage.setImageBitmap(null);
			resetState();
			matchButton.setEnabled(true);
			if (countdownThread != null) {
				countdownThread.running = false;
				countdownThread.interrupt();
			}
			showSearching();
			matchUserInfo = null;
			startMatch();
			break;
		}
	}

	final void showSearching() {
		// The status text changes only when the profile loaded. The hint is the stored
		// "match_hint" value, or empty if it is unset.
		if (userInfo != null) {
			AppFileManager fileManager = AppFileManager
					.getInstance(SuperphoneApplication.getContext());
			String matchHint = fileManager.getString("match_hint", "");
			statusText.setText("正在寻找" + matchHint);
		}
		startAnimations();
		// Stopping first keeps repeated calls from stacking wait loops, since streamId keeps only
		// the latest loop.
		stopSound();
		loopSound(waitSoundId);
	}

	private void loadAvatar() {
		// Skips loading when there is no partner or no avatar URL. The bitmap arrives later
		// through AvatarLoadingListener.
		if (matchUserInfo != null
				&& !StringUtils.isEmpty(matchUserInfo.getAvatar())) {
			ImageLoader.getInstance().loadImage(matchUserInfo.getAvatar(),
					AppConfig.HEAD_IMAGE_OPTIONS, new AvatarLoadingListener(this));
		}
	}

	private void startAnimations() {
		// Squeezes the head image to zero width about its center and back again. It runs 12 times
		// (1 plus 11 repeats) at 440 ms each, 5280 ms in total.
		shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		shrinkAnimation.setDuration(440);
		shrinkAnimation.setRepeatMode(Animation.REVERSE);
		shrinkAnimation.setRepeatCount(11);
		shrinkAnimation.setFillAfter(false);
		shrinkAnimation.setInterpolator(new AccelerateInterpolator());
		shrinkAnimation.setAnimationListener(new ShrinkAnimationListener(this));

		// Not started here. With no repeat count, REVERSE has no effect, so it plays once over 700
		// ms.
		growAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		growAnimation.setDuration(700);
		growAnimation.setRepeatMode(Animation.REVERSE);
		growAnimation.setFillAfter(false);
		growAnimation.setInterpolator(new AccelerateInterpolator());
		growAnimation.setAnimationListener(new GrowAnimationListener(this));

		userHeadImage.startAnimation(shrinkAnimation);
	}

	private void cancelAnimations() {
		if (shrinkAnimation != null) {
			shrinkAnimation.cancel();
		}
		if (growAnimation != null) {
			growAnimation.cancel();
		}
		if (callTimer != null) {
			callTimer.cancel();
		}
		// Both calls are made so the view drops the animation and stops drawing it.
		userHeadImage.setAnimation(null);
		userHeadImage.clearAnimation();
	}

	/**
	 * Takes milliseconds and returns zero-padded mm:ss; for example, 125000 gives "02:05". Zero or
	 * a negative value gives "00:00". Minutes are not capped, so 6000000 gives "100:00".
	 */
	final String formatTime(int time) {
		String nowTimeStr = "";
		if (time <= 0) {
			nowTimeStr = "00:00";
		} else {
			int minute = time / 1000 / 60;
			int secend = time / 1000 % 60;
			String minuteStr = "0";
			String secendStr = "0";
			if (minute >= 10) {
				minuteStr = String.valueOf(minute);
			} else {
				minuteStr = "0" + String.valueOf(minute);
			}

			if (secend >= 10) {
				secendStr = String.valueOf(secend);
			} else {
				secendStr = "0" + String.valueOf(secend);
			}

			nowTimeStr = minuteStr + ":" + secendStr;
		}

		return nowTimeStr;
	}

	private void setMuted(boolean mute) {
		CallEngine.getInstance().setMute(mute);
	}

	private void setFreeCall(boolean flag) {
		CallEngine.getInstance().setHandsFree(flag);
	}

	private void registerMatchReceiver() {
		// Listens for match success, call-state and incoming-match broadcasts. onDestroy
		// unregisters the receiver, so it must be registered exactly once per instance.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorrerel.superphone.intent.action.ACTION_MATCH_SUCED");
		intentFilter.addAction("com.dorrerel.call.state.action");
		intentFilter.addAction("com.dorrerel.superphone.intent.action.ACTION_MATCH_INCOME");
		matchReceiver = new MatchReceiver(this);
		registerReceiver(matchReceiver, intentFilter);
	}

	private void initSounds() {
		// Up to 4 streams can play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		connectedSoundId = soundPool.load(this, R.raw.connected, 1);
		waitSoundId = soundPool.load(this, R.raw.turth_wait, 1);
		AppLogs.log("MatchLog", "sound_seeking:" + waitSoundId);
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume is read once here, so later volume changes are not picked up while the screen
		// is open.
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void releaseSoundPool() {

		if (soundPool != null) {
			soundPool.release();
			// Nulled after release so that loopSound's null check skips playback.
			soundPool = null;
		}
	}

	/**
	 * Shows both call buttons, turns hands-free on and mute off, and applies both the button state
	 * and CallEngine so they agree. Used at create, on connect, on partner hang-up and from
	 * stopMatch.
	 */
	final void resetState() {
		freeButton.setVisibility(View.VISIBLE);
		muteButton.setVisibility(View.VISIBLE);
		freeCall = true;
		freeButton.setSelected(freeCall);
		setFreeCall(freeCall);
		muted = false;
		muteButton.setSelected(muted);
		setMuted(muted);
	}

	final void stopMatch() {
		// Order: reset the audio routing, hang up the engine, clear the partner, run
		// StopMatchTask, then close the screen.
		resetState();
		CallEngine.getInstance().hangUp();
		matchUserInfo = null;
		new StopMatchTask(this).executeTask(new Void[0]);
		finish();
	}

	public void stopSound() {
		soundPool.stop(this.streamId);
	}

	public void playSound(int soundId) {
		soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0F);
	}

	private View.OnClickListener clickListener = new ButtonClickListener(this);

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		// Task 2 reports a resultCode; 0 needs no action. Code 104 opens a recharge dialog that
		// cannot be dismissed and keeps the screen open, because the user has too few V coins. Any
		// other code shows the "content" text and finishes the screen.
		if (taskId == 2) {
			int resultCode = (Integer) result.get("resultCode");
			if (resultCode != 0) {
				if (resultCode == 104) {
					CustomDialog dialog = new CustomDialog(this);
					dialog.setTitle("温馨提示");
					dialog.setMessage("您的V币不足，请立即充值，还有很多萌妹子在等你哦。");
					dialog.setButtonTexts("去购买", "取消", "");
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setButtonListener(CustomzieHelp.DialogType.ok_cancel,
							new RechargeDialogListener(this, dialog));
					dialog.show();
				} else {
					Toast.makeText(this, (String) result.get("content"),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		} else if (taskId == 3) {
			// Task 3 supplies the partner as a DorrerelFriend. Only the id, avatar URL and
			// nickname are copied, so the other MatchUserInfo fields stay empty.
			DorrerelFriend dorrerelFriend = (DorrerelFriend) result
					.get("dorrerelFriend");
			if (dorrerelFriend != null) {
				matchUserInfo = new MatchUserInfo();
				matchUserInfo.setUserid(dorrerelFriend.userId + "");
				matchUserInfo.setAvatar(dorrerelFriend.headPicUrl);
				matchUserInfo.setNickname(dorrerelFriend.nickname);
				if (matchUserInfo != null) {
					userNameText.setText(matchUserInfo.getNickname());
				} else {
					userNameText.setText("无名用户");
				}
				loadAvatar();
			}
		}
	}

	public void startMatch() {
		// Each call creates and runs a new StartMatchTask with this activity.
		StartMatchTask startMatchTask = new StartMatchTask(this);
		startMatchTask.executeTask(new Void[0]);
	}

	public void loopSound(int soundId) {
		if (soundPool != null) {
			int i = this.streamVolume;
			// A loop count of -1 repeats until stopped. The returned stream id is kept so
			// stopSound can end it. After release nothing plays, and the previous streamId is
			// logged.
			this.streamId = soundPool.play(soundId, i, i, 1, -1, 1.0F);
		}
		AppLogs.log("MatchLog", "sound_seeking_STREAMID:" + this.streamId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);

		this.leftButton = ((TextView) findViewById(R.id.leftButton));
		leftButton.setOnClickListener(this.clickListener);
		this.matchButton = ((Button) ((TextView) findViewById(R.id.match_button)));
		statusText = ((TextView) findViewById(R.id.match_statu));
		matchButton.setOnClickListener(this.clickListener);
		userNameText = (TextView) findViewById(R.id.match_user_name);
		this.freeButton = ((TextView) findViewById(R.id.btn_free));
		this.muteButton = ((TextView) findViewById(R.id.btn_mute));
		this.freeButton.setOnClickListener(this.clickListener);
		this.muteButton.setOnClickListener(this.clickListener);
		userHeadImage = ((ImageView) findViewById(R.id.match_user_head));
		// Must come after the findViewById calls because it changes both call buttons.
		resetState();

		registerMatchReceiver();
		instance = this;

		stateHelper = new MatchStateHelper(this);
		initSounds();

		try {
			appFileManager = AppFileManager.getInstance(this);
			// Any failure while loading the profile is swallowed and leaves userInfo null, which
			// sends the user to the profile screen below.
			userInfo = UserInfoManager.getInstance(this).getUserInfo(appFileManager.getValue("username"));
		} catch (Exception e) {
		}
		// Runs DelayedStartRunnable one second later, whichever branch below is taken.
		userHeadImage.postDelayed(new DelayedStartRunnable(this),1000L);
		// Nickname, avatar URL and gender must all be non-empty. Otherwise the profile screen
		// opens and no match starts from here.
		if (userInfo == null || StringUtils.isEmpty(userInfo.getNickname()) 
				|| StringUtils.isEmpty(userInfo.getHeadImageUrl()) 
				|| StringUtils.isEmpty(userInfo.getGender())) {
			startActivity(new Intent(this,PerfectUserInfoActivity.class));
		}else{
			AppLogs.log("MatchLog", "检测到头像地址:" + userInfo.getHeadImageUrl());
			startMatch();	
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		// The countdown thread is stopped so it cannot outlive the activity.
		if (countdownThread != null) {
			countdownThread.running = false;
			countdownThread.interrupt();
		}
		releaseSoundPool();
		// Matches the registration in onCreate; unregistering is needed to avoid leaking the
		// receiver.
		unregisterReceiver(this.matchReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always stops matching and finishes the screen through stopMatch, and the key press
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMatch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
