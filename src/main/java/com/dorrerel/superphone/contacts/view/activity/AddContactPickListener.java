/*
 * Handles the photo source menu: type 1 opens the image picker with request code 2, type 2 opens
 * the camera with request code 1 and the activity's cameraPhotoPath, and type 3 closes the menu.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class AddContactPickListener implements OnMenuItemSelectListener {
	private final AddContactActivity activity;
	private final MenuDialog dialog;

	AddContactPickListener(AddContactActivity activity, MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSelect(int type, MenuDialog menuDialog, Object selectedItem,
			Object userData) {
		switch (type) {
		case 1:
			IntentLauncher.openPickImage(activity, 2);
			break;
		case 2:
			IntentLauncher.openCamera(activity, activity.cameraPhotoPath, 1);
			break;
		case 3:
			// This cancels the dialog given at construction, not the menuDialog argument; any
			// other type does nothing.
			dialog.cancel();
			break;
		}
	}

}
