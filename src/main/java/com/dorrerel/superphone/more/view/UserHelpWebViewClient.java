/*
 * WebView client of the help screen.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the help page; a failed load shows the retry layout.
 */
class UserHelpWebViewClient extends WebViewClient {

	final UserHelpActivity activity;

	UserHelpWebViewClient(UserHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL in this same WebView stops the link from being
		// handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// The dialog reference is cleared so that the chrome client's progress handler does not
		// dismiss it a second time.
		if (activity.helpDialog != null) {
			activity.helpDialog.dismiss();
			activity.helpDialog = null;
		}
		activity.loadFailLayout.setVisibility(View.VISIBLE);
	}
}
