/*
 * Static helpers that build Intents and start app screens, system apps and system settings
 * screens, so callers need only pass a Context or Activity plus the values each screen reads as
 * extras. Most methods are a single build-and-start step; dialNumber also counts calls per user
 * and number in PrefsStore and broadcasts an invite prompt once a threshold is passed. Several
 * member and course launchers also write the static PaySuccessActivity.resultCode, which works as
 * shared state between those screens. Only four methods (dialNumber, sendSms, openSystemCallLog
 * and sendSmsWithBody) catch ActivityNotFoundException. In every other method a missing handler
 * propagates to the caller.
 */
package com.dorrerel.superphone.common.app;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dorrerel.superphone.chat.view.SecretaryDetailActivity;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.crop.CropPhoto;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneNumberUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.contacts.view.activity.ContactDetailActivity;
import com.dorrerel.superphone.contacts.view.activity.ContactPopActivity;
import com.dorrerel.superphone.contacts.view.activity.EditContactActivity;
import com.dorrerel.superphone.contacts.view.activity.ManageGroupListActivity;
import com.dorrerel.superphone.contacts.view.activity.MyBirthdayNotifyActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectCityActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectContactForGroupActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectSingleContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectedContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectedContactForGroupActivity;
import com.dorrerel.superphone.contacts.view.activity.SendGroupSmsActivity;
import com.dorrerel.superphone.contacts.view.activity.ShowImgActivity;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.activity.InviteTipDialogActivity;
import com.dorrerel.superphone.dial.view.activity.RecordDetailActivity;
import com.dorrerel.superphone.dial.view.activity.SaveMoneyTipActivityOld;
import com.dorrerel.superphone.dial.view.activity.ShareTipDialogActivity;
import com.dorrerel.superphone.dial.view.activity.VOIPBackDialActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.friends.view.activity.SendFriendGroupSmsActivity;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.entity.Privilege.PrivilegeSubItem;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.AboutActivity;
import com.dorrerel.superphone.more.view.AppPromotionActivity;
import com.dorrerel.superphone.more.view.BackUpContactActivity;
import com.dorrerel.superphone.more.view.BackUpHintActivity;
import com.dorrerel.superphone.more.view.BlockPersonListActivity;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.more.view.CreatePasswordActivity;
import com.dorrerel.superphone.more.view.FeedbackActivity;
import com.dorrerel.superphone.more.view.KeyBackgroundActivity;
import com.dorrerel.superphone.more.view.KeySoundSettingActivity;
import com.dorrerel.superphone.more.view.OneTouchDialSettingActivity;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;
import com.dorrerel.superphone.more.view.PersonalInfoSettingActivity;
import com.dorrerel.superphone.more.view.PromotionDorreRelActivity;
import com.dorrerel.superphone.more.view.SettingDialConfigActivity;
import com.dorrerel.superphone.more.view.UpdateDialogActivity;
import com.dorrerel.superphone.more.view.UserHelpActivity;
import com.dorrerel.superphone.more.view.member.MemberCdrsActivity;
import com.dorrerel.superphone.more.view.member.MemberCenterActivity;
import com.dorrerel.superphone.more.view.member.OpenMemberActivity;
import com.dorrerel.superphone.more.view.member.OpenVipActivity;
import com.dorrerel.superphone.more.view.member.PaySuccessActivity;
import com.dorrerel.superphone.more.view.member.SelectCourseActivity;
import com.dorrerel.superphone.more.view.member.SelectPayWayActivity;
import com.dorrerel.superphone.more.view.member.ViewCostActivity;
import com.dorrerel.superphone.more.view.member.VipDetailActivity;
import com.dorrerel.superphone.more.view.member.entity.Product;
import com.dorrerel.superphone.user.view.CounryPosition;
import com.dorrerel.superphone.user.view.LoginActivity;
import com.dorrerel.superphone.user.view.RegisterActivity;
import com.dorrerel.superphone.user.view.SetNewPwdActivity;
import com.dorrerel.superphone.user.view.Verification4ForeignActivity;
import com.dorrerel.superphone.user.view.VerificationActivity;
import com.dorrerel.superphone.user.view.VerificationFromSNP4ForeignActivity;
import com.dorrerel.superphone.user.view.VerificationFromSNPActivity;
import com.dorrerel.superphone.user.view.View_UserAgreement;
import com.dorrerel.superphone.user.view.View_User_UpdatePass;

import java.io.File;
import java.util.ArrayList;

/**
 * IntentLauncher
 * Helper class to launch activities with clearly constructed intents.
 */
public final class IntentLauncher {

	/**
	 * Places a call only when AppUtils.isSimReady() is true, but the invite bookkeeping below
	 * runs either way. So a dial without a ready SIM still counts toward the invite.
	 */
	public static void dialNumber(Context context, String number) {
		// The SIM check guards only the call itself; because the empty catch also swallows a
		// missing dialer, control always reaches the invite logic below.
		if (AppUtils.isSimReady()) {
			try {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
				// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
				// application or a service, which Android requires for such contexts.
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch(ActivityNotFoundException localActivityNotFoundException) {}
		}
		//判断是否显示邀请
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		// Lookups and pref keys below use the normalized number with a leading 0086 removed, so
		// for example 00861234 and 1234 share one counter and one invite flag.
		number = PhoneNumberUtils.normalizePhoneNumber(number, true);
		if (number.startsWith("0086")) {
			number = number.substring(4);
		}
		
		// The branch depends on the logged-in user's country code rather than the dialed number.
		// Only when it is 0086 must the number also pass isMobileNumber; otherwise any number
		// qualifies.
		if ("0086".equals(UserSession.getCountryCode())) {
			// A number qualifies only if it is a cached contact, is not already a friend, and has
			// not been shown the invite. Once showedInvite is set, this test fails, so the counter
			// is never touched again.
			if (PhoneNumberUtils.isMobileNumber(number, true) && ContactCacheUtils.findContactByNormalizedPhone(number) != null && FriendListHelper.findFriendByAccount(number) == null &&
					!prefsStore.getBooleanOrDefault(UserSession.getUsername()+number+"showedInvite", false)) {
				// Prefs keys are username + number + suffix with no separator, so counts and flags
				// are kept apart per logged-in user and per number.
				int calltimes = prefsStore.getIntOrDefault(UserSession.getUsername()+number+"calloutTimes", 0);
				// Trace: the first qualifying dial reads 0 and stores 1, and the second reads 1
				// and stores 2. The third reads 2, broadcasts the invite and sets the flag, so the
				// prompt appears on the third dial.
				if (calltimes >= 2) {
					// show dialog
					BroadcastSender.sendShowInviteJoinDialog(number);
					
					// Setting this flag is what makes the prompt one-shot; without it, every later
					// dial would broadcast again because the counter stays at 2.
					prefsStore.putBoolean2(UserSession.getUsername()+number+"showedInvite", Boolean.valueOf(true));
				} else {
					// Re-reads the same key rather than reusing calltimes; both give the same
					// value here, so the stored count rises by exactly one.
					prefsStore.putInt2(UserSession.getUsername()+number+"calloutTimes", prefsStore.getIntOrDefault(UserSession.getUsername()+number+"calloutTimes", 0)+1);
				}
			}
		} else {
			// Same counting as the 0086 branch, minus the isMobileNumber test, so landlines or
			// other formats that are contacts also count.
			if (ContactCacheUtils.findContactByNormalizedPhone(number) != null && 
					FriendListHelper.findFriendByAccount(number) == null && 
					!prefsStore.getBooleanOrDefault(UserSession.getUsername()+number+"showedInvite", false)) {
				// Threshold and keys match the branch above, so one number's count and flag are
				// shared no matter which branch ran.
				int calltimes = prefsStore.getIntOrDefault(UserSession.getUsername()+number+"calloutTimes", 0);
				if (calltimes >= 2) {
					// show dialog
					BroadcastSender.sendShowInviteJoinDialog(number);
					
					// One-shot marker, as in the 0086 branch.
					prefsStore.putBoolean2(UserSession.getUsername()+number+"showedInvite", Boolean.valueOf(true));
				} else {
					prefsStore.putInt2(UserSession.getUsername()+number+"calloutTimes", prefsStore.getIntOrDefault(UserSession.getUsername()+number+"calloutTimes", 0)+1);
				}
			}
		}
	}
	
	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so this suits an Activity context; only a missing SMS
	 * handler is silently ignored.
	 */
	public static void sendSms(Context context, String number) {
		try {
			context.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + number)));
		} catch (ActivityNotFoundException localActivityNotFoundException) {
		}
	}

	/**
	 * Opens the phone's own call log (Android's view of CallLog.Calls). The call log screen takes
	 * no number to filter by, so the whole log is shown.
	 */
	public static void openSystemCallLog(Context context, String number) {
		try {
			// The intent carries only a MIME type, so Android picks whichever app handles call-log
			// content; if none exists, nothing happens.
			context.startActivity(new Intent(Intent.ACTION_VIEW).setType(CallLog.Calls.CONTENT_TYPE));
		} catch (ActivityNotFoundException localActivityNotFoundException) {
		}
	}

	/**
	 * The sms_body extra pre-fills the message text in the SMS app. As in sendSms, a missing
	 * handler is swallowed.
	 */
	public static void sendSmsWithBody(Context context, String number, String body) {
		try {
			Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + number));
			context.startActivity(intent.putExtra("sms_body", body));
		} catch (ActivityNotFoundException localActivityNotFoundException) {
		}
	}

	/**
	 * The picked country returns through the caller's onActivityResult, matched by requestCode.
	 */
	public static void openCountryPicker(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CounryPosition.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * encodePhone is passed on as given under "number", the same key the login and verification
	 * launchers use.
	 */
	public static void openRegister(Activity activity, String encodePhone, String code) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("country_code", code);
		activity.startActivity(intent);
	}

	/**
	 * Null userid or phone is left out entirely instead of stored as a null extra.
	 */
	public static void openMainWithUser(Activity activity, String userid, String phone) {
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		if (userid != null) {
			intent.putExtra("userid", userid);
		}
		if (phone != null) {
			intent.putExtra("phone", phone);
		}
		// A raw numeric flag value is added here; openLogin adds the same value.
		intent.addFlags(67108864);
		activity.startActivity(intent);
	}

	/**
	 * ACTION_MAIN with CATEGORY_LAUNCHER mimics a home-screen launch. setFlags replaces any
	 * existing flags, so NEW_TASK is the only flag set.
	 */
	public static void launchMainFragment(Context context) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		context.startActivity(intent);
	}

	/**
	 * Plain launch with no flags or extras, so a non-Activity context needs a caller-side task.
	 */
	public static void openSplash(Context context) {
		context.startActivity(new Intent(context, SplashActivity.class));
	}

	public static void openBirthdayNotify(Context context) {
		context.startActivity(new Intent(context, MyBirthdayNotifyActivity.class));
	}

	public static void openUserAgreement(Activity activity) {
		activity.startActivity(new Intent(activity, View_UserAgreement.class));
	}

	/**
	 * The verification screen receives the number, device id and country code under three separate
	 * keys.
	 */
	public static void openVerification(Activity activity, String encodePhone, String code, String deviceIid) {
		Intent intent = new Intent(activity, VerificationActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("device_id", deviceIid);
		intent.putExtra("country_code", code);
		activity.startActivity(intent);
	}

	/**
	 * Unlike openLoginWithPassword, this sends only the number and uses the raw flag value rather
	 * than NEW_TASK.
	 */
	public static void openLogin(Activity activity, String encodePhone) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(67108864);
		intent.putExtra("number", encodePhone);
		activity.startActivity(intent);
	}

	/**
	 * Adds NEW_TASK even though an Activity is passed. autoLogin is stored as a boolean extra.
	 */
	public static void openLoginWithPassword(Activity activity, String encodePhone, String Password, String countryCode,
			boolean autoLogin) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("number", encodePhone);
		intent.putExtra("password", Password);
		intent.putExtra("country_code", countryCode);
		intent.putExtra("auto_login", autoLogin);
		activity.startActivity(intent);
	}
	
	/**
	 * Same target as openChatFromContext; this variant requires an Activity.
	 */
	public static void openChat(Activity activity) {
		activity.startActivity(new Intent(activity, ViewChatingActivity.class));
	}
	
	/**
	 * No NEW_TASK flag, so despite taking any Context this matches openChat in behaviour.
	 */
	public static void openChatFromContext(Context context) {
		context.startActivity(new Intent(context, ViewChatingActivity.class));
	}

	/**
	 * Same extras and keys as openVerification; only the target activity differs.
	 */
	public static void openVerification4Foreign(Activity activity, String encodePhone, String code, String deviceIid) {
		Intent intent = new Intent(activity, Verification4ForeignActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("device_id", deviceIid);
		intent.putExtra("country_code", code);
		activity.startActivity(intent);
	}

	/**
	 * Sends just the number and country code under the keys the other user screens share.
	 */
	public static void openSetNewPassword(Activity activity, String encodePhone, String code) {
		Intent intent = new Intent(activity, SetNewPwdActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("country_code", code);
		activity.startActivity(intent);
	}

	/**
	 * The tip argument travels under the "password" key, the same key openLoginWithPassword uses
	 * for a real password.
	 */
	public static void openVerificationFromSnp(Activity activity, String encodePhone, String code, String tip) {
		Intent intent = new Intent(activity, VerificationFromSNPActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("country_code", code);
		intent.putExtra("password", tip);
		activity.startActivity(intent);
	}

	/**
	 * Mirrors openVerificationFromSnp with a different target; tip again goes under "password".
	 */
	public static void openVerificationFromSnp4Foreign(Activity activity, String encodePhone, String code, String tip) {
		Intent intent = new Intent(activity, VerificationFromSNP4ForeignActivity.class);
		intent.putExtra("number", encodePhone);
		intent.putExtra("country_code", code);
		intent.putExtra("password", tip);
		activity.startActivity(intent);
	}

	public static void openCreatePassword(Activity activity) {
		activity.startActivity(new Intent(activity, CreatePasswordActivity.class));
	}

	public static void openUpdatePassword(Activity activity) {
		activity.startActivity(new Intent(activity, View_User_UpdatePass.class));
	}

	/**
	 * money and callTime are passed as strings, unparsed. NEW_TASK allows calling this from
	 * outside an Activity.
	 */
	public static void openSaveMoneyTip(Context context, String money, String callTime, boolean showShare) {
		Intent intent = new Intent(context, SaveMoneyTipActivityOld.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("money", money);
		intent.putExtra("show_share", showShare);
		intent.putExtra("call_time", callTime);
		context.startActivity(intent);
	}
	
	/**
	 * A Service has no task of its own, so NEW_TASK is required. The record is attached whole
	 * under one key.
	 */
	public static void openCallingFromService(Service svcContext, PtopCallRecordsInfo callrecord) {
		Intent callingintent = new Intent(svcContext, CallingClientActivity.class);
		callingintent.putExtra("p2p_call_record_info", callrecord);
		callingintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		svcContext.startActivity(callingintent);
	}
	
	/**
	 * is_new_info is sent as "return_flag"; no record is attached on this path.
	 */
	public static void openCallingClient(Activity activity, boolean is_new_info) {
		Intent intent = new Intent(activity, CallingClientActivity.class);
		intent.putExtra("return_flag", is_new_info);
		activity.startActivity(intent);
	}
	
	public static void openCommonSetting(Context context) {
		context.startActivity(new Intent(context, CommonSettingActivity.class));
	}
	
	/**
	 * userId is written under both "user_id" and "call_id". The phone number goes under "phone".
	 */
	public static void openVoipBackDial(Context context, String userId, String phoneNumber,String mysusername) {
		// back dial
		Intent intent = new Intent(context, VOIPBackDialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_id", userId);
		intent.putExtra("phone", phoneNumber);
		intent.putExtra("call_id", userId);
		context.startActivity(intent);
	}
	
	/**
	 * Writes the shared static only after the launch call, and only for non-zero toPage. For
	 * example, toPage 3 sets resultCode to 3, while 0 leaves any earlier value in place.
	 */
	public static void openSelectCourse(Activity activity, int toPage) {
		Intent intent = new Intent(activity, SelectCourseActivity.class);
		activity.startActivity(intent);
		if (toPage != 0) {
			PaySuccessActivity.resultCode = toPage;
		}
	}
	
	/**
	 * Unlike openSelectCourse, the static write happens before the launch, so the value is set
	 * before startActivity runs.
	 */
	public static void openSelectCourseWithFlag(Context context, int pageSkip, boolean withtop) {
		Intent intent = new Intent(context, SelectCourseActivity.class);
		if (pageSkip != 0) {
			PaySuccessActivity.resultCode = pageSkip;
		}
		if (withtop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Activity-only variant of openVipWithFlag without the NEW_TASK option.
	 */
	public static void openVipActivity(Activity activity) {
		Intent intent = new Intent(activity, OpenVipActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * withtop decides whether NEW_TASK is added, which is needed when context is not an Activity.
	 */
	public static void openVipWithFlag(Context context, boolean withtop) {
		Intent intent = new Intent(context, OpenVipActivity.class);
		if (withtop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Purchase path for a Product; openPayWayForPrivilege uses different keys for the same screen.
	 */
	public static void openPayWay(Context context, Product member, String phonenumber) {
		Intent intent = new Intent(context, SelectPayWayActivity.class);
		intent.putExtra("product", member);
		intent.putExtra("mobileNumber", phonenumber);
		context.startActivity(intent);
	}
	
	/**
	 * Sends both the sub-item and its parent privilege, plus the phone number under
	 * "mobileNumber".
	 */
	public static void openPayWayForPrivilege(Context context, PrivilegeSubItem member, Privilege mPrivilege, String phonenumber) {
		// privilege pay
		Intent intent = new Intent(context, SelectPayWayActivity.class);
		intent.putExtra("privilegeSubItem", member);
		intent.putExtra("privilege", mPrivilege);
		intent.putExtra("mobileNumber", phonenumber);
		context.startActivity(intent);
	}
	
	/**
	 * Reopens the pay-way screen with only an error code and no product.
	 */
	public static void openPayWayWithError(Activity activity, int erroCode) {
		Intent intent3 = new Intent(activity, SelectPayWayActivity.class);
		intent3.putExtra("errCode", erroCode);
		activity.startActivity(intent3);
	}

	/**
	 * CLEAR_TOP plus NEW_TASK. pageFrom is not put into the intent; it reaches other screens only
	 * through the static, and only when non-zero.
	 */
	public static void openMemberPage(Context context, int pageFrom) {
		Intent intent = new Intent(context, OpenMemberActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		if (pageFrom != 0) {
			PaySuccessActivity.resultCode = pageFrom;
		}
	}
	
	/**
	 * NEW_TASK so this works from any context.
	 */
	public static void openBackUpContacts(Context context) {
		context.startActivity(new Intent(context, BackUpContactActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	/**
	 * forPrivilege is sent as "isPrivilege" so the screen can tell privilege purchases from
	 * product purchases.
	 */
	public static void openPaySuccess(Activity activity, String phoneNumber, boolean forPrivilege) {
		Intent intent0 = new Intent(activity, PaySuccessActivity.class);
		intent0.putExtra("isPrivilege", forPrivilege);
		intent0.putExtra("mobileNumber", phoneNumber);
		activity.startActivity(intent0);
	}

	/**
	 * pageFrom always goes into the "from" extra, but it updates the static only when non-zero.
	 * For example, 0 sends from=0 and leaves resultCode unchanged.
	 */
	public static void openMemberCenter(Context context, int pageFrom) {
		Intent intent = new Intent(context, MemberCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		intent.putExtra("from", pageFrom);
		context.startActivity(intent);
		if (pageFrom != 0) {
			PaySuccessActivity.resultCode = pageFrom;
		}
	}
	
	/**
	 * CLEAR_TOP is always set; NEW_TASK is added only when newtask is true. auto_download carries
	 * isDownload.
	 */
	public static void openKeySoundSettingWithDownload(Context context, boolean isDownload, boolean newtask) {
		Intent intent = new Intent(context, KeySoundSettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("auto_download", isDownload);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * CLEAR_TOP only, with no NEW_TASK, so this needs a context that already has a task.
	 */
	public static void openBlockList(Context context) {
		context.startActivity(new Intent(context, BlockPersonListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	public static void openShareTip(Context context) {
		context.startActivity(new Intent(context, ShareTipDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The number travels as "phoneNumber". NEW_TASK lets this open as a dialog-style screen from
	 * any context.
	 */
	public static void openInviteTip(Context context, String number) {
		context.startActivity(new Intent(context, InviteTipDialogActivity.class).putExtra("phoneNumber", number).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Argument order is title then url, the reverse of openCostView.
	 */
	public static void openWebView(Context context, String title, String url) {
		context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
	}

	/**
	 * Lets Android pick the viewer for the given MIME type. A missing handler is not caught.
	 */
	public static void openViewUri(Context context, Uri uri, String mimeType) {
		context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	/**
	 * Takes url before title, unlike openWebView.
	 */
	public static void openCostView(Context context, String url, String title) {
		Intent intent = new Intent(context, ViewCostActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	public static void openMemberCdrs(Context context) {
		context.startActivity(new Intent(context, MemberCdrsActivity.class));
	}
	
	/**
	 * The custom action string is the only thing marking this launch as coming from an add-friend
	 * notification.
	 */
	public static void openAddFriendNotify(Context context) {
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.setAction("clickNotify_from_add_friend");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openFriends(Context context, boolean newtask) {
		Intent intent = new Intent(context, FriendActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Builds the intent with the application context but starts it with the passed context. The
	 * help URL has the current user id appended as a query parameter.
	 */
	public static void openPayHelp(Context context) {
		Intent address = new Intent(SuperphoneApplication.getAppContext(), UserHelpActivity.class);
		address.putExtra("url", "http://app.example/help/pay_directions.php?user_id=" + UserSession.getUserId());
		context.startActivity(address);
	}
	
	/**
	 * A null lookupKey and an order of -1 are both treated as "absent" and not sent.
	 */
	public static void openContactDetail(Context context, String lookupKey, int order) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		if (lookupKey != null) {
			intent.putExtra("key", lookupKey);
		}
		if (order != -1) {
			intent.putExtra("order", order);
		}
		context.startActivity(intent);
	}
	
	/**
	 * setFlags replaces any existing flags, so NEW_TASK becomes the only flag when newtask is
	 * true.
	 */
	public static void openUserHelp(Context context, String helpname, boolean newtask) {
		Intent intent = new Intent(context, UserHelpActivity.class);
		intent.putExtra("helpName", helpname);
		if (newtask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Same flag handling as openUserHelp; the title and a full url are sent instead of a help
	 * name.
	 */
	public static void openUserHelpWithTitle(Context context, String title, String url, boolean newtask) {
		Intent intent = new Intent(context, UserHelpActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		if (newtask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * The edited field type and its current value go in; the edited result comes back through
	 * onActivityResult with requestCode.
	 */
	public static void openPersonalInfoSetting(Activity activity, int type, String value, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("content", value);
		intent.setClass(activity, PersonalInfoSettingActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openPersonalInfo(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalInfoActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Unlike openContactDetail, order is always sent, even when it is -1.
	 */
	public static void openRecordDetail(Context context, PtopCallRecordsInfo recordinfo, int listOrder) {
		Intent intent = new Intent();
		intent.putExtra("recordInfo", recordinfo);
		intent.putExtra("order", listOrder);
		intent.setClass(context, RecordDetailActivity.class);
		context.startActivity(intent);
	}

	public static void openFriendDetail(Context context, String userId, int listOrder, boolean newtask) {
		Intent intent = new Intent();
		// FriendDetailActivity reads "userId" as a long.
		intent.putExtra("userId", StringUtils.toLong(userId));
		// -1 means no list position and is left out.
		if (listOrder != -1) {
			intent.putExtra("order", listOrder);
		}
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(context, FriendDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * A contentId of -1 is the "no content" sentinel and is not sent.
	 */
	public static void openImage(Context context, String largeUrl, long contentId) {
		Intent intent = new Intent();
		intent.putExtra("url", largeUrl);
		if (contentId != -1) {
			intent.putExtra("contentId", contentId);
		}
		intent.setClass(context, ShowImgActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The caller chooses the action MainFragmentActivity receives; NEW_TASK is optional.
	 */
	public static void openMainWithAction(Context context, String action, boolean newtask) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(context, MainFragmentActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The url is parsed as-is with no scheme check. A missing browser throws to the caller.
	 */
	public static void openViewUrl(Context context, String url, boolean newtask) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Same intent as openViewUri, built step by step.
	 */
	public static void openViewData(Context context, Uri data, String mimeType) {
		Intent intentPrivacy = new Intent();
		intentPrivacy.setAction(Intent.ACTION_VIEW);
		intentPrivacy.setDataAndType(data, mimeType);
		intentPrivacy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentPrivacy);
	}

	public static void openSecretary(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SecretaryDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * share_type is always sent, with a fixed value.
	 */
	public static void openPromotion(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, PromotionDorreRelActivity.class);
		intent.putExtra("share_type", "");
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openAppPromotion(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, AppPromotionActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Flag-taking variant of openCommonSetting, which never adds NEW_TASK.
	 */
	public static void openCommonSettingWithFlag(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, CommonSettingActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openFeedback(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, FeedbackActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openAbout(Context context, boolean newtask) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		if (newtask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Selects the privilege by object; openVipDetailAt selects the same screen by list position.
	 */
	public static void openVipDetail(Context context, Privilege prev) {
		Intent it = new Intent();
		it.setClass(context, VipDetailActivity.class);
		it.putExtra("privilege", prev);
		context.startActivity(it);
	}
	
	public static void openVipDetailAt(Context context, int position) {
		Intent it = new Intent();
		it.setClass(context, VipDetailActivity.class);
		it.putExtra("position", position);
		context.startActivity(it);
	}
	
	/**
	 * pagetype 0 means no "from" extra and NEW_TASK instead; any other value is sent as "from"
	 * with no flag. For example, pagetype 2 sends from=2.
	 */
	public static void openAddContact(Context context, String number, int pagetype) {
		Intent it = new Intent();
		it.putExtra("phoneNum", number);
		if (pagetype != 0) {
			it.putExtra("from", pagetype);
		} else {
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.setClass(context, AddContactActivity.class);
		context.startActivity(it);
	}
	
	public static void openAddContactPlain(Context context) {
		Intent it = new Intent();
		it.setClass(context, AddContactActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * The lookup key is always sent, even when null; addToPhoneNumber is sent only when non-null.
	 */
	public static void openEditContact(Context context, String lookupKey, String addNumer) {
		Intent it = new Intent();
		it.putExtra("key", lookupKey);
		if (addNumer != null) {
			it.putExtra("addToPhoneNumber", addNumer);
		}
		it.setClass(context, EditContactActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * Both values are sent even when null.
	 */
	public static void openSelectSingleContact(Context context, String addNumer, String requestFrom) {
		Intent it = new Intent();
		it.putExtra("addToPhoneNumber", addNumer);
		it.putExtra("requestFrom", requestFrom);
		it.setClass(context, SelectSingleContactActivity.class);
		context.startActivity(it);
	}
	
	public static void openOneTouchDial(Context context) {
		Intent it = new Intent();
		it.setClass(context, OneTouchDialSettingActivity.class);
		context.startActivity(it);
	}
	
	public static void openDialSettings(Context context) {
		Intent it = new Intent();
		it.setClass(context, SettingDialConfigActivity.class);
		context.startActivity(it);
	}
	
	public static void openKeySoundSettings(Context context) {
		Intent it = new Intent();
		it.setClass(context, KeySoundSettingActivity.class);
		context.startActivity(it);
	}

	public static void openKeyBackground(Context context) {
		Intent it = new Intent();
		it.setClass(context, KeyBackgroundActivity.class);
		context.startActivity(it);
	}

	/**
	 * No NEW_TASK is added, so this suits an Activity context.
	 */
	public static void openSystemSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
	
	/**
	 * Targets this app's own details page by building a package: URI from its package name.
	 */
	public static void openAppDetailsSettings(Context context) {
		Uri packageUri = Uri.parse("package:" + SuperphoneApplication.getInstance().getPackageName());
		context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
	}

	/**
	 * Same intent as sendSmsWithBody but with NEW_TASK, and a missing handler is not caught.
	 */
	public static void sendSmsWithText(Context context, String phone, String text) {
		Uri uri = Uri.parse("smsto:" + phone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", text);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
	
	/**
	 * ACTION_DELETE with a package: URI asks the system to uninstall that package after user
	 * confirmation.
	 */
	public static void openUninstallApp(Context context, String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}
	
	/**
	 * This SelectCityActivity is the contacts one; openSelectCityForResult targets a different
	 * class of the same simple name.
	 */
	public static void openSelectCity(Context context) {
		Intent it = new Intent();
		it.setClass(context, SelectCityActivity.class);
		context.startActivity(it);
	}
	
	public static void openManageGroups(Context context) {
		Intent it = new Intent();
		it.setClass(context, ManageGroupListActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * A null content is left out. The two booleans are always sent.
	 */
	public static void openSelectContact(Context context, boolean groupFlag, boolean promotionFlag, String content, boolean newtask) {
		Intent it = new Intent();
		it.setClass(context, SelectContactActivity.class);
		it.putExtra("sendToGroupBySelfUI", groupFlag);
		it.putExtra("fromPromotion", promotionFlag);
		if (content != null) {
			it.putExtra("content", content);
		}
		if (newtask) {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}
	
	/**
	 * Only a forced update gets "type"=1 and NEW_TASK; an optional update sends no "type" extra at
	 * all.
	 */
	public static void openUpdateDialog(Context context, long filesize, String version, String updateLog, String downloadUrl, boolean forceupdate) {
		Intent intent = new Intent(context, UpdateDialogActivity.class);
		intent.putExtra("filesize", filesize);
		intent.putExtra("version", version);
		intent.putExtra("updateLog", updateLog);
		intent.putExtra("downloadUrl", downloadUrl);
		if (forceupdate) {
			intent.putExtra("type", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * poptype selects the popup variant. This one carries group id, name and member count.
	 */
	public static void openContactPopGroup(Context context, String type, long groupId, String groupName, int number) {
		Intent it = new Intent(context, ContactPopActivity.class);
		it.putExtra("poptype", type);
		it.putExtra("groupId", groupId);
		it.putExtra("groupName", groupName);
		it.putExtra("memberNum", number);
		context.startActivity(it);
	}
	
	/**
	 * Same popup screen as openContactPopGroup, carrying a city name instead of group fields.
	 */
	public static void openContactPopCity(Context context, String type, String city) {
		Intent it = new Intent(context, ContactPopActivity.class);
		it.putExtra("poptype", type);
		it.putExtra("cityname", city);
		context.startActivity(it);
	}
	
	/**
	 * The selected contacts travel as a list of string keys.
	 */
	public static void openSelectedContacts(Context context, ArrayList<String> keys, boolean groupFlag) {
		Intent it = new Intent(context, SelectedContactActivity.class);
		it.putExtra("sendToGroupBySelfUI", groupFlag);
		it.putStringArrayListExtra("selectedContactkeys", keys);
		context.startActivity(it);
	}
	
	public static void openDorrerelUserDetail(Context context, String id, String username, String phone, String smallpic, String signarure, String bigpic, String frienddegree) {
		Intent intent = new Intent(context, DorrerelUserDetailActivity.class);
		// Long.parseLong throws NumberFormatException on a null or non-numeric id before anything
		// is launched.
		intent.putExtra("userId", Long.parseLong(id));
		// frienddegree goes under the "from" key.
		intent.putExtra("name", username);
		intent.putExtra("phone", phone);
		intent.putExtra("headUrl", smallpic);
		intent.putExtra("sign", signarure);
		intent.putExtra("bigheadUrl", bigpic);
		intent.putExtra("from", frienddegree);
		context.startActivity(intent);
	}
	
	/**
	 * Message text and recipient contact keys go to the group SMS screen together.
	 */
	public static void openSendGroupSms(Context context, String content, ArrayList<String> keys) {
		Intent intent = new Intent(context, SendGroupSmsActivity.class);
		intent.putExtra("content", content);
		intent.putStringArrayListExtra("sendSmsContactsKeys", keys);
		context.startActivity(intent);
	}
	
	/**
	 * Friend keys use a different extra name from the contact keys in openSendGroupSms.
	 */
	public static void openSendFriendSms(Context context, ArrayList<String> keys) {
		Intent intent = new Intent(context, SendFriendGroupSmsActivity.class);
		intent.putStringArrayListExtra("sendSmsFriendsKeys", keys);
		context.startActivity(intent);
	}
	
	public static void openIntroduce(Context context) {
		context.startActivity(new Intent(context, IntroduceUIActivity.class));
	}
	
	/**
	 * Sends the existing group's id and name plus the member keys for the chosen function.
	 */
	public static void openSelectedForGroup(Context context, String function, String groupName, long groupId, ArrayList<String> keys) {
		Intent intent = new Intent(context, SelectedContactForGroupActivity.class);
		intent.putExtra("function", function);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupId", groupId);
		intent.putStringArrayListExtra("keys", keys);
		context.startActivity(intent);
	}
	
	/**
	 * The chosen contact returns through onActivityResult with requestCode.
	 */
	public static void openSelectSingleForResult(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectSingleContactActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Opens the overlay-permission settings page for this app's own package; the user's choice is
	 * seen on return with requestCode.
	 */
	public static void openOverlayPermission(Activity activity, int requestCode) {
		Uri mUri = Uri.parse("package:" + SuperphoneApplication.getInstance().getPackageName());
		Intent it = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, mUri);
		activity.startActivityForResult(it, requestCode);
	}
	
	public static void openCamera(Activity activity, String localPath, int requestCode) {
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to localPath instead of returning image data.
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(localPath)));
		activity.startActivityForResult(intent_camera, requestCode);
	}
	
	public static void openPickImage(Activity activity, int requestCode) {
		Intent intent_pic = new Intent(Intent.ACTION_PICK);
		intent_pic.setType("image/*");
		activity.startActivityForResult(intent_pic, requestCode);
	}
	
	/**
	 * Asks for a square crop: aspect 1:1 and output scale by scale, so scale 200 gives a 200x200
	 * image at quality 85.
	 */
	public static void openCropPhoto(Activity activity, Uri fileUri, int scale,String path, int request) {
		Intent intent_crop = new Intent(activity, CropPhoto.class);
		intent_crop.setDataAndType(fileUri, "image/*");
		intent_crop.putExtra("crop", true);
		intent_crop.putExtra("quality", 85);
		intent_crop.putExtra("aspectX", 1);
		intent_crop.putExtra("aspectY", 1);
		intent_crop.putExtra("outputX", scale);
		intent_crop.putExtra("outputY", scale);
		intent_crop.putExtra("scale", true);
		// With return-data false, no bitmap comes back in the result; the cropped image is written
		// to path via EXTRA_OUTPUT.
		intent_crop.putExtra("return-data", false);
		intent_crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent_crop, request);
	}
	
	/**
	 * Fully qualified because another SelectCityActivity is imported; the four extras are fixed
	 * configuration values.
	 */
	public static void openSelectCityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("peth", 2);
		intent.putExtra("area", true);
		intent.putExtra("munic", true);
		intent.putExtra("duchy_flag", false);
		intent.setClass(activity, com.dorrerel.superphone.more.view.SelectCityActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Passes the existing group name and id so the selection screen can work on that group.
	 */
	public static void openSelectContactForGroupResult(Activity activity, String function, String existGroupName, long existGroupId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("function", function);
		intent.putExtra("groupName", existGroupName);
		intent.putExtra("groupId", existGroupId);
		intent.setClass(activity, SelectContactForGroupActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * keys are always sent, even when null; content is sent only when existingGroupName is
	 * non-null.
	 */
	public static void openSelectContactForResult(Activity activity, boolean groupFlag, boolean returnFlag, String existGroupName, ArrayList<String> keys, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectContactActivity.class);
		intent.putExtra("sendToGroupBySelfUI", groupFlag);
		intent.putExtra("waitForResult", returnFlag);
		if (existGroupName != null) {
			intent.putExtra("content", existGroupName);
		}
		intent.putStringArrayListExtra("keys", keys);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The device contact count goes under "native_contacts_i"; the user's choice returns with
	 * requestCode.
	 */
	public static void openBackUpHint(Activity activity, int contactsNum, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("native_contacts_i", contactsNum);
		intent.setClass(activity, BackUpHintActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
