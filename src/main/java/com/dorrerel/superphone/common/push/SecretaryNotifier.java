/*
 * Keeps one lazily created notifier that registers the push receiver and turns chat pushes into
 * stored messages. registerReceiver must run before any push broadcast reaches
 * PushMessageReceiver. That receiver calls back into checkBlacklist to drop repeated message ids
 * and into handleMessage for chat messages. handleMessage builds a MessageInfo, inserts it into
 * the per-user message table, updates the global unread count and sends refresh broadcasts. It has
 * further code for member-privilege data and a notification throttled by lastNotifyTime.
 */
package com.dorrerel.superphone.common.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.text.TextUtils;

import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ImageTextParser;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.database.MessageDao;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import org.json.JSONObject;

public class SecretaryNotifier {
	/**
	 * The application context captured on the first getInstance call; used for the vibrator,
	 * receiver registration and the DAOs.
	 */
	private Context context;
	/**
	 * Time of the last notification sent with the full -1 defaults; 0 means none yet.
	 */
	private long lastNotifyTime = 0;
	public int notifyId = 1000;
	public int pendingCount = 0;
	public int retryDelayMs = 2000;
	private PushMessageReceiver receiver;
	/**
	 * Missed-call throttle timestamp, read and written by PushMessageReceiver; 0 until the first
	 * missed call.
	 */
	long lastMissedCallTime =0;
	
	private SecretaryNotifier(Context context) {
		this.context = context;
	}
	
	/**
	 * The receiver is created only here, with this notifier as its owner, and registered on the
	 * application context for the push and clear-count actions.
	 */
	public void registerReceiver(){
		receiver = new PushMessageReceiver(SecretaryNotifier.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.sip.message.action");
		filter.addAction("com.dorrerel.superphone.CLEAR_SECRETARY_NUMS");//清空未读微话小秘书消息数量
		context.registerReceiver(receiver, filter);
	}

	private static SecretaryNotifier instance = null;

	/**
	 * The first call fixes the instance, and it always wraps the application context, never a
	 * caller's context.
	 */
	public static SecretaryNotifier getInstance() {// 懒加载单例
		if (instance == null) {
			instance = new SecretaryNotifier(
					SuperphoneApplication.getAppContext());
		}
		return instance;
	}
	private long spareTimestamp = 0;

	/**
	 * 处理后台返回的push消息
	 */
	void handleMessage(JSONObject json) {
		try {
			// 收到消息
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(new long[] {}, -1);
			
			// Without a stored username, nothing is stored or broadcast; this check comes after
			// the vibration call.
			PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
			String username = prefsStore.getString("username");
			if(StringUtils.isEmpty(username)){
				return;
			}

			String type = json.getString("MsgType");
			String ID = json.getString("MsgID");
			String Message = json.getString("Message");
			AppLogs.log("",	""+ Message);
			String filelength = json.getString("filelength");

			int msgType = 0;

			// Each check asks whether a literal ends with MsgType, in order, and the first match
			// wins; an unmatched type keeps code 0. For example, MsgType Text gives 0 and
			// ImageText gives 3.
			if ("Text".endsWith(type)) {
				msgType = 0;

			} else if ("Image".endsWith(type)) {
				msgType = 1;

			} else if ("Sound".endsWith(type)) {
				msgType = 2;

			} else if ("ImageText".endsWith(type)) {
				msgType = 3;
			}
			
			String showName = "";
			String m_localFileName="";
			
			// The message is built with an empty user id and show name, state 0 and no local file;
			// its id is the push MsgID.
			MessageInfo messageInfo = buildMessageInfo(ID, Message, msgType, m_localFileName, filelength, "", showName, 0);
			
			if(null == messageInfo){
				return;
			}
			//存db
			DatabaseManager databaseManager = DatabaseManager.getInstance();
			MessageInfoDao messageInfoDao = new MessageInfoDao(databaseManager.getDatabase(username),SuperphoneApplication.getAppContext());
			// The row is inserted before the chat-refresh broadcast that carries the same object.
			messageInfoDao.insert(messageInfo);

			BroadcastSender.sendChatInfoUpdate(1, messageInfo);//刷新界面
			BroadcastSender.sendSecretarySignRefresh();
			
			// When logged in, the counter is reset to 0 instead of incremented. Otherwise it rises
			// by one per stored message until the clear-count broadcast zeroes it.
			if(!AppState.isLoggedIn){
				AppState.unreadCount++;
			}else {
				AppState.unreadCount = 0;
			}
			
			BroadcastSender.sendMainActivityType(3);//刷新底部红点 更多
			
			if(null != Message && Message.contains("")){
				return;
			}
			// Uses the same rule as the receiver's Command handling: save only when vip,
			// expire_time and surplus_min_num are all non-empty.
			JSONObject dataJson = json.optJSONObject("data");
			if(null != dataJson){//数据刷新
				String vip = dataJson.optString("vip");
				String expireTime = dataJson.optString("expire_time");
				String surplusMinNum = dataJson.optString("surplus_min_num");
				if(!TextUtils.isEmpty(vip) && !TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(surplusMinNum)){
					MemberPrivilege privilege = new MemberPrivilege();
					privilege.setExpire_time(expireTime);
					privilege.setVip(vip);
					privilege.setSurplus_min_num(surplusMinNum);
					privilege.setUser_id(UserSession.getUserId());
					MemberPrivilegeStore mStore = new MemberPrivilegeStore(context);
					mStore.savePrivilege(privilege);
					BroadcastSender.sendUserInfoUpdate();
				}
			}
			
			String message = "";
			// Only text (0) and image-text (3) get a preview text, and image-text uses its parsed
			// title. Other types leave message empty.
			if (msgType == 0) {
				// 去除标签
				message = stripTags(Message);
			}
			if (msgType == 3) {
				// 去除标签
				ImageTextParser imageTextParser = new ImageTextParser();
				message = stripTags(imageTextParser.parseImageText(Message).getTitle());

			}
			
			// 这里是Notification的点击事件
			Intent intent = new Intent(
					SuperphoneApplication.getAppContext(),
					ViewChatingActivity.class);
			// NEW_TASK is required because the activity is started from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!AppState.isLoggedIn) {// 显示未读微话小秘书消息数量
				String deleteIntentStr = "com.dorrerel.superphone.CLEAR_SECRETARY_NUMS";
				// The delete intent carries the clear-count action, which the registered receiver
				// handles by zeroing the unread count.
				Intent deleteIntent = new Intent(deleteIntentStr);
				// The first notification, or one more than 5 seconds after the last full alert,
				// passes -1 and moves lastNotifyTime. Otherwise only DEFAULT_LIGHTS is passed.
				// With integer division, a 5999 ms gap gives 5 and counts as within the window.
				if (lastNotifyTime == 0) {
					lastNotifyTime = System.currentTimeMillis();
					NotificationUtils.showNotificationWithDelete(notifyId,
							"微话小秘书发来" + AppState.unreadCount + "",
							message, intent,deleteIntent, -1);
				} else {
					long _timeSpan = System.currentTimeMillis()
							- lastNotifyTime;
					long timeSpan = _timeSpan / 1000;
					if (timeSpan > 5) {
						lastNotifyTime = System.currentTimeMillis();
						NotificationUtils.showNotificationWithDelete(notifyId,
								"微话小秘书发来" + AppState.unreadCount + "",
								message, intent,deleteIntent, -1);
					} else {
						NotificationUtils.showNotificationWithDelete(notifyId,
								"微话小秘书发来" + AppState.unreadCount + "",
								message, intent,deleteIntent,
								Notification.DEFAULT_LIGHTS);
					}
				}

			}
		} catch (Exception e) {
			AppLogs.logStackTrace("", e);
		}
	}
	
	// 消息ID已处理过时返回true，否则记录该ID
	final boolean checkBlacklist(String callId,String username){
		boolean isAssist = false;
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		MessageDao messageDao = new MessageDao(databaseManager.getDatabase(username),context);
		// An empty id is never recorded and returns false, so such messages are never treated as
		// repeats.
		if(!StringUtils.isEmpty(callId)){
			if(messageDao.hasMessage(callId)){
				isAssist = true;
			}else {
				messageDao.insertMessage(callId);
			}
		}
		
		return isAssist;
	}

	/**
	 * 去掉字符串中的tag标签
	 */
	private String stripTags(String inputString) {
		// A non-greedy match removes each opening tag up to its first >, then every closing tag.
		// For example, "<tag a=1>Hi</tag>!" becomes "Hi!". A null input throws.
		return inputString.replaceAll("<tag.*?>", "").replaceAll("</tag>", "");
	}
	

	private MessageInfo buildMessageInfo(String mMsgID,
			String Message, int msgType, String m_localFileName,
			String filelength, String userid,String showName,int state) {
		MessageInfo messageInfo = new MessageInfo();

		// The create time is the local receive time in epoch milliseconds, not a time from the
		// payload.
		String sendTime = new java.util.Date().getTime() + "";
		if(null == Message){
			messageInfo.setBody("");
		}else {
			messageInfo.setBody(Message);
		}
		messageInfo.setCreateTime(sendTime);
		messageInfo.setMsgID(mMsgID);
		messageInfo.setState(state);
		messageInfo.setCommType(msgType);
		messageInfo.setUserid(userid);
		// Every message built here is marked as received.
		messageInfo.setMsgSendType("receiver");
		messageInfo.setShowName(showName);
		messageInfo.setM_localFileName(m_localFileName);
		messageInfo.setM_fileLength(filelength);

		return messageInfo;
	}

}
