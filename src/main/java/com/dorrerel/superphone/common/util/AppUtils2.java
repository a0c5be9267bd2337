package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.share.UserSession;

public class AppUtils2 {

	/**
	 * 检测sim卡状态是否ready
	 */
	public static boolean isSimReady() {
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

		if (TextUtils.isEmpty(name) && friend != null && 1 != friend.friendType) {
			name = friend.getShowName(false);
		}
		return name;
	}

	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	public static String appendVhuaId(String url) {
		String mUrl = url;
		if (url.lastIndexOf("?") == -1) {
			mUrl = url + "?vhuaid=" + UserSession.getUserId();
		} else {
			mUrl = url + "&vhuaid=" + UserSession.getUserId();
		}
		return mUrl;
	}
}
