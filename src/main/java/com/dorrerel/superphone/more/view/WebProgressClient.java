/*
 * Chrome client that tracks page load progress. Above 50 percent the page counts as loaded and the
 * content view is rebuilt. At 100 percent the title is updated from the page URL and the progress
 * bar is hidden.
 */
package com.dorrerel.superphone.more.view;

import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrerel.superphone.common.util.StringUtils;

class WebProgressClient extends WebChromeClient {

	LoadWebViewActivity activity;
	WebProgressClient(LoadWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// This runs on every progress call above 50, so initContentView can be called several
		// times during one load.
		if (newProgress > 50) {
			activity.loadFinished = true;
			activity.initContentView();
		}

		if (newProgress >= 100) {
			if (!StringUtils.isEmpty(view.getUrl())) {
				Uri uri = Uri.parse(view.getUrl());
				activity.updateTitle(uri);
			}
			activity.processBar.setVisibility(View.GONE);
		}
	}
}
