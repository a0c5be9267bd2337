package com.dorrerel.superphone.more.view;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;

class AboutWebLinkListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutWebLinkListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		IntentLauncher.openViewUrl(activity, "http://"
				+ activity.copyrightUrlView.getText(), false);
	}
}
