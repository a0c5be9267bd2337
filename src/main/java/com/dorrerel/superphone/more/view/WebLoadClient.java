package com.dorrerel.superphone.more.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;

class WebLoadClient extends WebViewClient {

	LoadWebViewActivity activity;
	WebLoadClient(LoadWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		activity.initContentView();

		activity.clearWebView();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!StringUtils.isEmpty(url)) {
			if(url.startsWith("ui://close")){
				activity.finish();
				return true;
			}
			if(LoadWebViewActivity.handleLoginUrl(view, url)){
				return true;
			}
			// With no network the page is cleared and a dialog is shown. Either way, a non-empty
			// URL is marked as handled here, so the WebView does not load it on its own.
			if (NetworkUtil.isNetworkAvailable()) {
				activity.webView.loadUrl(url);
			} else {
				activity.clearWebView();
				AppUtils.showNetworkUnavailableDialog(activity);
			}
			return true;
		}

		// An empty URL is left to the WebView's default handling.
		return false;
	}

}
