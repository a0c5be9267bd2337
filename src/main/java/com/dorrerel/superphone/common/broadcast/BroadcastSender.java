/*
 * Static helpers that each build an Intent with a fixed action string and optional extras, then
 * broadcast it so other parts of the app can react to call, chat, contact, dial, skin, upgrade and
 * VIP events. No state is kept, so calls are independent and can happen in any order. Some senders
 * set the app's own package to limit delivery to this app, while others send without it. One
 * method uses LocalBroadcastManager instead of a Context. Receivers must read extras with the same
 * keys and types used here.
 */
package com.dorrerel.superphone.common.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

import java.util.ArrayList;

public class BroadcastSender {
	// ***************** sipmessage ****************//
	public static void sendSipMessage(String message) {
		Intent intent = new Intent("com.dorrerel.sip.message.action");
		intent.putExtra("message", message);
		// setPackage limits delivery to receivers in this app's package; sendSipMessageText builds
		// an identical intent, so receivers cannot tell which method sent it.
		intent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}
	
	public static void sendBytesReceived(int bytes) {
		// Unlike the SIP message, no package is set, so any receiver registered for this action
		// can get the byte count.
		Intent intent = new Intent("com.dorrerel.receive.bytesviawwan.action");
		intent.putExtra("bytes", bytes);
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}
	// ***************** callcoming ****************//

	public static void sendIncomingCall(Context context, String userId, boolean isCalled, String phone, String callId,
			int isFrom) {
		// Receivers must read isCalled as a boolean and isFrom as an int; a getter for another
		// type returns its default instead of the value.
		Intent call_intent = new Intent("com.dorrerel.call.coming.action");
		call_intent.putExtra("userid", userId);
		call_intent.putExtra("isCalled", isCalled);
		call_intent.putExtra("phone", phone);
		call_intent.putExtra("callId", callId);
		call_intent.putExtra("isFrom", isFrom);
		call_intent.setPackage(context.getPackageName());
		context.sendBroadcast(call_intent);
	}
	public static void sendIncomingCallWithType(Context context, String userId, boolean isCalled, String phone, String callId,
			int isFrom,int callType) {
		// Same action as sendIncomingCall, so one receiver handles both; only this variant adds
		// callType, so a receiver must supply a default when reading callType from the other
		// sender's intents.
		Intent call_intent = new Intent("com.dorrerel.call.coming.action");
		call_intent.putExtra("userid", userId);
		call_intent.putExtra("isCalled", isCalled);
		call_intent.putExtra("phone", phone);
		call_intent.putExtra("callId", callId);
		call_intent.putExtra("isFrom", isFrom);
		call_intent.putExtra("callType", callType);
		call_intent.setPackage(context.getPackageName());
		context.sendBroadcast(call_intent);
	}

	// ***************** callcomingActivity and under ****************//

	public static void sendCallTimeout() {
		// Carries no extras; the action alone signals the timeout, and with no package set it
		// reaches any receiver registered for it.
		Intent intent = new Intent("com.dorrerel.call.timeout.action");
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}

	public static void sendLoginWeb() {
		Intent intent = new Intent("com.dorrerel.login.web.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendCallActivityClose() {
		Intent intent = new Intent("com.dorrerel.call.activity.close.action");
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}

	public static void sendCallState(int callingState) {
		// Logs the state at warning level before broadcasting; sendCallStateVip uses the same
		// action but does not log.
		AppLogs.logWarning("devtag", "callingState1 buzu:" + callingState);
		Intent intent = new Intent("com.dorrerel.call.state.action");
		intent.putExtra("callState", callingState);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendCallStateVip(int callingState, int isVip) {
		// Adds check_vip to the same action as sendCallState, so receivers must give a default
		// when check_vip is absent.
		Intent intent = new Intent("com.dorrerel.call.state.action");
		intent.putExtra("callState", callingState);
		intent.putExtra("check_vip", isVip);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendCallNetState(int netState) {
		Intent intent = new Intent("com.dorrerel.call.net.state.action");
		intent.putExtra("netState", netState);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// ***************** Activity and Fragment ****************//

	public static void sendLogin() {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.login.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendCallFail() {
		Intent intent = new Intent("com.dorrerel.call.fail.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendCallingVoiceEnabled(boolean enabled) {
		Intent intent = new Intent("com.dorrerel.calling.voice.action");
		intent.putExtra("enabled", enabled);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendP2pRecordDetail(int type) {
		Intent intent = new Intent("com.dorrerel.p2p.recorddetail.action");
		intent.putExtra("type", type);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendWeixinShare() {
		Intent intent = new Intent("com.dorrerel.weixingshare.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendSipMessageText(String message) {
		Intent intent = new Intent("com.dorrerel.sip.message.action");
		intent.putExtra("message", message);
		intent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}

	public static void sendUpgradeInfo(UpgrateInfo upgrade) {
		Intent intent = new Intent("com.dorrerel.app.upgrade.action");
		// UpgrateInfo must implement Parcelable or Serializable for this putExtra overload to
		// compile; receivers read it back under the upgrade key.
		intent.putExtra("upgrade", upgrade);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendMoreVersionNew(boolean isShow) {
		Intent intent = new Intent("com.dorrerel.more.version.new.action");
		intent.putExtra("isShow", isShow);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	/**发送后台开启广播*/
	public static void sendBackgroundOn(Context context) {
		// Uses the caller's Context rather than the application object and sets no package, so the
		// notice reaches any receiver for this action.
		Intent noticeIntent = new Intent(
				"com.dorrerel.start.backgroud.on.action");
		context.sendBroadcast(noticeIntent);
	}

	/**发送后台关闭广播*/
	public static void sendBackgroundOff(Context context) {
		// Separate action from sendBackgroundOn, so a receiver must register both actions to see
		// both transitions.
		Intent noticeIntent = new Intent(
				"com.dorrerel.start.backgroud.off.action");
		context.sendBroadcast(noticeIntent);
	}

	public static void sendMissCallDelete(int type,String number) {

		Intent intent = new Intent("com.dorrerel.misscalldelete.action");

		// The type argument is stored under the key code, not type as in most other senders here,
		// so receivers must read code.
		intent.putExtra("code", type);
		intent.putExtra("phone", number);
		intent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}
	
	/** contact city broadcast */
	public static void sendContactListCity(String cityName) {
		Intent intent = new Intent();
		// Hard-coded type 2 marks an intent that carries cityName; sendContactListKeys uses 6 with
		// keys, and all three contact list senders share one action.
		intent.putExtra("type", 2);
		intent.putExtra("cityName", cityName);
		intent.setAction("com.dorrerel.contact.list.action");
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}

	/*****展示联系人界面的快捷栏，广播展示*/
	public static void sendContactListKeys(ArrayList<String> keys) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.contact.list.action");
		// putStringArrayListExtra accepts only an ArrayList, which is why the parameter is not a
		// plain List.
		intent.putStringArrayListExtra("keys", keys);
		intent.putExtra("type", 6);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendContactListType(int contactTypeCode) {
		// The type is caller-chosen, so passing 2 or 6 here yields an intent with that type but
		// without the cityName or keys extra that the dedicated senders add.
		Intent intent = new Intent("com.dorrerel.contact.list.action");
		intent.putExtra("type", contactTypeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	
	public static void sendFriendListType(int contactTypeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.friend.list.action");
		intent.putExtra("type", contactTypeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
	
	/*********************广播更新黑名单列表*******************************/
	public static void sendBlackListType(int typeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.black.list.action");
		intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendContactDetailType(int typeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.contact.detail.action");
		intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// ********************Chat*******************************//

	public static void sendChatMessageUpdate(int type, String msgID) {
		// All three chat senders share this action and a type extra; this one puts the id under
		// msgID, sendChatReadUpdate under readID and sendChatInfoUpdate a MessageInfo under
		// messinfo, so a receiver tells them apart by type and by which key is present.
		Intent mIntent = new Intent("com.dorrerel.chat.updata");
		mIntent.putExtra("type", type);
		mIntent.putExtra("msgID", msgID);
		mIntent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(mIntent);
	}

	public static void sendChatReadUpdate(int type, String msgID) {
		Intent mIntent = new Intent("com.dorrerel.chat.updata");
		mIntent.putExtra("type", type);
		mIntent.putExtra("readID", msgID);
		mIntent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(mIntent);
	}

	// 发送单条消息
	public static void sendChatInfoUpdate(int type, MessageInfo info) {
		Intent mIntent = new Intent("com.dorrerel.chat.updata");
		mIntent.putExtra("type", type);
		// MessageInfo must be Parcelable or Serializable for putExtra to accept it.
		mIntent.putExtra("messinfo", info);
		mIntent.setPackage(SuperphoneApplication.getInstance().getPackageName());
		SuperphoneApplication.getInstance().sendBroadcast(mIntent);
	}

	/**
	 * 首页刷新小秘签名
	 */
	public static void sendSecretarySignRefresh() {
		// No extras and no package, so the action alone triggers the refresh in any registered
		// receiver.
		Intent intent = new Intent("com.dorrerel.chat.contact_secretary_sign_refresh");
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}




	// *****************SaveMoney*******************************//
	public static void sendSaveMoney(String saveMoneyThisMonth, String saveMoneyAll, boolean showMoreFlag) {
		Intent intent = new Intent("com.dorrerel.savemoney.action");
		// The month figure goes under savemoney and the total under savemoneyall; both are
		// strings, so any formatting has to happen before this call.
		intent.putExtra("savemoney", saveMoneyThisMonth);
		intent.putExtra("showMoreFlag", showMoreFlag);
		intent.putExtra("savemoneyall", saveMoneyAll);
		SuperphoneApplication.getInstance().sendBroadcast(intent);
	}

	// *****************DialList ****************//

	public static void sendDialListType(int typeCode) {
		// Unlike the other three dial list senders, this one sets no package, so delivery is not
		// limited to this app.
		Intent mIntent = new Intent("com.dorrerel.dial.list.action");
		mIntent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(mIntent);
	}

	public static void sendDialListPhone(int typeCode, String phone) {
		Intent mIntent = new Intent("com.dorrerel.dial.list.action");
		mIntent.putExtra("type", typeCode);
		mIntent.putExtra("phone", phone);
		mIntent.setPackage(SuperphoneApplication.getAppContext().getPackageName());
		SuperphoneApplication.getAppContext().sendBroadcast(mIntent);
	}

	public static void sendDialListContact(int typeCode, String phone,
			String name, String firstKey, long phoneContactId) {
		Intent mIntent = new Intent("com.dorrerel.dial.list.action");
		mIntent.putExtra("type", typeCode);
		mIntent.putExtra("phone", phone);
		mIntent.putExtra("name", name);
		mIntent.putExtra("key", firstKey);
		// phoneContactId is stored as a long, so receivers must read it with getLongExtra;
		// getIntExtra would return its default.
		mIntent.putExtra("phoneContactID", phoneContactId);
		mIntent.setPackage(SuperphoneApplication.getAppContext().getPackageName());
		SuperphoneApplication.getAppContext().sendBroadcast(mIntent);
	}

	public static void sendDialListRecord(int typeCode, PtopCallRecordsInfo info) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.dorrerel.dial.list.action");
		mIntent.putExtra("type", typeCode);
		// putSerializable requires PtopCallRecordsInfo to be Serializable; putExtras then copies
		// the bundle's entries into the intent's extras, so receivers read p2p directly from the
		// intent rather than from a nested bundle.
		Bundle bundle = new Bundle();
		bundle.putSerializable("p2p", info);
		mIntent.putExtras(bundle);
		mIntent.setPackage(SuperphoneApplication.getAppContext().getPackageName());
		SuperphoneApplication.getAppContext().sendBroadcast(mIntent);
	}

	// **********************MainActivity ****************//

	public static void sendMainActivityType(int typeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.mainactivity.action");
		intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// *******************Skin List*********************************//

	public static void sendSkinListType(int typeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.skinlist.action");
		intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	public static void sendSkinListResource(int type, String resourId,
			String resourName, String logoImageUrl) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.skinlist.action");
		// Same action as sendSkinListType, and type is caller-chosen here too; only this variant
		// carries the resource id, name and logo URL.
		intent.putExtra("type", type);
		intent.putExtra("resourId", resourId);
		intent.putExtra("resourName", resourName);
		intent.putExtra("logoImageUrl", logoImageUrl);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// ********************KeyBoard Sound***********************************//

	public static void sendKeyboardSoundListType(int typeCode) {
		Intent intent = new Intent();
		intent.setAction("com.dorrerel.keyboardsoundlist.action");
		intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// ********************User Info***********************************//
	/*** 更新用户信息广播 */
	public static void sendUserInfoUpdate() {
		Intent intent = new Intent("com.dorrerel.update.userinfo.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

	// ********************* Check Update ********************************//

	public static void sendApkInfoDownload() {
		Intent intent = new Intent("com.dorrerel.download.apkinfo.action");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

    /** Notifies that the call logs were updated */
    public static void sendCallLogsUpdate() {
        // Carries no extras; receivers refresh call logs on the action alone.
        Intent intent = new Intent("com.dorrerel.superphone.intent.action.CALL_LOGS_UPDATE");
        SuperphoneApplication.getAppContext().sendBroadcast(intent);
    }
    
    public static void sendResumeCallingActivity() {
        Intent intent = new Intent("com.dorrerel.superphone.intent.action.RESUME_CALLING_ACTIVITY");
        SuperphoneApplication.getAppContext().sendBroadcast(intent);
    }
    
    public static void sendMemberActivityUpdated(int adapterPosition) {
        // putExtra returns the same Intent, which allows the chained call; position is the
        // caller's adapter index for the receiver to act on.
        Intent intent = new Intent("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED")
        		.putExtra("position", adapterPosition);
        SuperphoneApplication.getAppContext().sendBroadcast(intent);
    }

    public static void sendCallingContactInfoUpdated() {
		Intent intent = new Intent("com.dorrerel.superphone.intent.action.CALLING_CONTACT_INFO_UPDATED");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
    
    public static void sendShowInviteJoinDialog(String phone) {
		Intent intent = new Intent("com.dorrerel.superphone.intent.action.SHOW_INVITE_CONTACT_JOIN_DORREREL_DIALOG")
				.putExtra("phone", phone);
		// The package restriction keeps this dialog request inside the app;
		// sendShowFriendAddInviteDialog differs only in its action string.
		intent.setPackage(SuperphoneApplication.getAppContext().getPackageName());
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
    
    public static void sendShowFriendAddInviteDialog(String phone) {
		Intent intent = new Intent("com.dorrerel.superphone.intent.action.SHOW_FRIEND_ADD_INVITE_DIALOG")
				.putExtra("phone", phone);
		intent.setPackage(SuperphoneApplication.getAppContext().getPackageName());
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
    
    //update the backup state in ui
	public static void sendBackupUi(int typeCode){
		Intent intent = new Intent();   
		// This action lacks the package-style prefix the other actions use, so receivers must
		// register this exact string.
		intent.setAction("backup_ui_action");
	    intent.putExtra("type", typeCode);
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

    public static void sendVoipChanged() {
		// setAction returns the same Intent, so the chained form matches passing the action to the
		// constructor.
		Intent intent = new Intent().setAction("com.dorrerel.superphone.intent.action.VOIP_CHANGED");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}

    public static void sendExpVipChanged() {
		Intent intent = new Intent().setAction("com.dorrerel.superphone.intent.action.EXP_VIP_CHANGED");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
    
    public static void sendRecommendAppListUpdated() {
		Intent intent = new Intent("com.dorrerel.superphone.intent.action.RECOMMEND_APP_LIST_UPDATED");
		// Sent through LocalBroadcastManager, so only receivers registered with
		// LocalBroadcastManager in this process get it; receivers registered through
		// Context.registerReceiver never see this action.
		LocalBroadcastManager.getInstance(SuperphoneApplication.getAppContext()).sendBroadcast(intent);
	}
    
    public static void sendVipInfoUpdated() {
    	Intent intent = new Intent("com.dorrerel.superphone.intent.action.VIP_INFO_UPDATED");
		SuperphoneApplication.getAppContext().sendBroadcast(intent);
	}
}
