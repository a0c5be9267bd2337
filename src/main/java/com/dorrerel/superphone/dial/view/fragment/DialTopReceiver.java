/*
 * Routes two broadcasts to a DialTopFragment. List action types 21 and 23 show tip 1 and type 26
 * shows tip 2; a member activity update for position 4 reloads the ad and retries the tips.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialTopReceiver extends BroadcastReceiver {
	final DialTopFragment fragment;

	DialTopReceiver(DialTopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.dorrerel.dial.list.action".equals(action)) {
				int type = intent.getIntExtra("type", 0);
				switch (type) {
				case 21:
				case 23:
					// tryShowTips runs only when showTip returns false for that tip.
					if (!fragment.showTip(1)) {
						fragment.tryShowTips(1);
					}
					break;
				case 26:
					if (!fragment.showTip(2)) {
						fragment.tryShowTips(2);
					}
					break;
				}
			} else if ("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED".equals(action)) {
				int type = intent
						.getIntExtra("position",
								0);
				// Position 4 is the banner position that DialTopFragment2 requests.
				if (type == 4) {
					
					fragment.loadAd();
					fragment.tryShowTips(-1);
				}
			}
		}
	}

}
