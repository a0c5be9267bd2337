/*
 * Starts outgoing calls after checking the number, and drives incoming-call alerts. Both dial
 * methods reject empty numbers and numbers containing #, comma, semicolon or *. They send listed
 * emergency numbers to IntentLauncher.dialNumber and otherwise choose between the call-back page
 * and CallStarter. playRingtone starts vibration and sound based on the ringer mode and system
 * settings, and stopRinging ends both, so the two are meant to be used as a pair.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.milenex.net.CallStarter;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.calmevik.dorrerel.sua.MyAudioMng;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号开始的类
 *
 */

public class DialUtil {
	/**
	 * 紧急电话号码标志
	 */
	static final List<String> emergencyNumbers;
	static {
		// Matching in dial is exact string equality, so a number with spaces, a prefix or extra
		// digits is not treated as an emergency number.
		emergencyNumbers = new ArrayList<String>();
		emergencyNumbers.add("110");
		emergencyNumbers.add("120");
		emergencyNumbers.add("119");
		emergencyNumbers.add("122");
		emergencyNumbers.add("999");
		emergencyNumbers.add("95119");
		emergencyNumbers.add("95598");
	}
	/**
	 * 进入话务页面进行拨号
	 * context 跳转的页面
	 */
	public static void dial(Context context, String name, String phone,int simCardSlot) {
		// On rejection the error dialog is shown and nothing is dialed; TextUtils.isEmpty treats
		// null as empty.
		if (TextUtils.isEmpty(phone) || phone.contains("#") || phone.contains(",")
				||phone.contains(";")||phone.contains("*")){
			showInvalidNumberDialog(context);
			return;
		}

		if (emergencyNumbers.contains(phone)) {
			IntentLauncher.dialNumber(context, phone);
		} else {
			// Vip 用户且处于 2G 网络时，转到回拨页面
			MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
			// The stored privilege is looked up for the current user id; when there is no record,
			// the call is started directly.
			MemberPrivilege data = store.loadPrivilege(UserSession.getUserId());
			// Only a vip value of exactly "1" on a 2G mobile network goes to call-back; every
			// other case starts the call directly.
			if (data != null && "1".equals(data.getVip()) && NetworkUtil.is2GMobile(context)) {
				IntentLauncher.openVoipBackDial(context, name, phone, UserSession.getUsername());
			} else {
				CallStarter cs = new CallStarter();
				// The call id is the current time in milliseconds, written as a decimal string.
				String callId = System.currentTimeMillis() + "";
				cs.startCall(context,name, false, phone, callId,simCardSlot);

				//重置按键音序号
				KeySoundManager.resetSequenceIndex();
			}
		}
	}

	/**
	 * 进入话务页面进行拨号
	 * context 跳转的页面
	 */
	public static void dial(Context context, String name, String phone,int simCardSlot,int callType) {

		AppLogs.logWarning("devtag", "devuser call()");

		if (TextUtils.isEmpty(phone) || phone.contains("#") || phone.contains(",")
				||phone.contains(";")||phone.contains("*")){
			showInvalidNumberDialog(context);
			return;
		}

		if (emergencyNumbers.contains(phone)) {
			IntentLauncher.dialNumber(context, phone);
		} else {
			// callType 3 always goes to call-back, whatever the membership or network. Other
			// values are passed on to startCallExtended.
			if (callType == 3) {
				// callType 为 3 时转到回拨页面
				IntentLauncher.openVoipBackDial(context, name, phone, UserSession.getUsername());

			} else {
					CallStarter cs = new CallStarter();
					String callId = System.currentTimeMillis() + "";
					// Unlike the first dial, membership and network are not checked here; callType
					// is passed on to CallStarter unchanged.
					cs.startCallExtended(context, name, false, phone, callId, simCardSlot, callType);

					//重置按键音序号
					KeySoundManager.resetSequenceIndex();
			}

		}
	}

	/**
	 * 显示电话号码格式不正确的提示信息
	 */
	public static void showInvalidNumberDialog(Context context) {
		// Title and message come from string resources, and the dialog is configured with the ok
		// type and null as its second argument.
		CustomizeDialog dlg = new CustomizeDialog(context);
		dlg.setTitle(R.string.diao_title_string);
		dlg.setMessage(context.getString(R.string.dial_number_error));
		dlg.configure(CustomzieHelp.DialogType.ok, null);
		dlg.hideCenterLine();
		dlg.show();
	}

	/**
	 * 接电话响铃
	 */
	public static void playRingtone(Context context) {
		AudioManager audioManager = RingerFeedback.getInstance().getAudioManager();
		int ringerMode = audioManager.getRingerMode();
		// Both system settings default to 0 when missing, so normal mode gives no vibration unless
		// one of them is set to 1.
		boolean ringWithVibrat = (1 == Settings.System.getInt(context.getApplicationContext()
				.getContentResolver(), "vibrate_when_ringing", 0));
		boolean ringWithVibratInNormalMode = (1 == Settings.System.getInt(context
				.getApplicationContext().getContentResolver(), "vibrate_in_normal", 0));
		boolean vibrationNeeded = false;
		// Ringer mode values follow AudioManager: 0 is silent and never vibrates, 1 is vibrate and
		// always vibrates, and 2 is normal and vibrates only when either setting is 1.
		if (1 == ringerMode) { // vibrate alert is enabled
			vibrationNeeded = true;
		} else if (0 != ringerMode) { // not silent mode
			if (ringWithVibrat || ringWithVibratInNormalMode) {
				vibrationNeeded = true;
			}
		}

		if (vibrationNeeded) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Repeat index 0 loops the whole pattern until the vibrator is cancelled, as
			// stopRinging does.
			long[] pattern = { 700, 1000, 700, 1000 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, 0);
		}

		// Sound plays only in normal mode, through the speaker, with the audio mode set to
		// ringtone.
		if (2 == ringerMode) {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			MyAudioMng.setSpeakerOn(true);
			// The setting defaults to true, which plays the device default ringtone; when it is
			// off, the bundled raw ring resource plays instead, with true as its third argument.
			boolean isPlayRing = (new PrefsStore(context)).getBooleanDefaultTrue("setting_ring");
			if (isPlayRing) {
				RingtonePlayer.playDefaultRingtone(context);
			} else {
				RingtonePlayer.playResource(context, R.raw.ring, true);
			}

		}
	}

	/**
	 *停止响铃
	 */
	public static void stopRinging(Context context) {
		// Cancels vibration and stops playback whether or not playRingtone started them.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
		RingtonePlayer.stopPlayback(context);
	}

}
