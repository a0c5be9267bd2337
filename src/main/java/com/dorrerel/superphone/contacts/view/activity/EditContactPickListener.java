/*
 * Handles the photo menu in EditContactActivity. Position 2 opens the camera saving to
 * cameraTempPath with request code 1. Position 1 opens the image picker with request code 2.
 * Position 3 cancels the stored dialog.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class EditContactPickListener implements OnMenuItemSelectListener {
	
	final EditContactActivity activity;
	/**
	 * Set by the constructor; onSelect ignores its own dialog parameter and cancels this one.
	 */
	final MenuDialog dialog;

	EditContactPickListener(EditContactActivity activity, MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSelect(int position, MenuDialog dialog, Object data,
			Object tag) {
		if (position == 2) {
			//拍照
			IntentLauncher.openCamera(activity, activity.cameraTempPath, 1);
		} else if(position == 1){
			//从相册选取
			IntentLauncher.openPickImage(activity, 2);
		} else if(position == 3){
			this.dialog.cancel();
		}
	}

}
