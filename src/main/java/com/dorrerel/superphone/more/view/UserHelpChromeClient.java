package com.dorrerel.superphone.more.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrerel.superphone.common.util.StringUtils;

/**
 * Closes the loading dialog once the page is loaded, and titles the screen with the page's own
 * title when no title was passed in.
 */
class UserHelpChromeClient extends WebChromeClient {

	final UserHelpActivity activity;

	UserHelpChromeClient(UserHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100 && activity.helpDialog != null) {
			activity.helpDialog.dismiss();
			activity.helpDialog = null;
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (StringUtils.isEmpty(activity.title) && !StringUtils.isEmpty(title)) {
			activity.titleView.setText(title);
		}
	}
}
