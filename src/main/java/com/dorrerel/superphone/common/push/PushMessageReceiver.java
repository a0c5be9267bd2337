/*
 * Decodes push broadcasts and routes them by their cmd field to notifications, database writes,
 * preference flags, a popup dialog and app-wide broadcasts. onReceive first handles the
 * clear-count action. It then Base64-decodes the message extra and parses it as JSON. For payloads
 * with errno 0 it asks the owning SecretaryNotifier.checkBlacklist whether the MsgID was already
 * seen, which also records new ids. Payloads without errno take a shorter path that only handles
 * ClientMsg and ReadMsg. The missed-call throttle lives in the owner's lastMissedCallTime, so it
 * is shared by every broadcast handled for that notifier.
 */
package com.dorrerel.superphone.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.milenex.audio.SipManager;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.dao.AdDao;
import com.dorrerel.superphone.ad.entity.AdInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.Base64Util;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.sync.FriendRefreshTask;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * Supplies the duplicate-id check, chat-message storage and the missed-call timestamp; set
	 * once at construction.
	 */
	final SecretaryNotifier owner;

	PushMessageReceiver(SecretaryNotifier notifier) {
		owner = notifier;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored before getAction could fail on it.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		AppLogs.log("PushMessageCenter", action);
		// The clear action zeroes the global unread counter and asks the main activity to refresh
		// with type 3. It returns before any payload or username is read.
		if ("com.dorrerel.superphone.CLEAR_SECRETARY_NUMS".equals(action)) {
			AppState.unreadCount = 0;
			BroadcastSender.sendMainActivityType(3);
			return;
		}
		
		// The stored username selects the per-user database used by the duplicate check and the
		// missed-call record store.
		String username = new PrefsStore(SuperphoneApplication.getAppContext()).getString("username");
		String info = null;
		try {
			// Any decoding exception is swallowed and leaves info null, which the next check turns
			// into an early return.
			info = Base64Util.decode(intent.getStringExtra("message"), 2);
		} catch (Exception e) {
		}
		
		if (StringUtils.isEmpty(info)) {
			return;
		}

		try {
			PrefsStore pStore = new PrefsStore(context);
			// Both branches below test json for null, so a payload that does not parse to an
			// object is ignored.
			JSONObject json = JsonUtils.parseJsonObject(info, false);
			if (json != null && json.has("errno")) {
				AppLogs.log("", "收到本推消息:" + json.toString());

				// getInt throws if errno is not numeric, and the outer catch logs it; any nonzero
				// errno drops the message.
				int errno = json.getInt("errno");
				if (0 != errno) {
					return;
				}
				// The MsgID check runs before cmd is read, so a repeated push is dropped whatever
				// its command. An empty MsgID is never recorded and always passes.
				String ID = json.getString("MsgID");
				if (owner.checkBlacklist(ID, username)) {
					return;
				}
				
				String cmd = json.getString("cmd");
				AppLogs.log("PushMessageCenter", cmd);
				// getString throws for a missing key. A payload without content is therefore
				// logged and dropped, even for commands that never show it.
				String content = json.getString("content");
				JSONObject data = JsonUtils.optJSONObjectValue(json, "data");
				JSONArray jsonList = JsonUtils.optJSONArrayValue(json, "list");
				// An empty cmd ends processing; by this point only the MsgID has been recorded.
				if (StringUtils.isEmpty(cmd)) {
					return;
				}
				if ("add_friend".equals(cmd)) {
					// 对每一个数据做一次好友同步
					int length = jsonList.length();
					// Each list entry gets its own refresh task with content passed through. Null
					// entries are skipped, and an empty list does nothing.
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							JSONObject responseDataJson = jsonList
									.getJSONObject(i);
							if (responseDataJson == null) {
								continue;
							}
							
							// The decrypted mobile field fills username, while the two decrypted
							// formatted numbers fill phoneNum1 and phoneNum2.
							Long friendID = StringUtils.toLong(responseDataJson.getString("userid"));
							String friendName = CryptoUtil.decrypt(responseDataJson.getString("mobile"));
							String phoneMum1 = CryptoUtil.decrypt(responseDataJson.getString("mobile_format1"));
							String phoneMum2 = CryptoUtil.decrypt(responseDataJson.getString("mobile_format2"));
							
							DorrerelFriend dorrerelFriend = new DorrerelFriend();
							dorrerelFriend.userId = friendID;
							dorrerelFriend.username = friendName;
							dorrerelFriend.phoneNum1 = phoneMum1;
							dorrerelFriend.phoneNum2 = phoneMum2;
							
							new FriendRefreshTask(content).executeTask(new DorrerelFriend[] { dorrerelFriend });
							
						}
					}
				} else if ("missed_call".equals(cmd)) {
					String callTime = data.getString("time");// 年月日时分秒
					String userid = data.getString("callerID");
					String number = data.getString("callerTel");//号码
					// callId is read from the top-level payload, not from data; a missing key
					// throws.
					final String callId = json.getString("callId");
					boolean isFriend = FriendListHelper.isFriendExists(userid);
					if(!TextUtils.isEmpty(number)){
						// A leading 0086 is cut before lookups and storage. For example,
						// 00861380000 becomes 1380000.
						if(number.startsWith("0086")){
							number = number.substring(4);
						}
					}
					
					// Names are looked up in order: the local contact cache first, then the friend
					// list's nickname for a known friend or its username otherwise. If all are
					// empty, the number itself fills the #username# placeholder.
					String name = ContactCacheUtils.getNameByPhone(number);
					if(StringUtils.isEmpty(name)){
						if(isFriend){
							name = FriendListHelper.getNickname(number);
						}else {
							name= FriendListHelper.getUsername(number);
						}
					}
					
					if ((!StringUtils.isEmpty(name))) {
						// 用姓名替换notification中的用户名
						content = content.replace("#username#", name);
					} else {
						/* 无姓名时显示号码 */
						content = content.replace("#username#", number);
					}

					final Intent intent1 = new Intent();
					// While a SIP call is active, the intent is left with no target class, flags
					// or action.
					if (!SipManager.getInstance().getPjsua().isInCall()) {
						intent1.setClass(context, MainFragmentActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.setAction("clickNotify_from_missed_call");
					}
					
					// The first missed call, and any arriving more than 10 seconds after the last
					// one shown with true, is shown with true and resets the timestamp. Calls
					// within 10 seconds pass false and leave the timestamp alone. For calls at 0s,
					// 4s and 12s: the 4s call passes false, and the 12s call passes true, since 12
					// > 10.
					if (0 == owner.lastMissedCallTime) {
						NotificationUtils.showMissedCallNotification("微话未接来电", content,
								intent1, number, true);
						owner.lastMissedCallTime = System.currentTimeMillis();
					} else {

						long idle = System.currentTimeMillis() - owner.lastMissedCallTime;

						if (idle > 10 * 1000) {
							NotificationUtils.showMissedCallNotification("微话未接来电", content,
									intent1, number, true);
							owner.lastMissedCallTime = System.currentTimeMillis();
						} else {
							NotificationUtils.showMissedCallNotification("微话未接来电", content,
									intent1, number, false);
						}
					}
					
					//存数据库
					CallRecordDao callRecordDao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(username),context);
					// A record is saved when callId is empty or not yet stored, so a repeated push
					// for the same call adds no second row.
					if(StringUtils.isEmpty(callId) || !callRecordDao.hasCallId(callId)){
						PtopCallRecordsInfo info2 = new PtopCallRecordsInfo();
						info2.userid = userid;
						info2.callid = callId;
						info2.phone = number;
						info2.status = "miss";
						info2.calltype = "";
						info2.mediatype = "audio";
						info2.nickname = name;
						if (!StringUtils.isEmpty(callTime)) {
							// The time is parsed as yyyy-MM-dd HH:mm:ss in the device's default
							// time zone and stored as epoch milliseconds, with start and end set
							// equal. A malformed time throws ParseException, so the record is
							// skipped although the notification was already shown.
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
							Date date = format.parse(callTime);
							long time = date.getTime();
							info2.starttime = String.valueOf(time);
							info2.endtime = info2.starttime;
						}
						callRecordDao.saveRecord(info2);
					}
					
				} else if ("check_update".equals(cmd)) {
					// data.get throws if type is absent. Only app_version sets flag 3 on a new
					// ServerConfigUpdater; other types are ignored.
					String type = data.get("type").toString();
					if (!"app_version".equals(type)) {
						return;
					}
					ServerConfigUpdater updater = new ServerConfigUpdater();
					updater.setNewFlag(3, true);

				} else if ("push_message".equals(cmd)) {
					final Intent intent1 = new Intent();
					// As in the missed-call branch, the tap intent targets the main screen only
					// when no SIP call is active.
					if (!SipManager.getInstance().getPjsua().isInCall()) {
						intent1.addCategory("android.intent.category.LAUNCHER");
						intent1.setClass(context, MainFragmentActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果栈中已存在此Activity的实例，就把它之上的所有Activity出栈，使此实例处于栈顶
					}

					NotificationUtils.showRemoteNotification(
							3, "", content, intent1);

				} else if ("friend_birthday".equals(cmd)) {
					// title, birthday, islunar and userid are all required; a missing one throws
					// and drops the push.
					String title = data.getString("title");
					String birthday = data.getString("birthday");
					int islunar = data.getInt("islunar");
					Long userId = StringUtils.toLong(data.getString("userid"));
					//从本地查找是否含有此好友信息，如果有就提醒，没有就不提醒
					DorrerelFriend friend = FriendListHelper.findFriendById(userId);
					if(null != friend){
						// Sets the birthday fields on the returned friend object; no save call
						// follows in this method.
						friend.birthday = birthday;
						friend.islunar = islunar;
						final Intent intent1 = new Intent();
						if (!SipManager.getInstance().getPjsua().isInCall()) {
							intent1.setClass(context, MainFragmentActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.addCategory("android.intent.category.LAUNCHER");
							intent1.setAction("clickNotify_from_friend_birthday");
						}
						String showName = friend.getShowName(true);
						// A notification needs both a display name and the #username# placeholder
						// in content. Without either, the method returns before any notification,
						// broadcast or flag write.
						if ((!StringUtils.isEmpty(showName)) && content.contains("#username#")) {
							// 用姓名替换notification中的用户名
							content = content.replace("#username#", showName);

						} else {
							return;
						}
						NotificationUtils.showRemoteNotification(
								4, title, content,
								intent1);
						
						// The friendBirthday_new flag is written after the contact-list refresh
						// and before the main-activity refresh broadcast.
						BroadcastSender.sendContactListType(1);
						pStore.putBoolean2("friendBirthday_new", true);
						BroadcastSender.sendMainActivityType(3);
					}
					

				} else if ("ad_fullscreen".equals(cmd)) {
					// Only the ad id, with failtime "0", is set before saving to the current
					// user's ad table.
					String adid = data.getString("adid");
					AdInfo adInfo= new AdInfo();
					adInfo.setId(adid);
					adInfo.setFailtime("0");
					AdDao adDao = new AdDao(DatabaseManager.getInstance().getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")),SuperphoneApplication.getAppContext());
					adDao.saveAd(adInfo);
				} else if ("popup_msg".equals(cmd)) {
					// button and href are required. button labels the confirm button, and href
					// goes to PopupActionHandler, which opens it only on the ok pick.
					String txt = data.getString("button");
					String url = json.getString("href");
					// 弹出对话框
					Context activity = SuperphoneApplication.getAppContext();
					CustomizeDialog dialog = new CustomizeDialog(activity);
					dialog.setTitle(R.string.diao_title_string);
					dialog.setMessage(content);
					//屏蔽掉
					dialog.setFlagVisible(false);
					dialog.setCancelable(false);
					dialog.setButtonText(txt, context.getString(R.string.dialog_set_iknow), null);
					dialog.configure(CustomzieHelp.DialogType.ok_cancel,new PopupActionHandler(
							PushMessageReceiver.this, url));
					// The dialog is built on the application context, which has no activity window
					// token. It therefore needs the system-alert window type before show.
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();

				} else if ("happy_birthday".equals(cmd)) {
					String title = data.getString("title");
					// 生日提醒
					final Intent intent1 = new Intent();
					if (!SipManager.getInstance().getPjsua().isInCall()) {
						intent1.addCategory("android.intent.category.LAUNCHER");
						intent1.setClass(context, MainFragmentActivity.class);
						intent1.setAction("clickNotify_from_happy_birthday");
					}

					NotificationUtils.showRemoteNotification(
							5, title, content,
							intent1);
				} else if ("creaet_meetcall_diallog".equals(cmd)) {// 创建会议对话
					// Both meeting commands only log the decoded payload.
					AppLogs.log("",	"creaet_meetcall_diallog="+info);

				} else if ("guide_meetcall".equals(cmd)) {// 会议界面
					AppLogs.log("", "guide_meetcall="+info);

				} else if ("save_money".equals(cmd)) {

					// savemoney is required, and its string value is broadcast unparsed.
					String saveMoneyStr = data.getString("savemoney");
					BroadcastSender.sendSaveMoney(saveMoneyStr, "", true);
				} else if ("voice_adapter".equals(cmd)) {// 全部覆盖

					// The whole data object is stored as JSON text under voice_adapter_new, then
					// the SIP manager is asked to reload its audio config.
					String config_str = data.toString();
					if (!StringUtils.isEmpty(config_str)) {
						pStore.putString2(
								"voice_adapter_new",
								config_str);
						// 重新加载配置
						SipManager.getInstance().loadAudioConfig();
					}
				} else if ("voice_adapter_clear".equals(cmd)) {// 清空数据
					pStore.putString2(
							"voice_adapter_new", "");
					// 重新加载配置
					SipManager.getInstance().loadAudioConfig();
				} else if ("auto_upgrade".equals(cmd)) {
					pStore.putString2("downloadApk",
							data.toString());
					BroadcastSender.sendApkInfoDownload();

				} else if ("mark_reddot".equals(cmd)) {
					String type = data.getString("location");
					if (type.equals("") || type.equals("")
							|| type.equals("") || type.equals("")) { // 充值首次弹窗
						pStore.putBoolean2("show_recharge_new",
								true);
						BroadcastSender.sendMainActivityType(6);
					} else if (type.equals("")) { // 推荐
						pStore.putBoolean2("share_Recommend",
								true);
						BroadcastSender.sendMainActivityType(4);
						Intent intentBro = new Intent();
						intentBro.setAction("com.dorrerel.superphone.intent.action.TUIJIAN_NEW");
						SuperphoneApplication.getAppContext()
								.sendBroadcast(intentBro);
					}

				}
				// 特权设置接口
				else if ("system_config".equals(cmd)) {

					// optString gives an empty string for a missing key. Each of voip and
					// experience_vip is therefore stored and announced only when present and
					// non-empty, independently of the other.
					String voip = data.optString("voip");
					if (!TextUtils.isEmpty(voip)) {
						pStore.putString2("voip", voip);
						BroadcastSender.sendVoipChanged();
					}

					String exp_vip = data.optString("experience_vip");
					if (!TextUtils.isEmpty(exp_vip)) {
						pStore.putString2(
								"experience_vip", exp_vip);
						BroadcastSender.sendExpVipChanged();
					}
				}
				// 刷新vip接口
				else if ("Command".equals(cmd)) {

					// The privilege is saved, stamped with the current session's user id, only
					// when vip, expire_time and surplus_min_num are all non-empty. Only then is
					// the user-info refresh sent.
					JSONObject dataJson = json.optJSONObject("data");
					if (null != dataJson) {
						String vip = dataJson.optString("vip");
						String expireTime = dataJson.optString("expire_time");
						String surplusMinNum = dataJson.optString("surplus_min_num");
						AppLogs.log("", "surplus_min_num 1:" + surplusMinNum);
						if (!TextUtils.isEmpty(vip) && !TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(surplusMinNum)) {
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
				}else if ("ClientMsg".equals(cmd)) {
					//  存库
					owner.handleMessage(json);
				}else if ("ReadMsg".equals(cmd)) {
					// ReadID is required, and a missing key throws before the broadcast.
					String ReadID = json.getString("ReadID");
					BroadcastSender.sendChatReadUpdate(3, ReadID);
				}
			}

			else if (json != null) {
				// Payloads without errno skip the errno and duplicate-id checks. Only ClientMsg
				// and ReadMsg are handled, and cmd is still required.
				String cmd = json.getString("cmd");
				if ("ClientMsg".equals(cmd)) {//  存库
					owner.handleMessage(json);
				}else if ("ReadMsg".equals(cmd)) {
					String ReadID = json.getString("ReadID");
					BroadcastSender.sendChatReadUpdate(3, ReadID);
				}
			}
		} catch (Exception e) {
			// Every exception from parsing, lookups or handlers ends here and is only logged.
			// Earlier effects, such as the recorded MsgID or a shown notification, stay in place.
			AppLogs.logStackTrace("", e);
		}
	}

}
