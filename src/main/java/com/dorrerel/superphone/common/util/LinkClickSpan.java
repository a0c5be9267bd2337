package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字的超链接处理类
 */
public class LinkClickSpan extends ClickableSpan {
	Context context = null;
	public TextViewContextListener.TextServerOpenType openType = TextViewContextListener.TextServerOpenType.NONE;
	public String name = null;
	public String url;

	public LinkClickSpan(Context context, String newUrl) {
		this.context = context;
		url = newUrl;
	}

	@Override
	public void onClick(View widget) {
		// Any other openType leaves the click unhandled, and the boolean from handleUrl is not
		// used here.
		if ("tag".equals(openType.toString())) {
			handleUrl(url);
		}
	}

	/**
	 * 链接内容处理
	 */
	public static boolean handleUrl(String path) {
		if (path.equals("ui://TFOUND") || path.equals("ui://TFOUND5")
				|| path.equals("ui://close")) {
		} else if (path.equals("ui://dial")) {
			IntentLauncher.openMainWithAction(
					SuperphoneApplication.getAppContext(), "clickNotify_from_more", true);
		} else if (path.equals("ui://share_sms") || path.equals("ui://share_weixin")) {
		} else if (path.equals("ui://bh")) {
			IntentLauncher.openMainWithAction(
					SuperphoneApplication.getAppContext(), "clickNotify_from_missed_call", true);
		} else if (path.equals("ui://gd_kttq")) {
			IntentLauncher.openVipWithFlag(
					SuperphoneApplication.getAppContext(), true);
		} else if(path.equals("ui://gd_czlb")){
			IntentLauncher.openSelectCourseWithFlag(
					SuperphoneApplication.getAppContext(),0, true);
		} else if (path.equals("ui://lxr")) {
			IntentLauncher.openAddFriendNotify(
					SuperphoneApplication.getAppContext());
		} else if (path.equals("ui://gd")) {
			IntentLauncher.openMainWithAction(
					SuperphoneApplication.getAppContext(), "clickNotify_from_more", true);
		} else if (path.equals("ui://lxr_lxrxq")) {
			IntentLauncher.openAddFriendNotify(
					SuperphoneApplication.getAppContext());
		} else if (path.equals("ui://gd_anjysz")) {
			IntentLauncher.openKeySoundSettingWithDownload(
					SuperphoneApplication.getAppContext(), false, true);
		} else if (path.equals("ui://gd_tysz")) {
			IntentLauncher.openCommonSettingWithFlag(
					SuperphoneApplication.getAppContext(), true);
		} else if (path.equals("ui://gd_pptxl")) {
		} else if (path.equals("ui://gd_tjwh")) {
		    // Records an analytics event through MobclickAgent before opening the promotion page.
		    MobclickAgent.onEvent(SuperphoneApplication.getAppContext(), "AndShareVhuaByWeixinxiaomishuInvitefriends");
			IntentLauncher.openPromotion(SuperphoneApplication.getAppContext(),
					true);
		} else if (path.equals("ui://gd_yhyjfk")) {
			IntentLauncher.openFeedback(SuperphoneApplication.getAppContext(),
					true);
		} else if (path.equals("ui://gd_gywh")) {
			IntentLauncher.openAbout(SuperphoneApplication.getAppContext(),
					true);
		} else if (path.equals("ui://vhua_help")) {
			IntentLauncher.openUserHelpWithTitle(
					SuperphoneApplication.getAppContext(),
					"\u7528\u6237\u5e2e\u52a9",
					ServerApi.getHelpUrl(), true);
		} else if (path.equals("ui://hy")) {
			IntentLauncher.openFriends(SuperphoneApplication.getAppContext(),
					true);
		} else if (path.startsWith("ui://hy_hyxq")) {
			Map<String, String> query = parseQuery(path);
			String userid = query.get("Userid");
			IntentLauncher.openFriendDetail(
					SuperphoneApplication.getAppContext(), userid, -1, true);
		} else if (path.equals("ui://gd_grzl")) {
			IntentLauncher.openPersonalInfo(
					SuperphoneApplication.getAppContext(), true);
		} else if (path.equals("ui://app_tj") || path.equals("dorrerel://app_tj")) {
			IntentLauncher.openAppPromotion(
					SuperphoneApplication.getAppContext(), true);
		} else if (path.startsWith("http://") || path.startsWith("https://")) {
			// Plain web links are left to the caller, and false signals that they were not handled
			// here.
			return false;
		} else if (path.startsWith("webview://")) {
			String webUrl = AppUtils.appendVhuaId(path.substring(10, path.length()).replace("http//", "http://"));
			IntentLauncher.openUserHelpWithTitle(
					SuperphoneApplication.getAppContext(), "", webUrl,
					true);
		} else if (path.startsWith("goto://")) {
			String url = path.substring(7, path.length()).replace("http//", "http://");
			IntentLauncher.openViewUrl(SuperphoneApplication.getAppContext(),
					url, true);
		} else if (path.startsWith("ui://gd_tjwh_wxpyq")) {
			ShareUtils.shareFromBundle(SuperphoneApplication.getAppContext(),
					(Bundle) null);
		} else if (path.startsWith("ui://gd_tjwh_py")) {
			// Uses the first share entity when the list is not empty, otherwise a fresh
			// ShareEntity.
			List<ShareEntity> shareEntities = ShareUtils.getShareEntities();
			ShareEntity shareEntity = new ShareEntity();
			if (shareEntities.size() > 0) {
				shareEntity = shareEntities.get(0);
			}
			ShareUtils.loadMomentsImage(SuperphoneApplication.getAppContext(),
					shareEntity);
		} else if (path.startsWith("ui://gd_tjwh_qq")) {
			List<ShareEntity> shareEntities = ShareUtils.getShareEntities();
			ShareEntity shareEntity = new ShareEntity();
			// Uses the third entity (index 2) when it exists; the QQ share is skipped when the
			// chosen entity's URL is empty.
			if (shareEntities.size() > 2) {
				shareEntity = shareEntities.get(2);
			}
			if (!StringUtils.isEmpty(shareEntity.getUrl())) {
				ShareUtils.shareToQQ(SuperphoneApplication.getAppContext(),
						shareEntity.getUrl(), shareEntity.getImgurl(),
						shareEntity.getTitle(), shareEntity.getBody());
			}
		} else if (path.startsWith("ui://gd_tjwh_dx")) {
			List<ShareEntity> shareEntities = ShareUtils.getShareEntities();
			ShareEntity shareEntity = null;
			// The fourth entity supplies its body followed by its URL as the message text; with
			// fewer than four entities, a string resource is used instead.
			if (shareEntities.size() > 3) {
				shareEntity = shareEntities.get(3);
			}
			String body = null;
			if (shareEntity != null) {
				body = shareEntity.getBody() + shareEntity.getUrl();
			} else {
				body = ResourceUtils.getStringSafe(R.string.weigxin_dev_text);
			}
			IntentLauncher.openSelectContact(SuperphoneApplication.getAppContext(), true,
					true, body, true);
		} else if (path.equals("ui://gd_kthy")) {// 开通会员
			IntentLauncher.openMemberPage(SuperphoneApplication.getAppContext(), 201502);
		} else if (path.equals("ui://gd_hyzx_xf")) {// 充值续费
			MemberPrivilegeStore store = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
			MemberPrivilege data = store.loadPrivilege(UserSession.getUserId());
			// A stored privilege whose vip value is not "0" opens the member center; no record, or
			// "0", opens the member page instead.
			if (data != null && !data.getVip().equals("0")) // vip
				IntentLauncher.openMemberCenter(SuperphoneApplication.getAppContext(), 201502);
			else
				IntentLauncher.openMemberPage(SuperphoneApplication.getAppContext(), 201502);
		}  else if (path.equals("ui://gd_sz_bflxr")) {// 备份与恢复
			IntentLauncher.openBackUpContacts(SuperphoneApplication.getAppContext());
		} 
		// Every path except http and https links ends here and returns true, including paths that
		// match no branch.
		return true;
	}

	/**
	 * Builds a key-to-value map from the text after the first "?", keeping only pairs in which
	 * both key and value are non-empty.
	 */
	private static Map<String, String> parseQuery(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Without a "?", urls[1] throws; the exception is logged and an empty map is returned.
			String[] urls = url.split("\\?");
			String querys = urls[1];
			querys += "&";
			if (!StringUtils.isEmpty(querys)) {
				String[] query = querys.split("&");
				for (String item : query) {
					if (!StringUtils.isEmpty(item)) {
						// Only the text between the first and second "=" becomes the value, e.g.
						// a=b=c maps a to b.
						String[] sub = item.split("=");
						if (sub != null && sub.length > 1) {
							String key = sub[0];
							String value = sub[1];
							if (!StringUtils.isEmpty(key)
									&& !StringUtils.isEmpty(value)) {
								map.put(key, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return map;
	}

}
