/*
 * Click handler of the dial settings screen's save button.
 */
package com.dorrerel.superphone.more.view;

import android.view.View;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

/**
 * Stores the chosen dial style and closes the screen.
 */
class SaveDialConfigListener implements View.OnClickListener {

	final SettingDialConfigActivity activity;

	SaveDialConfigListener(SettingDialConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Writes the style that DialConfigCheckedListener kept up to date, so the value saved is
		// the last radio button checked.
		new PrefsStore(SuperphoneApplication.getInstance()).putInt("dialStyle", activity.dialStyle);
		activity.showToast("保存成功");
		activity.finish();
	}
}
