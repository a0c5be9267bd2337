/*
 * Reacts to a pick in the chat's tool flow by the chosen item's level: level 0 opens the
 * expression panel, 2 picks an image, 3 takes a photo. Null data and other levels change nothing.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.entity.ChatItemState;
import com.dorrerel.superphone.chat.widget.ViewFlowSelectListener;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.app.IntentLauncher;

class ChatFlowHandler implements ViewFlowSelectListener {

	private final ViewChatingActivity activity;

	ChatFlowHandler(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewFlowSelected(MyViewFlowsType flowType, Object data) {
		ChatItemState chatItem = (ChatItemState) data;
		if (chatItem != null) {
			switch (chatItem.level) {
			// Switching to expressions also hides the media panel and leaves voice mode, so the
			// text edit is shown.
			case 0:
				activity.setExpressionVisible(true);
				activity.setMediaVisible(false);
				activity.setVoiceMode(false);
				activity.setEditVisible(true);
				break;
			case 2: {
				IntentLauncher.openPickImage(activity, 2);
				break;
			}
			case 3: {
				// The camera writes to the activity's tempCameraPath; it and the image picker use
				// distinct request codes, 1 here and 2 for the picker.
				IntentLauncher.openCamera(activity, activity.tempCameraPath, 1);
				break;
			}
			default:
				break;
			}
		}
	}
}
