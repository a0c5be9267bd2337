/*
 * Handles the avatar source menu on the personal info screen. Id 2 opens the camera with request
 * code 1, writing to the activity's photoPath. Id 1 opens the image picker with request code 2,
 * and id 3 dismisses the menu.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class PersonalAvatarListener implements OnMenuItemSelectListener {
	
	PersonalInfoActivity activity;
	PersonalAvatarListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int id, MenuDialog dialog, Object node,
			Object cookie) {

		if (id == 2) {
			IntentLauncher.openCamera(activity, activity.photoPath, 1);
		} else if (id == 1) {
			IntentLauncher.openPickImage(activity, 2);
		} else if (id == 3) {
			dialog.dismiss();
		}

	}

}
