/*
 * Handles the picture-source menu on KeyBackgroundActivity. Index 2 opens the camera with the
 * activity's tempPhotoPath and 1. Index 1 opens the image picker with 2. Index 3 dismisses the
 * menu. Any other index does nothing.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class KeyBackgroundDialogListener implements OnMenuItemSelectListener {
	final KeyBackgroundActivity activity;

	KeyBackgroundDialogListener(KeyBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int index, MenuDialog menuDialog,
			Object object, Object object2) {
		if (index == 2) {
			IntentLauncher.openCamera(activity, activity.tempPhotoPath, 1);
		} else if (index == 1) {
			IntentLauncher.openPickImage(activity, 2);
		} else if (index == 3) {
			menuDialog.dismiss();
		}
	}
}
