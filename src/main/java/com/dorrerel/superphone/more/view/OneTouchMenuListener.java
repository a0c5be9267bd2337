/*
 * Carries out the choice made in a one-touch slot menu, using the OneTouchNumber stored as the
 * dialog tag. Id 1 starts a single-contact pick for result with request code 3001, id 2 opens the
 * manual edit dialog, and id 3 posts a clear message with what 1 to the activity's handler.
 */
package com.dorrerel.superphone.more.view;

import android.os.Message;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

class OneTouchMenuListener implements OnMenuItemSelectListener {

	OneTouchItemClickListener onTouchClick;
	OneTouchMenuListener(OneTouchItemClickListener listener) {
		onTouchClick = listener;
	}
	
	@Override
	public void onSelect(int id, MenuDialog dialog, Object node,
			Object cookie) {

		if (null != dialog.getTag()) {
			OneTouchNumber number = (OneTouchNumber) dialog.getTag();
			if (null != number) {
				switch (id) {
				case 1:
					IntentLauncher.openSelectSingleForResult(onTouchClick.activity, 3001);
					// selectedPosition receives the slot's 1-based key, not a list position, so
					// the contact result can be matched to that slot.
					onTouchClick.activity.selectedPosition = number.getKey();

					break;
				case 2:
					onTouchClick.activity.showEditDialog(number);
					break;
				case 3:
					Message message = new Message();
					message.what = 1;
					message.obj = number;
					onTouchClick.activity.handler.sendMessage(message);
					break;
				default:
					break;
				}
			}
		}

		// The menu is cancelled for every id, including unknown ids and the case where no tag is
		// set.
		dialog.cancel();
	}

}
