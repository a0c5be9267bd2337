/*
 * Gathers device identifiers and build strings, reads streams and files into text, shows prompt
 * dialogs, colors characters in text, reports analytics events, and narrows raw T9 search hits to
 * a ranked, de-duplicated list. Each identifier getter fills its static field on its first call
 * and returns that field afterwards. getDeviceHash builds on getCachedDeviceId, and both use the
 * application context from SuperphoneApplication. The dialog helpers need a live Context or
 * Activity and show the dialog before returning. Several methods catch exceptions and fall back to
 * an empty string, zero, null or an unchanged builder instead of throwing.
 */
package com.dorrerel.superphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for device identity, dialogs, text spans, stream reading, T9 match filtering and
 * contact heads and names.
 * The device values are cached in static fields for the life of the process.
 */
public class AppUtils {

	/**
	 * Holds the device ID from TelephonyManager. It stays null until getCachedDeviceId first runs,
	 * and after that a missing ID is stored as an empty string.
	 */
	static String deviceInfo;
	/**
	 * Holds the SIM serial, filled in the same way by getCachedSimSerial.
	 */
	static String cachedSimSerial;
	/**
	 * Holds the MD5 of the device ID plus the Android ID, set once by getDeviceHash. There is no
	 * locking, so concurrent first calls may each compute it.
	 */
	static String cachedDeviceHash;

	/**
	 * 获取设备信息
	 * @return
	 */
	public static StringBuilder getDeviceInfo() {
		// Builds "MANUFACTURER:MODEL" plus a fixed suffix, with dashes stripped from the model, so
		// a model of "A-1" becomes "A1".
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER);
		String model = Build.MODEL;
		// An empty or null model falls back to Build.BOARD.
		if (model == null || "".equals(model)) {
			model = Build.BOARD;
		}
		sb.append(":").append(model.replace("-", ""));
		sb.append("屌丝");

		StringBuilder unicode = new StringBuilder();
		String uniString = sb.toString();
		for (int i = 0, len = uniString.length(); i < len; i++) {
			char ch = uniString.charAt(i);
			if (ch <= 31 || ch >= 127) {
				unicode.append(String.format("\\u%04x", (int) ch));
			} else {
				unicode.append(ch);
			}
		}
		return unicode;
	}

	/**
	 * Reads versionName for this package from PackageManager; any failure returns the empty
	 * string.
	 */
	public static String getAppVersionName() {
		String verName = "";
		try {
			verName = SuperphoneApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							SuperphoneApplication.getInstance().getPackageName(),
							0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}

	/**
	 * Does the same lookup for versionCode and returns 0 on failure.
	 */
	public static int getAppVersionCode() {
		int verCode = 0;
		try {
			verCode = SuperphoneApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							SuperphoneApplication.getInstance().getPackageName(),
							0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}

	public static int dpToPx(Context cx, float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5, while
		// 10 dp gives 15.5, cast to 15.
		float scale = cx.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * This uncached lookup returns whatever TelephonyManager gives, null included.
	 */
	public static String getDeviceId2() {
		String deviceId = ((TelephonyManager) SuperphoneApplication.getAppContext()
				.getSystemService("phone")).getDeviceId();
		return deviceId;
	}

	public static String getCachedDeviceId() {
		if (deviceInfo != null) {
			return deviceInfo;
		}
		// getDeviceId returns null when no ID is available. That case is stored as an empty
		// string, so later calls skip the lookup.
		deviceInfo = ((TelephonyManager) SuperphoneApplication.getAppContext()
				.getSystemService("phone")).getDeviceId();
		if (deviceInfo == null) {
			deviceInfo = "";
		}
		return deviceInfo;
	}

	public static String getCachedSimSerial() {
		if (cachedSimSerial != null) {
			return cachedSimSerial;
		}
		cachedSimSerial = ((TelephonyManager) SuperphoneApplication
				.getAppContext().getSystemService("phone"))
				.getSimSerialNumber();
		if (cachedSimSerial == null) {
			cachedSimSerial = "";
		}
		return cachedSimSerial;
	}

	/**
	 * Appends the Android ID, when present, to the cached device ID, which may be empty, and
	 * hashes the result with CryptoUtil.md5. Because the hash is cached, later changes to either
	 * ID are not seen.
	 */
	public static String getDeviceHash() {
		if (cachedDeviceHash != null) {
			return cachedDeviceHash;
		}

		String androidId = Settings.Secure.getString(SuperphoneApplication
				.getAppContext().getContentResolver(), "android_id");

		String deviceId = AppUtils.getCachedDeviceId();
		if (androidId != null) {
			deviceId += androidId;
		}
		cachedDeviceHash = CryptoUtil.md5(deviceId);
		return cachedDeviceHash;
	}

	/**
	 * Returns an empty string when the MAC is null or any step throws, such as a null WifiManager.
	 */
	public static String getMacAddress3() {
		try {
			WifiManager wifiManager = (WifiManager) SuperphoneApplication
					.getAppContext().getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String macAddr = wifiInfo.getMacAddress();
			if (macAddr != null) {
				return macAddr;
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return "";
	}

	public static String getString2(int resId) {
		return SuperphoneApplication.getInstance().getString(resId);
	}

	public static CustomizeDialog showNetworkUnavailableDialog(Activity owerActivity) {
		// With no callback, only the OK listener is attached and no cancel listener is set.
		return showNetworkUnavailableDialog(owerActivity, null, 0);
	}

	public static CustomizeDialog showNetworkUnavailableDialog(Activity owerActivity,
	                                                           final EventCallback eventCallback,
	                                                           final int eventRequestWhat) {
		final CustomizeDialog dialog = new CustomizeDialog(owerActivity);
		dialog.setIcon(DialogsIco.Logo);
		dialog.setTitle(owerActivity.getResources().getString(
				R.string.diao_title_string));
		dialog.setMessage("您手机当前的网络不可用，请检查网络设置");

		// The OK listener is built from the same callback and request code as the optional cancel
		// listener, so callers can tell both outcomes apart by eventRequestWhat.
		dialog.configure(DialogType.ok, new DialogConfirmListener(eventCallback, eventRequestWhat));
		if (eventCallback != null) {
			dialog.setOnCancelListener(new DialogCancelListener(eventCallback, eventRequestWhat));
		}
		dialog.setButtonText("我知道了", "", null);
		dialog.hideCenterLine();
		dialog.show();
		return dialog;
	}

	/**
	 * 延时500毫秒执行
	 *
	 * @param context
	 * @param v
	 */
	public static void runAfterDelay(Context context, View v) {
		try {
			final long diff = 500;
			// Posts a SoftInputToggler to the view's queue to run 500 ms later. A failure such as
			// a null view is only logged.
			Runnable r = new SoftInputToggler(context);
			v.postDelayed(r, diff);
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
	}

	public static SpannableStringBuilder colorizeCharacters(int color,
	                                                        int[] selIndex, String text) {
		// Colors one character for each index, so index 3 gets the span [3,4).
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		try {
			if (selIndex != null && selIndex.length > 0) {
				for (int i = 0; i < selIndex.length; i++) {
					int toIndex = selIndex[i] + 1;
					int fromIndex = selIndex[i];
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
					// An out-of-range index throws here and is logged. Spans already added stay,
					// and any later indices are skipped.
					builder.setSpan(greenSpan, fromIndex, toIndex,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace("liming", e);
		}
		return builder;
	}


	public static SpannableStringBuilder colorizeRange(int color,
	                                                        int[] selRange, String text) {
		// Colors the half-open range selRange[0] to selRange[1]. An array shorter than two leaves
		// the text plain, extra entries are ignored, and an invalid range is logged.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		try {
			if (selRange != null && selRange.length > 1) {
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
				builder.setSpan(greenSpan, selRange[0], selRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			AppLogs.logStackTrace("liming", e);
		}
		return builder;
	}

	/**
	 * 读取数据流
	 *
	 * @param inStream
	 * @param charSet
	 * @return
	 */
	public static String readStream(InputStream inStream, String charSet) {
		// Returns null for a null stream or for any read or decode failure. An empty charset falls
		// back to UTF-8. The input stream is not closed here, so the caller still owns it.
		String result = null;
		if (inStream != null) {
			if ((charSet == null) || charSet.equals("")) {
				charSet = "utf-8";
			}
			ByteArrayOutputStream outStream = null;
			try {
				outStream = new ByteArrayOutputStream();
				// Copies in 1 KB chunks until read returns -1, so the whole content is held in
				// memory before it is decoded.
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				byte[] data = outStream.toByteArray();
				result = new String(data, charSet);
			} catch (Exception e) {

			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * 读取文件内容
	 *
	 * @param filepath 文件路径
	 * @param charSet  字符编码
	 * @return
	 */
	public static String readFile(String filepath, String charSet) {
		// Returns null if the file cannot be opened or read. The stream opened here is closed in
		// every case.
		String data = null;
		File file = new File(filepath);
		if (file != null) {
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(file);
				data = readStream(inStream, charSet);
			} catch (Exception e) {
			} finally {
				if (inStream != null) {
					try {

						inStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return data;
	}


	/**
	 * 读取数据流
	 *
	 * @param inStream
	 * @return
	 */
	public static String readStream(InputStream inStream) {
		return readStream(inStream, "utf-8");
	}

	/**
	 * 号码非空时打开邀请提示
	 *
	 * @param context
	 * @param tel
	 */
	public static void openContactAction(Context context, String tel) {
		if (!StringUtils.isEmpty(tel)) {
			IntentLauncher.openInviteTip(context, tel);
		}
	}

	/**
	 * 提示把号码加入联系人
	 *
	 * @param context
	 * @param tel
	 */
	public static void showAddContactDialog(Context context, String tel, String mode) {
		if (!StringUtils.isEmpty(tel)) {
			CustomizeDialog dialog = new CustomizeDialog(context);
			// TYPE_SYSTEM_ALERT lets the dialog show from a non-Activity context. It needs the
			// system alert window permission.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.setTitle(context.getResources().getString(
					R.string.diao_title_string));
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(
					R.layout.public_view_invite_sel2, null);
			TextView showText = (TextView) contentView.findViewById(R.id.show_text);
			String text = "他还不是您的联系人，为方便以后联络，把他加入联系人？";
			showText.setText(text);
			dialog.setContentView(contentView);
			dialog.configure(DialogType.ok_cancel, new DialPromptListener(context, tel));
			dialog.show();
		}
	}

	/**
	 * 过滤原始匹配列表，去除重复的联系人/号码并排序
	 *
	 * @param matches
	 * @return
	 */
	public static ArrayList<Integer> filterAndSortMatches(List<Integer> matches,
	                                                      String t9key,
	                                                      boolean isSort) {
		/* 去除重复的匹配项 */
		List<Integer> temp0 = new ArrayList<Integer>();
		// The map serves only as a seen-set: the first occurrence of each id is kept in input
		// order, so [7,3,7,5] becomes [7,3,5].
		Map<Integer, Integer> tempMap0 = new HashMap<Integer, Integer>();
		for (int i = 0; i < matches.size(); i++) {
			if (!tempMap0.containsKey(matches.get(i))) {
				tempMap0.put(matches.get(i), matches.get(i));
				temp0.add(matches.get(i));
			}

		}
		// Ids are cut only after the frequency sort, and only for one- or two-key queries; longer
		// keys keep every match. t9key must be non-null when isSort is true.
		if (isSort) {
			Collections.sort(temp0, new T9FrequencyComparator());

			// 一个字取前20个，两个字取前100个
			if (t9key.length() == 1) {
				if (temp0.size() > 20) {
					// subList returns a view, so the later type sort reorders the first entries of
					// the backing list in place.
					temp0 = temp0.subList(0, 20);
				}
			} else if (t9key.length() == 2) {
				if (temp0.size() > 100) {
					temp0 = temp0.subList(0, 100);
				}
			}
		}

		/* 按类型排序 */
		Collections.sort(temp0, new T9TypeComparator());

		/* 去除电话号码重复，联系人重复 */
		Map<String, T9Mapping> contactKeys = new HashMap<String, T9Mapping>();
		ArrayList<Integer> matchesResult = new ArrayList<Integer>();
		Map<String, T9Mapping> phoneKeys = new HashMap<String, T9Mapping>();
		// Types 1 to 3 are kept once per trimmed contactKey plus "@" plus phone. One contact with
		// two numbers yields two entries, while a repeated number yields one. Each kept entry also
		// records its contactKey, so a later type 4 entry for that contact is dropped. Mappings of
		// any other type are dropped.
		for (int id : temp0) {
			T9Mapping mapping = T9MappingManager.getInstance().getMapping(id);
			if (mapping.type == 1
					|| mapping.type == 2
					|| mapping.type == 3) {
				if (!phoneKeys.containsKey(mapping.contactKey.trim() + "@"
						+ mapping.phone)) {
					contactKeys.put(mapping.contactKey.trim(), mapping);
					phoneKeys.put(mapping.contactKey.trim() + "@" + mapping.phone,
							mapping);
					matchesResult.add(id);
				}

			} else if (mapping.type == 4) {
				// A type 4 entry resolves a friend by userid and then a linked contact. With no
				// contact it is kept; otherwise it is kept only if no earlier entry has claimed
				// that contact key. The type order set above therefore decides which duplicate
				// wins.
				DorrerelFriend friend = FriendListHelper.findFriendById(mapping.userid);
				ContactInfo contactInfo = ContactCacheUtils.getMappingContact(friend);
				if (contactInfo == null) {
					contactInfo = ContactCacheUtils.findContactByFriend(friend);
				}
				if (contactInfo == null) {
					matchesResult.add(id);
				} else if (!contactKeys.containsKey(contactInfo.getContactKey()
						.trim())) {
					contactKeys.put(contactInfo.getContactKey().trim(), mapping);
					matchesResult.add(id);
				}
			}
		}

		// The final order comes from T9PhoneCountComparator, applied after de-duplication.
		Collections.sort(matchesResult, new T9PhoneCountComparator());

		return matchesResult;
	}

	@SuppressWarnings("deprecation")
    public static CharSequence getClipboardText(Context context) {
        CharSequence clipboardText = "";
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The empty initial value is always replaced by whatever getText returns.
        clipboardText = cbm.getText();
        return clipboardText;
    }

	public static boolean containsInt(int[] arr, int val) {
		// Linear scan that stops at the first match; an empty array gives false.
		boolean res = false;
		for (int v : arr) {
			if (v == val) {
				res = true;
				break;
			}
		}
		return res;
	}

	public static Animation startAnimation(Context act, View v, int animResId) {
		Animation anim = null;
		try {
			anim = AnimationUtils.loadAnimation(act, animResId);
			// setAnimation does not start the animation by itself; it runs when the now-visible
			// view next draws. A load failure returns null.
			v.setAnimation(anim);
			v.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
			anim = null;
		}
		return anim;
	}

	public static void logUmengEvent(int event, String category) {
		// Maps event codes 0 to 17 to MobclickAgent event names. Codes 1, 2, 16 and 17 ignore the
		// category, and any other code logs nothing.
		switch (event) {
		case 0:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"RegistController", category);

			break;
		case 1:

			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"RegisterSecondStepViewController");
			break;
		case 2:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"RegisterThirdStepViewController");
			break;
		case 3:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"RegisterStepFinished", category);
			break;

		case 4:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"WHuaThemeUsed", category);
			break;
		case 5:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"WHuaThemeDownload", category);
			break;
		case 6:

			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"KeyboardMusicUsed", category);
			break;
		case 7:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"KeyboardMusicDownload", category);
			break;
		case 8:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"KeyboardImageUsed", category);
			break;
		case 9:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"KeyboardImageDownload", category);
			break;
		case 10:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaByWeixinFriends", category);
			break;
		case 11:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaByWeixin", category);
			break;
		case 12:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaByTencentWeibo", category);
			break;
		case 13:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaBySMS", category);
			break;
		case 14:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaBySinaWeibo", category);
			break;
		case 15:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaByQQ", category);
			break;
		case 16:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"GroupClick");
			break;
		case 17:
			MobclickAgent.onEvent(SuperphoneApplication.getInstance(),
					"AndShareVhuaByQQqzone");
			break;
		default:
			break;
		}
	}


	public static String getDeviceBuildInfo() {
		// Builds "MANUFACTURER-p:PRODUCT-m:MODEL" with dashes stripped from the product and model,
		// so a product of "a-b" appears as "ab". An empty product or model falls back to
		// Build.BOARD. Unlike getDeviceInfo, nothing is escaped.
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER);
		String product = Build.PRODUCT;
		if (product == null || "".equals(product)) {
			product = Build.BOARD;
		}
		sb.append("-p:").append(product.replace("-", ""));
		String model = Build.MODEL;
		if (model == null || "".equals(model)) {
			model = Build.BOARD;
		}
		sb.append("-m:").append(model.replace("-", ""));
		return sb.toString();
	}

	/**
	 * 检测sim卡状态是否ready
	 */
	public static boolean isSimReady() {
		// Returns true only for SIM_STATE_READY. Absent, locked or unknown states, and any
		// exception, give false.
		boolean ready = false;
		try {
			TelephonyManager tm = (TelephonyManager) SuperphoneApplication
					.getAppContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			ready = TelephonyManager.SIM_STATE_READY == tm.getSimState();
		} catch (Exception e) {
		}
		return ready;
	}

	/*
	 * 图片加载配置图片选项
	 */
	public static DisplayImageOptions createDisplayImageOptions() {
		// The default head drawable serves as the loading, failure and empty-URI placeholder.
		// Images get 8 px rounded corners and are cached both in memory and on disk.
		Drawable imageForEmptyUri = ContextCompat.getDrawable(
				SuperphoneApplication.getAppContext(), R.drawable.head_icon_1);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(imageForEmptyUri)
				.showImageOnFail(imageForEmptyUri)
				.showImageForEmptyUri(imageForEmptyUri)
				.resetViewBeforeLoading(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).
				cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return options;
	}

	/**
	 * 获取默认头像
	 */
	public static Drawable getDefaultHeadIcon() {
		Drawable defaultHead = ContextCompat.getDrawable(
				SuperphoneApplication.getAppContext(),
				R.drawable.head_icon_1);
		return defaultHead;
	}

	/**
	 * 根据ContactInfo和Friend获取联系人头像url优先根据ContactInfo获取，若没有则根据Friend获取
	 */

	public static String getContactAvatarUrl(ContactInfo simContact,
			DorrerelFriend friend) {
		String url = null;
		if (simContact != null) {
			url = simContact.photoUri;
		}

		// The friend's small head URL is used only when photoUri is null or empty. If both are
		// missing, null is returned.
		if (TextUtils.isEmpty(url) && friend != null) {
			url = friend.smallHeadPicUrl;
		}
		return url;
	}

	/**
	 * 根据ContactInfo和Friend获取联系人名称 优先根据ContactInfo获取，若没有则根据Friend获取
	 */
	public static String getContactDisplayName(ContactInfo simContact,
			DorrerelFriend friend) {
		String name = null;

		if (simContact != null
				&& !TextUtils.isEmpty(simContact.contactShowName)) {
			name = simContact.contactShowName;
		}

		// A friend supplies the name only when friendType is not 1. A nameless contact with a
		// type-1 friend, or with no friend, returns null.
		if (TextUtils.isEmpty(name) && friend != null && 1 != friend.friendType) {
			name = friend.getShowName(false);
		}
		return name;
	}

	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform dimen is absent, and then 0 is returned as the
		// height.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	public static String appendVhuaId(String url) {
		String mUrl = url;
		// Uses "?" when the URL has no query yet and "&" otherwise, so "a/b" gets "?vhuaid=" and
		// "a?x=1" gets "&vhuaid=", each followed by the user id.
		if (url.lastIndexOf("?") == -1) {
			mUrl = url + "?vhuaid=" + UserSession.getUserId();
		} else {
			mUrl = url + "&vhuaid=" + UserSession.getUserId();
		}
		return mUrl;
	}
}
