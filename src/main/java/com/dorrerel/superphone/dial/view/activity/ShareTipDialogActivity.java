package com.dorrerel.superphone.dial.view.activity;

import android.os.Bundle;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;

/**
 * Dialog asking the user to share the app with friends. Sharing opens the promotion page; the
 * other button closes the dialog.
 */
public class ShareTipDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableTranslucentStatus();
		setContentView(R.layout.activity_share_tip_dialog);

		findViewById(R.id.shareButton).setOnClickListener(new ShareOnClickListener(this));
		findViewById(R.id.closeButton).setOnClickListener(new FinishOnClickListener(this));
	}
}
