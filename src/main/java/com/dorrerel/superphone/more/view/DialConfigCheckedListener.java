package com.dorrerel.superphone.more.view;

import android.widget.RadioGroup;

import com.dorrerel.superphone.R;

/**
 * Keeps dialStyle in step with the checked button (0 auto, 1 manual, 2 free, 3 direct, 4 call
 * back); it is stored on save.
 */
class DialConfigCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final SettingDialConfigActivity activity;

	DialConfigCheckedListener(SettingDialConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radioButton_autoChoose) {
			activity.dialStyle = 0;
		} else if (checkedId == R.id.radioButton_manualChoose) {
			activity.dialStyle = 1;
		} else if (checkedId == R.id.radioButton_mianfeiDial) {
			activity.dialStyle = 2;
		} else if (checkedId == R.id.radioButton_directDial) {
			activity.dialStyle = 3;
		} else if (checkedId == R.id.radioButton_backDial) {
			activity.dialStyle = 4;
		}
	}
}
