/*
 * Runs after a successful WeChat share: it requests the share-log URL, marks "<username>wxshare"
 * true for the stored login name when one exists, then finishes the entry activity.
 */
package com.dorrerel.superphone.wxapi;

import com.dorrerel.superphone.common.api.HttpHelper;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

class WechatShareRunnable implements Runnable{
	
	final WXEntryActivity activity;
	
	WechatShareRunnable(WXEntryActivity aActivity){
		activity = aActivity;
	}

	@Override
	public void run() {
		new HttpHelper().getWithFallback(ServerApi.getShareLogUrl("", true));
		
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		String lastLoginId = prefsStore.getString("username");
		if(lastLoginId != null){
			prefsStore.putBoolean2(lastLoginId + "wxshare", true);
		}
		
		activity.finish();
	}
	
}
