/*
 * Java side of a native SIP calling engine, with native methods covering login, calls, DTMF,
 * messaging, sound playback and audio tuning. Init must run first: it stores the callback and
 * context, initializes MyAudioMng, creates the notice-sound directory, then passes that directory
 * to the native InnerInit. Audio tuning reads MyAudioMng.audioConfig and picks the speaker or the
 * inside profile from the static speakerOnFlag. ReSetSoundParam pushes the route and rates, then
 * the record and play settings, to the engine.
 */
package com.calmevik.dorrerel.sua;

import android.content.Context;
import android.media.AudioManager;

import com.milenex.audio.SipManager;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Pjsua {
	public static final int CALL_STATE_IDLE = 0;
	public static final int CALL_STATE_START = 1;
	public static final int CALL_STATE_SERVER_BUSY = 2;
	public static final int CALL_STATE_CALLEE_OFF_LINE = 3;
	public static final int CALL_STATE_CALLEE_CANNOT_CONNECT = 4;
	public static final int CALL_STATE_CALLEE_BUSY = 5;
	public static final int CALL_STATE_CALLEE_REFUSED = 6;
	public static final int CALL_STATE_RINGING = 7;
	public static final int CALL_STATE_CALLEE_NO_RESPONSE = 8;
	public static final int CALL_STATE_BUILT = 9;
	public static final int CALL_STATE_END = 10;
	public static final int CALL_STATE_FAILED_WITH_OTHER_ERR = 11;
	public static final int CALL_STATE_REFUSED_BY_CLIENT_CONF = 12;
	public static final int CALL_STATE_ALL_MEMBER_LOWER_VERSION = 13;
	public static final int CALL_STATE_CONFERENCE_EXISTED = 14;

	public static final int CALL_STATE_CONTINUE_WAITING = 61;
	public static final int CALL_STATE_PEER_SET_HOLD = 51;
	public static final int CALL_STATE_PEER_SET_UNHOLD = 52;

	public static final int CALL_STATE_CONNECTING = 101;

	public static final int CALL_STATE_CONVERT_TO_VOIP = 71;

	public static final int CALL_STATE_SUSPENDED_BY_PEER_SYSCALL = 72;
	public static final int CALL_STATE_SUSPENDED_BY_PEER_SYSCALL_RESUMED = 73;

	public static final int CALL_STATE_PEER_MIC_DISABLED = 74;
	public static final int CALL_STATE_PEER_MIC_ENABLED = 75;

	public static final int PJSUA_E_NO_ERROR = 0;
	public static final int PJSUA_E_UNKNOW_ERROR = -1;
	public static final int PJSUA_E_INVALID_PARAM = -2;
	public static final int PJSUA_E_UNINITIALIZED = -3;
	public static final int PJSUA_E_EXCESSIVE_USER_INFO = -10;
	public static final int PJSUA_E_LACKOF_USER_INFO = -11;

	public static final int PJSUA_E_ADD_USER_FAILED = -12;
	public static final int PJSUA_E_DEL_USER_FAILED = -13;

	public static final int PJSUA_E_USER_UNREGISTERED = -14;
	public static final int PJSUA_E_USER_BUSY = -15;

	public static final int PJSUA_E_MAKING_CALL = -30;
	public static final int PJSUA_E_MAKE_CALL_FAILED = -31;
	public static final int PJSUA_E_NO_PROCESSING_CALL = -32;
	public static final int PJSUA_E_NO_PROPER_CALL_TO_ANSWER = -33;
	public static final int PJSUA_E_ANSWER_CALL_FAILED = -34;
	public static final int PJSUA_E_END_CALL_TIME_OUT = -35;
	public static final int PJSUA_E_END_CALL_FAILED = -36;

	public static final int PJSUA_E_MAKE_CALL_FAILED_FOR_AUD_SYSERR = -3001;

	/**
	 * Static, so it is shared by all instances; setSpeakerOn writes it, and the audio parameter
	 * methods and appDidEnterForegroudNotify read it to choose the speaker profile over the inside
	 * one.
	 */
	public static boolean speakerOnFlag = false;
	AudioManager audioManagerInstance = null;

	private int volumeValueLastEnterBackgroud = -1;

	/**
	 * Its userName becomes the prefix of every error report built by ReportErrorInfo and
	 * ReportErrorResumedInfo.
	 */
	public Pjsua$AccountState accState = new Pjsua$AccountState(this);
	public String peerUserName = null;
	public ReentrantLock locker = new ReentrantLock();
	public pjsuaCallBack cb = null;

	/**
	 * Empty until prepareSoundFiles runs inside Init; afterwards it ends with a slash, so file
	 * names are appended directly.
	 */
	private String soundFilesDir = "";

	/**
	 * Set in Init; playCallNoticeSound(int) opens raw resources through it, so that call needs
	 * Init to have run.
	 */
	private Context baseCtx = null;

	public static final int NETWORK_TYPE_NONE = 0; //当前网络不可用或未连接
	public static final int NETWORK_TYPE_WIFI = 1; //连接到无线AP
	public static final int NETWORK_TYPE_3G_ON = 2; //正常的3G网络
	public static final int NETWORK_TYPE_3G_OFF = 3;
	public static final int NETWORK_TYPE_2G = 4; //2G网络

	public static final String SOUND_RINGBACK = "ringback";
	public static final String SOUND_CALL_BUSY = "call_busy";
	public static final String SOUND_NO_ONLINE = "no_online";
	public static final String SOUND_NO_ANSWER = "no_answer";
	public static final String SOUND_SERVER_BUSY = "server_busy";
	public static final String SOUND_WWAN_CHARGE = "wwan_charge";
	public static final String SOUND_NO_CONNECT = "no_connect";
	public static final String SOUND_WWAN_NETWORK = "wwan_network";
	public static final String SOUND_AUTO_GO_SYSCALL = "auto_go_system_call";
	public static final String SOUND_CALL_END = "call_end";
	public static final String SOUND_CALL_STATE_CHANGE = "call_state_change";

	private static String logTag = "";

	public static final int kNone = 0;
	public static final int kToWoman = 1;
	public static final int kToMan = 2;
	public static final int kToChild = 3;
	public static final int kToTomCat = 4;
	public static final int kToKTV = 5;

	private MyAudioMng audioMng = new MyAudioMng();

	static {
		// The static block runs once when the class is initialized, so the native libraries are
		// loaded before any native method here can be invoked.
		System.loadLibrary("voicechange");
		System.loadLibrary("");
	}

	/**
	 * Creates the files directory if needed, then its notice_snd subdirectory; failures are only
	 * logged and never stop Init.
	 */
	private void prepareSoundFiles(Context context) {
		String filesDir = context.getFilesDir().getPath();
		String soundFileDir;
		boolean bRet;
		try {
			File destDir = new File(filesDir);
			// When the files directory is missing and cannot be made, the subdirectory is not
			// attempted at all.
			if (destDir.exists() == false) {
				bRet = destDir.mkdirs();
				if (bRet) {
					soundFileDir = filesDir + "/notice_snd";
					destDir = new File(soundFileDir);
					if (destDir.exists() == false) {
						if (destDir.mkdirs() == false) {
							AppLogs.log(logTag, "create directory: " + soundFileDir + " failed!");
						}
					}
				} else {
					AppLogs.log(logTag, "create directory: " + filesDir + " failed!");
				}
			} else {
				soundFileDir = filesDir + "/notice_snd";
				destDir = new File(soundFileDir);
				if (destDir.exists() == false) {
					if (destDir.mkdirs() == false) {
						AppLogs.log(logTag, "create directory: " + soundFileDir + " failed!");
					}
				}
			}
		} catch (Exception e) {

		}
		// Assigned outside the try block, so the path is set even when directory creation failed
		// or threw; e.g. files dir "/data/x/files" gives "/data/x/files/notice_snd/".
		soundFilesDir = filesDir + "/notice_snd/";
	}

	/**
	 * Order matters: the callback and MyAudioMng come first, then baseCtx and the sound directory,
	 * because InnerInit receives soundFilesDir; the timestamps log the cost of each step in
	 * milliseconds.
	 */
	public boolean Init(Context context, pjsuaCallBack callBack, String userAgentVer, String xuSoftVersion, int ec_option, boolean bCoInputStereo) {
		long createInsTime = System.currentTimeMillis();
		cb = callBack;
		MyAudioMng.Init(context);
		long instaAudioMgrTime = System.currentTimeMillis();
		AppLogs.log(logTag,"==<<TIME COST REPORT>>== MyAudioMng.Init cost "+(instaAudioMgrTime-createInsTime)+"");
		baseCtx = context; 
		prepareSoundFiles(context);
		audioManagerInstance = (AudioManager)SuperphoneApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		long prepareFileTime = System.currentTimeMillis();
		AppLogs.log(logTag,"==<<TIME COST REPORT>>== prepareSoundFiles cost "+(prepareFileTime-instaAudioMgrTime)+"");
		boolean result = InnerInit(context, userAgentVer, xuSoftVersion, soundFilesDir, ec_option, true);
		long innerInitTime = System.currentTimeMillis();
		AppLogs.log(logTag,"==<<TIME COST REPORT>>== InnerInit cost "+(innerInitTime-prepareFileTime)+"");
		AppLogs.log(logTag,"==<<TIME COST REPORT>>== Pjsua init cost "+(innerInitTime-createInsTime)+"");
		// Runs after InnerInit whatever its result, so the G.729 packet size of 2 frames is
		// requested even when initialization returned false.
		setG729FrmsPerPacket(2);
		return result;
	}

	// Copies the raw resource into the sound directory once, then plays it by its id
	public boolean playCallNoticeSound(int resId, boolean isLoop) {
		// The file is named by the numeric resource id, e.g. id 2131099648 gives
		// "<soundFilesDir>2131099648.wav", while the native overload later receives only
		// "2131099648".
		String soundFilePath = soundFilesDir + String.valueOf(resId) + ".wav";
		// Because of the existence check, a resource is copied only when its file is absent, and
		// later calls play the cached copy.
		if (!new File(soundFilePath).exists()) {
			InputStream in = baseCtx.getResources().openRawResource(resId);
			if (in != null) {
				OutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(soundFilePath));
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while (true) {
						int read = in.read(buffer);
						if (read == -1) {
							break;
						}
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
				} catch (FileNotFoundException e) {
					try {
						in.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				} catch (IOException e) {
					try {
						out.close();
					} catch (IOException e2) {
					}
					try {
						in.close();
					} catch (IOException e2) {
					}
				}
			}
		}
		// Runs whether or not the copy succeeded; the native player looks the sound up by this
		// name.
		return playCallNoticeSound(String.valueOf(resId), isLoop);
	}

	/**
	 * Private, so it is reached only through Init, which supplies the prepared sound directory.
	 */
	private native boolean InnerInit(Context context, String userAgentVer, String xuSoftVersion, String appFilesDir, int ec_option, boolean bCoInputStereo);

	public native void Uninit();

	public native int userLogin(String username, String password, String realm, String proxy);

	public native int userLogout();

	public native boolean isUserRegistered();

	public native int userDelQuietly();

	public native int makeCall(String calleeStr);

	public native int makeCall2(String calleeStr, String calleeRealm);

	public native int answerCall(int callId);

	public native int endCall();

	public native int pauseCall();

	public native int resumeCall();

	public native int sendDTMF(String digits);

	public static native void setNetworkType(int iNetworkType);

	public native int onIPChanged(int NetType);

	public native boolean isInCall();

	public native boolean isEngagedInCall();

	public native void enableTraceFile(boolean bEnable);

	public native boolean isMicEnabled();

	//设置对端已经暂停本通话（被系统Call打断）
	public native int notifyPeerCallSuspendedBySysCall();

	//对端已经结束系统Call，准备恢复本通话
	public native int notifyPeerCallSuspendedBySysCallResumed();

	//设置对端已经开启通话麦克风
	public native int notifyPeerMicEnabled();

	//设置对端已经关闭通话麦克风
	public native int notifyPeerMicDisabled();

	static public native void daemonStart(String daemonPath, String filePath);

	static public native void daemonStop();

	public native void setG729FrmsPerPacket(int nFrmPerPkt);

	public native void checkNetworkConnections(int iNetorkType);

	public native void rtppUpdate(ArrayList<String> rtppAddr);

	public static native void setMicMute(boolean bMute);

	public native void setG729Fec(boolean bFec);

	public native void setFrmsPerPacket(int pcmSamplesPerPacket);

	public native boolean playCallNoticeSound(String soundName, boolean isLoop);

	public native void stopAllCallNoticeSound();

	public native int getCurrentVoiceChangeType();
	public native void changeVoice(int type);

	public native float getCurrentCallRecordVolume();

	public native void innerCheckNetworkConnections();

	public native void setRecordParam(int enableRecordAgc, float recordExtraAmp, int enableAEC);
	public native void setPlayParam(int enableAgc, float extraAmp, int audioPlaybackStreamType);
	public native void setSoundParam(int audioRecordRoute, int AudioRecordSampleRate, int audioPlaybackStreamType, int AudioPlaySampleRate);

	public native void onRegState(int accountId, int accStatusCode, int accExpires, int accStatus);
	public native void onCallState(int callId, int callState, int lastStatusCode, String detailMsg);
	public native void onIncomingCall(int callId, String strURIRemote, String strCallId, String strAudioCall);
	public native void onPager(String from, String to, String contact, String body);
	
	public native int sendMessage(String to, String bodyStr);
	public native int sendMessageEx(String to, String bodyStr, String callId);

	/**
	 * Thin public wrappers that delegate to the native sendMessage and sendMessageEx.
	 */
	public int SendMessage(String to, String bodyStr) {
		return sendMessage(to, bodyStr);
	}

	public int SendMessageEx(String to, String bodyStr, String callId) {
		return sendMessageEx(to, bodyStr, callId);
	}

	/**
	 * Only records the callee name; no call is placed here.
	 */
	public void onMakeCall(String destName) {
		peerUserName = destName;
	}

	public void appDidEnterBackgroudNotify() {
	}

	/**
	 * Rechecks connectivity for the given network type, then, during a call, re-applies the
	 * remembered speakerOnFlag to MyAudioMng.
	 */
	public void appDidEnterForegroudNotify(int networkType) {
		checkNetworkConnections(networkType);
		if (isInCall()) {
			AppLogs.log("", "appDidEnterForegroudNotify set speaker: " + (speakerOnFlag == true?"":"OFF"));
			setSpeakerOn(speakerOnFlag);
		}

	}

	/**
	 * Builds "<userid=NAME>" plus the text, e.g. userName "u1" and "timeout" give
	 * "<userid=u1>timeout", logs it, sends it to the analytics error report, and turns SipManager
	 * debug logging off.
	 */
	public void ReportErrorInfo(String errInfo) {
		String strErrInfo = "<userid="+accState.userName+">" + errInfo;
		AppLogs.log("", "ReportErrorInfo: " + strErrInfo);
		MobclickAgent.reportError(SuperphoneApplication.getAppContext(), strErrInfo);
		SipManager.getInstance().setDebugLog(false);
	}
	
	/**
	 * Unlike ReportErrorInfo, this only logs locally, sends nothing to analytics, and turns
	 * SipManager debug logging back on.
	 */
	public void ReportErrorResumedInfo(String errInfo) {
		String strErrInfo = "<userid="+accState.userName+">" + errInfo;
		AppLogs.log("", "ReportErrorResumedInfo: " + strErrInfo);
		SipManager.getInstance().setDebugLog(true);
	}
	
	/**
	 * Stores the flag before switching the route, so later calls to the audio parameter methods
	 * pick the matching profile; it does not push new parameters to the engine itself.
	 */
	public static void setSpeakerOn(boolean on) {
		speakerOnFlag = on;
		MyAudioMng.setSpeakerOn(on);
	}

	/**
	 * Record source and both sample rates come straight from the config; only the playback stream
	 * type depends on the speaker flag. setSoundParam is sent first, then the record and play
	 * settings for the same profile.
	 */
	public void ReSetSoundParam() {

		int audioRecordRoute = MyAudioMng.getRecordSource();
		int audioPlaybackStreamType = MyAudioMng.audioConfig.getInsideAudioPlayStreamType();
		if (speakerOnFlag == true) {
			audioPlaybackStreamType = MyAudioMng.audioConfig.getSpeakAudioPlayStreamType();
		}
		AppLogs.log("", "audioRecordRoute=" + audioRecordRoute + ",AudioRecordSample=" + MyAudioMng.audioConfig.getAudioRecordSampleRate()
				+ ",audioPlaybackStreamType=" + audioPlaybackStreamType + ",AudioPlaySampleRate=" + MyAudioMng.audioConfig.getAudioPlaySampleRate());
		setSoundParam(audioRecordRoute, MyAudioMng.audioConfig.getAudioRecordSampleRate(), audioPlaybackStreamType, MyAudioMng.audioConfig.getAudioPlaySampleRate());
		setRecordParam();
		setPlayParam();

	}

	/**
	 * AGC and extra record gain always come from the chosen profile; the third native argument is
	 * the AEC tail length when that profile's AEC flag is exactly 1, and 0 for any other value.
	 * For example, speaker AEC 1 with tail 128 sends (agc, amp, 128), and AEC 0 sends (agc, amp,
	 * 0).
	 */
	public void setRecordParam() {
		float recordGain = 0;
		int echoTail = 0;
		int enableRecordAgc = 0;
		int openAEC = 0;
		if (speakerOnFlag == true) {
			openAEC = MyAudioMng.audioConfig.getSpeakEnabledAEC();
			enableRecordAgc = MyAudioMng.audioConfig.getSpeakEnableRecordAgc();
			if (openAEC == 1) {
				recordGain = MyAudioMng.audioConfig.getSpeakRecordExtraAmp();
				echoTail = MyAudioMng.audioConfig.getSpeakAECTailLen();
				setRecordParam(enableRecordAgc, recordGain, echoTail);
			} else {
				recordGain = MyAudioMng.audioConfig.getSpeakRecordExtraAmp();
				echoTail = 0;
				setRecordParam(enableRecordAgc, recordGain, echoTail);
			}
		} else {
			openAEC = MyAudioMng.audioConfig.getInsideEnabledAEC();
			enableRecordAgc = MyAudioMng.audioConfig.getInsideEnableRecordAgc();
			if (openAEC == 1) {
				recordGain = MyAudioMng.audioConfig.getInsideRecordExtraAmp();
				echoTail = MyAudioMng.audioConfig.getInsideAECTailLen(); 
				setRecordParam(enableRecordAgc, recordGain, echoTail);
			} else {
				recordGain = MyAudioMng.audioConfig.getInsideRecordExtraAmp();
				echoTail = 0;
				setRecordParam(enableRecordAgc, recordGain, echoTail);
			}
		}
	}

	/**
	 * Sends the AGC switch, extra playback gain and stream type of the speaker profile when
	 * speakerOnFlag is set, otherwise those of the inside profile.
	 */
	public void setPlayParam() {
		int enablePlayAgc = 0;
		float playExtraAmp = 0;
		int audioPlaybackStreamType = 0;
		if (speakerOnFlag == true) {
			enablePlayAgc = MyAudioMng.audioConfig.getSpeakEnablePlayAgc();
			playExtraAmp = MyAudioMng.audioConfig.getSpeakPlayExtraAmp();
			audioPlaybackStreamType = MyAudioMng.audioConfig.getSpeakAudioPlayStreamType();
			setPlayParam(enablePlayAgc, playExtraAmp, audioPlaybackStreamType);

		} else {
			enablePlayAgc = MyAudioMng.audioConfig.getInsideEnablePlayAgc();
			playExtraAmp = MyAudioMng.audioConfig.getInsidePlayExtraAmp();
			audioPlaybackStreamType = MyAudioMng.audioConfig.getInsideAudioPlayStreamType();
			setPlayParam(enablePlayAgc, playExtraAmp, audioPlaybackStreamType);
		}
	}
}
