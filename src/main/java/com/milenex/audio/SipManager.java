/*
 * A lazily created singleton that drives the Pjsua engine held by the application. initSip
 * initializes the engine, loads audio settings and the network type, and starts a CallStartTask
 * thread; login, settings reload and call logging also each run on a new thread. Static fields
 * share login state, the server list with its cursor, and the call countdown timer across the app.
 * Calls, hang-up, answers, mute and speaker are forwarded to the engine, and results are
 * broadcast. Chat messages travel Base64-encoded, and their delivery statuses come back through
 * handleClientMsg.
 */
package com.milenex.audio;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.milenex.entity.AudioConfigInfo;
import com.milenex.entity.SipServerInfo;
import com.milenex.net.SipServerProvider;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.config.AppSettings;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.AudioConfigJsonParser;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.Base64Util;
import com.dorrerel.superphone.common.util.StringUtils;
import com.calmevik.dorrerel.sua.MyAudioMng;
import com.calmevik.dorrerel.sua.Pjsua;
import com.calmevik.dorrerel.sua.pjsuaCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SipManager {
	private static SipManager instance = null;
	/**
	 * -1 means no server has been picked yet; selectNextServer moves it along serverList.
	 */
	public static int serverIndex = -1;//服务器列表的下标
	/**
	 * 1 means logged in for isLoggedIn; logout resets it to -1 only when the engine returns 0.
	 */
	public static int loginState = -1;
	public static boolean connecting = false;
	public static boolean ready = false;
	public static int countdown = 0;
	public static long countdownStart;
	public static Timer countdownTimer;
	public static List<SipServerInfo> serverList = new ArrayList<SipServerInfo>();
	public static SipServerInfo currentServer;
	
	/**
	 * Sent as the scode value in every outgoing message.
	 */
	private final int localPort = 8001;

	public pjsuaCallBack callback;
	
	public StringBuffer logBuffer = new StringBuffer();

	private Handler handler;

	private SipManager() {
		this.callback = new CallEventListener(this);
		handler = new CallHandler(this);
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SipManager getInstance() {
		if (instance == null) {
			instance = new SipManager();
		}
		return instance;
	}

	/**
	 * Fetches the engine from the application on every call instead of keeping it.
	 */
	public Pjsua getPjsua() {
		SuperphoneApplication superphoneApplication=SuperphoneApplication.getInstance();
		return superphoneApplication.getPjsua();
	}

	public void initSip(final Pjsua pjsua) {

		AppLogs.logWarning("pjsua", "初始化Sip");
		// 初始化sip
		boolean flag = pjsua.Init(SuperphoneApplication.getAppContext(),
				this.callback, 
				("SuperPhone-Android/" + AppUtils
						.getAppVersionName()) + "/" + Build.MODEL,
						AppUtils.getDeviceId2(),AppSettings.count,
				AppSettings.enabled);
		// Audio settings load even if Init returned false; the network type is applied only when
		// it returned true, and the CallStartTask thread starts either way.
		this.loadAudioConfig();// 配置音频
		if (flag) {
			this.applyNetworkType();// 配置网络
		}
		Thread thread = new Thread(new CallStartTask(this));
		thread.start();
	}

	public void startLogin() {
		// connecting is set before the thread starts, so callers see the attempt immediately.
		connecting = true;
		Thread thread = new Thread(new LoginTask(this));
		thread.start();
	}

	public void saveAccount(String username, String countryCode,
			String password, String token, String userid, boolean sendBroadcast) {
		// Stores all five values as strings in preferences; the login broadcast goes out only when
		// asked for.
		PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
		store.putString2("userid", userid);
		store.putString2("countryCode", countryCode);
		store.putString2("password", password);
		store.putString2("username", username);
		store.putString2("token", token);
		if (sendBroadcast) {
			BroadcastSender.sendLogin();
		}
	}

	public void logout() {
		int sipRet = getPjsua().userLogout();
		switch (sipRet) {
		case 0:
			loginState = -1;
			break;
		}
	}

	public boolean isLoggedIn() {
		return loginState == 1;
	}

	public void uninit() {
		getPjsua().Uninit();
	}

	void applyAudioConfigJson(JSONObject json) {
		// Keys are read in turn, so a missing or mistyped key stops at that setter: earlier values
		// stay applied and later ones are unchanged.
		try {
			MyAudioMng.audioConfig.setAudioRecordSampleRate(json.getInt("audioRecordSampleRate"));
			MyAudioMng.audioConfig.setAudioPlaySampleRate(json.getInt("audioPlaySampleRate"));
			MyAudioMng.audioConfig.setSpeakAudioModeConfType(json.getInt("speakAudioModeConfType"));
			MyAudioMng.audioConfig.setSpeakAudioRoute(json.getInt("speakAudioRoute"));
			MyAudioMng.audioConfig.setSpeakEnabledAEC(json.getInt("speakEnabledAEC"));
			MyAudioMng.audioConfig.setSpeakAECTailLen(json.getInt("speakAECTailLen"));
			MyAudioMng.audioConfig.setSpeakEnablePlayAgc(json.getInt("speakEnablePlayAgc"));
			MyAudioMng.audioConfig.setSpeakEnableRecordAgc(json.getInt("speakEnableRecordAgc"));
			MyAudioMng.audioConfig.setSpeakPlayExtraAmp((float)json.getDouble("speakPlayExtraAmp"));
			MyAudioMng.audioConfig.setSpeakRecordExtraAmp((float)json.getDouble("speakRecordExtraAmp"));
			
			MyAudioMng.audioConfig.setInsideAudioModeConfType(json.getInt("insideAudioModeConfType"));
			MyAudioMng.audioConfig.setInsideAudioRoute(json.getInt("insideAudioRoute"));
			MyAudioMng.audioConfig.setInsideEnabledAEC(json.getInt("insideEnabledAEC"));
			MyAudioMng.audioConfig.setInsideAECTailLen(json.getInt("insideAECTailLen"));
			MyAudioMng.audioConfig.setInsideEnablePlayAgc(json.getInt("insideEnablePlayAgc"));
			MyAudioMng.audioConfig.setInsideEnableRecordAgc(json.getInt("insideEnableRecordAgc"));
			MyAudioMng.audioConfig.setInsidePlayExtraAmp((float)json.getDouble("insidePlayExtraAmp"));
			MyAudioMng.audioConfig.setInsideRecordExtraAmp((float)json.getDouble("insideRecordExtraAmp"));
			
			MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(json.getInt("speakAudioPlayStreamType"));
			MyAudioMng.audioConfig.setInsideAudioPlayStreamType(json.getInt("insideAudioPlayStreamType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// + 配置音频
	public void loadAudioConfig() {
		PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
		String jsonstr = store.getString("voice_adapter_new");
		// Saved preferences win; only an empty or "{}" value falls back to the bundled asset.
		if ((StringUtils.isEmpty(jsonstr) || jsonstr
				.equals("{}"))) {
			InputStream is = null;
			try {
				String buildInfo = AppUtils.getDeviceBuildInfo();
				is = SuperphoneApplication.getInstance().getAssets()
						.open("voiceadaper", AssetManager.ACCESS_STREAMING);
				
				if(is != null){
					jsonstr = AppUtils.readStream(is);
					// The asset maps patterns to settings objects. Each key is used unescaped as a
					// case-insensitive regex fragment, so key ab matches build info xABy. Every
					// matching entry is applied in iteration order, with later ones overwriting
					// earlier ones.
					JSONObject configsByDevice = new JSONObject(jsonstr);
					Iterator<String> keys = configsByDevice.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						boolean reg1 = buildInfo.matches("(?i).*" + key + ".*");
						if (reg1) {
							JSONObject itemjson = configsByDevice.getJSONObject(key);
							applyAudioConfigJson(itemjson);
						}
					}
					is.close();
				}
			} catch (Exception e) {
				// Asset or parse failures only close the stream; any settings applied before the
				// failure remain.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
					}
				}
			}
		} else {
			try {
				AudioConfigInfo audioConfigInfo = new AudioConfigJsonParser().parseAudioConfig(jsonstr);
				// A null parse result returns before ReSetSoundParam, so the engine is not told to
				// reload.
				if (audioConfigInfo == null) {
					return;
				}
				// P1 to P20 feed the same setters, in the same order, as the JSON keys in
				// applyAudioConfigJson.
				MyAudioMng.audioConfig.setAudioRecordSampleRate(audioConfigInfo.getP1());
				MyAudioMng.audioConfig.setAudioPlaySampleRate(audioConfigInfo.getP2());
				MyAudioMng.audioConfig.setSpeakAudioModeConfType(audioConfigInfo.getP3());
				MyAudioMng.audioConfig.setSpeakAudioRoute(audioConfigInfo.getP4());
				MyAudioMng.audioConfig.setSpeakEnabledAEC(audioConfigInfo.getP5());
				MyAudioMng.audioConfig.setSpeakAECTailLen(audioConfigInfo.getP6());
				MyAudioMng.audioConfig.setSpeakEnablePlayAgc(audioConfigInfo.getP7());
				MyAudioMng.audioConfig.setSpeakEnableRecordAgc(audioConfigInfo.getP8());
				MyAudioMng.audioConfig.setSpeakPlayExtraAmp(audioConfigInfo.getP9());
				MyAudioMng.audioConfig.setSpeakRecordExtraAmp(audioConfigInfo.getP10());
				
				MyAudioMng.audioConfig.setInsideAudioModeConfType(audioConfigInfo.getP11());
				MyAudioMng.audioConfig.setInsideAudioRoute(audioConfigInfo.getP12());
				MyAudioMng.audioConfig.setInsideEnabledAEC(audioConfigInfo.getP13());
				MyAudioMng.audioConfig.setInsideAECTailLen(audioConfigInfo.getP14());
				MyAudioMng.audioConfig.setInsideEnablePlayAgc(audioConfigInfo.getP15());
				MyAudioMng.audioConfig.setInsideEnableRecordAgc(audioConfigInfo.getP16());
				MyAudioMng.audioConfig.setInsidePlayExtraAmp(audioConfigInfo.getP17());
				MyAudioMng.audioConfig.setInsideRecordExtraAmp(audioConfigInfo.getP18());
				
				MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(audioConfigInfo.getP19());
				MyAudioMng.audioConfig.setInsideAudioPlayStreamType(audioConfigInfo.getP20());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after either source, even when loading failed, so the engine picks up whatever
		// settings are now set.
		Pjsua pjsua = getPjsua();
		pjsua.ReSetSoundParam();
	}
	// - 配置音频

	// + 删除用户
	public void deleteUserQuietly() {
		// The engine's result is not acted on.
		int sipRet = getPjsua().userDelQuietly();
		switch (sipRet) {
		default:
			break;
		}
	}

	// 通知pjsua网络状态改变
	// + 检查网络
	public void onNetworkChanged(boolean isNetActive) {
		AppLogs.logWarning("pjsua", "netChange()是否网络改变:" + isNetActive
				+ "\r\n");
		if (isNetActive) {
			// An active network reports an IP change with the current type; an inactive one asks
			// the engine to check its connections instead.
			int networkType = NetworkUtil.computeNetworkType();
			getPjsua().onIPChanged(networkType);
		} else {
			int networkType = NetworkUtil.computeNetworkType();
			getPjsua().checkNetworkConnections(networkType);
		}
	}

	
	// 设置网络
	public void applyNetworkType() {
		AppLogs.logWarning("pjsua", "setNetWork()设置网络:" + "\r\n");
		Pjsua pjsua = getPjsua();
		int networkType = NetworkUtil.refreshNetworkType();
		Pjsua.setNetworkType(networkType);
	}

	// 服务器
	private boolean selectNextServer() {
		synchronized (serverList) {
			// With three servers, index -1 picks server 0, while index 2 returns false and leaves
			// currentServer unchanged.
			if ((serverList != null) && (serverList.size() > serverIndex + 1)) {
				currentServer = serverList.get(serverIndex + 1);
				serverIndex++;
				return true;
			}
			return false;
		}
	}

	/**
	 * The parameter hides the static serverIndex and only chooses which cached list to load; the
	 * cursor is reset to -1 and then moved to the first entry.
	 */
	public void loadServers(int serverIndex) {
		SipManager.this.clearServers();
		this.setServers(new SipServerProvider()
				.getCachedServers(serverIndex));
		this.selectNextServer();
	}

	public void switchServer() {
		// An exhausted list is emptied before message 2; with a server left, message 1 goes out
		// after 4 s, but only while not logged in.
		boolean seleted = this.selectNextServer();
		if (!seleted) {
			this.clearServers();
			// Message 2 is posted after 4 s.
			this.handler.sendEmptyMessageDelayed(2, 4000);
		} else if (!isLoggedIn()) {
			this.handler.sendEmptyMessageDelayed(1, 4000);
		}
	}

	public void reconnect(int prevState) {
		// Reloads settings on a new thread and returns at once.
		Thread thread = new Thread(new SettingsLoadTask(SipManager.this));
		thread.start();
	}

	public void clearServers() {
		synchronized (serverList) {
			serverList.clear();
			serverIndex = -1;
		}
	}

	/**
	 * Leaves serverIndex as it is, which is why loadServers clears first so that selection
	 * restarts at the head.
	 */
	public void setServers(List<SipServerInfo> newlist) {
		synchronized (serverList) {
			serverList.clear();
			serverList.addAll(newlist);
		}
	}

	public int placeCall(String destNumber) {
		// A non-zero engine result counts as failure and triggers a fail broadcast plus a
		// CallLogTask thread; zero broadcasts call state 1 and starts the 30-step countdown.
		int sipRet = getPjsua().makeCall(destNumber);
		if (sipRet != 0) {
			BroadcastSender.sendCallFail();
			SipManager.this.notifyCallFailed(destNumber,sipRet);
		} else {
			BroadcastSender.sendCallState(1);
			SipManager.this.startCountdown();
		}

		return sipRet;
	}

	public void notifyCallFailed(String peerNumber, int error) {
		// Logging the failure runs on its own thread, so placeCall returns without waiting.
		Thread thread = new Thread(new CallLogTask(SipManager.this,
				peerNumber, error));
		thread.start();
	}

	// 挂断
	public void hangUp() {
		int sipRet = getPjsua().endCall();
		switch (sipRet) {
		default:
			break;
		}
	}

	/**
	 * Answers the incoming call the engine is processing with 200, or ends it with any other code
	 * (486 refused, 408 not answered in time).
	 */
	public void sendResponse(int code) {
		Pjsua pjsua = getPjsua();
		// The code is not passed on: any value other than 200 simply ends the call.
		if (code == 200) {
			pjsua.answerCall(pjsua.accState.processingCallId);
		} else {
			pjsua.endCall();
		}
	}

	public void answerCall2(int callId) {
		getPjsua().answerCall(callId);
	}

	public void setSpeakerOn(boolean on) {
		Pjsua pjsua = getPjsua();
		Pjsua.setSpeakerOn(on);
	}

	public void setMicMute(boolean mute) {
		Pjsua pjsua = getPjsua();
		Pjsua.setMicMute(mute);
	}

	public void onAppBackground() {
		Pjsua pjsua = getPjsua();
		pjsua.appDidEnterBackgroudNotify();
	}

	public void onAppForeground(int retry_times) {
		Pjsua pjsua = getPjsua();
		pjsua.appDidEnterForegroudNotify(retry_times);
	}

	public void setDebugLog(boolean on) {
		BroadcastSender.sendCallingVoiceEnabled(on);
	}

	
	public void startCountdown() {
		try {
			// Restarts from 30 with a new start time. Any earlier timer is cancelled, so only one
			// countdown task runs, first after 1 s and then every second.
			countdown = 30;
			countdownStart = System.currentTimeMillis();
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			// Timer
			countdownTimer = new Timer();

			if (countdownTimer != null) {
				CallTimeoutTask callTimeoutTask = new CallTimeoutTask(this);
				countdownTimer.schedule(callTimeoutTask, 1000, 1000);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static, so it can be called without the instance; errors from cancel are ignored.
	 */
	public static void stopCountdown() {
		try {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
		} catch (Exception e) {
		}
	}

	public void pauseCall2() {
		Pjsua pjsua = getPjsua();
		pjsua.pauseCall();
	}

	public void resumeCall2() {
		Pjsua pjsua = getPjsua();
		pjsua.resumeCall();
	}
	
	// 客户端间信息传送
	public void sendMessage(String plainText, String peerAccount) {
		// The text is turned into bytes with the platform default charset, then Base64-encoded
		// without line breaks.
		String body = Base64Util.encode(plainText.getBytes(),
				Base64.NO_WRAP);

		Pjsua pjsua = getPjsua();
		pjsua.sendMessageEx(peerAccount, body,
				buildScodeJson(localPort));
	}

	private String buildScodeJson(int scode) {
		String json = null;
		try {
			JSONObject scodeObject = new JSONObject();
			// A negative scode leaves the object empty, giving "{}"; null is returned only if
			// building the JSON throws.
			if (scode >= 0) {
				scodeObject.put("scode", scode);
			}

			json = scodeObject.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	// 消息传送
	final void handleClientMsg(String fromAccount, String sendaccount,
			String body, int statusCode, int retryTimes) {

		// body is the Base64 of a JSON object. Only cmd ClientMsg with a non-empty MsgID is
		// handled, and a missing cmd or MsgID throws and is just logged.
		String message = Base64Util.decode(body, Base64.NO_WRAP);
		boolean isEmpty = StringUtils.isEmpty( message);
		try {
			if (!isEmpty) {

				JSONObject json = new JSONObject(message);
				String cmd = json.getString("cmd");
				if ("ClientMsg".equals(cmd)) {
					String MsgID = json.getString("MsgID");
					if (!StringUtils.isEmpty( MsgID)) {
						// 200 forwards 200, and any code from 300 up forwards 2. 202 also injects
						// a local auto-reply, while other codes such as 100 or 201 do nothing.
						if (statusCode == 200) {
							BroadcastSender.sendChatMessageUpdate(200,MsgID);
						} else if (statusCode >= 300) {
							BroadcastSender.sendChatMessageUpdate(2,MsgID);
						} else if (statusCode == 202) {
							PrefsStore store = new PrefsStore(
									SuperphoneApplication.getAppContext());
							String myAccount = store.getString("userid");
							// The reply's MsgID joins the stored userid and the current
							// milliseconds: user 42 at 1000 ms gives 421000.
							String msgid = myAccount + System.currentTimeMillis();
							JSONObject fJson = new JSONObject();
							fJson.put("cmd", "ClientMsg");
							fJson.put("MsgType", "Text");
							fJson.put("MsgID", msgid);
							fJson.put("Message",
									"亲，小秘书暂时不在线~有问题<tag url=\"ui://vhua_help\">请点击进入帮助中心</tag>");
							fJson.put("filelength", "0");
							// The reply is broadcast Base64-encoded like incoming bodies, and then
							// the original MsgID gets status 202.
							BroadcastSender.sendSipMessage(Base64Util
									.encode(fJson.toString(),
											Base64.NO_WRAP));
							BroadcastSender.sendChatMessageUpdate(202,
									MsgID);
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}
	// - 客户端间信息传送

}
