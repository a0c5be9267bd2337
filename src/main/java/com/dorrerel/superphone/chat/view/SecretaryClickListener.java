/*
 * Opens the head image viewer when the head view is tapped; the address is whatever the activity
 * last stored as the head view's tag, and a null tag does nothing.
 */
package com.dorrerel.superphone.chat.view;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;

class SecretaryClickListener implements View.OnClickListener {
	final SecretaryDetailActivity activity;

	SecretaryClickListener(SecretaryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.public_contact_head_default
				&& activity.headImage.getTag() != null) {
			IntentLauncher.openImage(activity, activity.headImage.getTag().toString(), 0L);
		}
	}
}
