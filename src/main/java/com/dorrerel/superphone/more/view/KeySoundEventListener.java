/*
 * Routes events back into KeySoundSettingActivity. The four-argument form acts only on event 105:
 * it stores arg1 as pendingItem and arg2 as selectedIndex, then shows the member dialog. The
 * two-argument form ignores its arguments and always posts message 1.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.more.entity.ResourceInfo;

class KeySoundEventListener implements EventCallback {

	final KeySoundSettingActivity activity;

	KeySoundEventListener(KeySoundSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int event, Object arg1, Object arg2, Object arg3) {
		if (event == 105) {
			activity.pendingItem = (ResourceInfo) arg1;
			activity.selectedIndex = (Integer) arg2;
			activity.showOpenMemberDialog();
		}
	}

	@Override
	public void onEvent(int event, Object arg1) {
		activity.postMessage(1, "");
	}
}
