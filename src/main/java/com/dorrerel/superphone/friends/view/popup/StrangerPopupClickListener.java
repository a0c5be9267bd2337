/*
 * Turns a tap on one of the stranger popup's two rows into a callback result and closes the popup
 * afterward.
 */
package com.dorrerel.superphone.friends.view.popup;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends code 4 with menuId 1 (add to blacklist) or 2 (remove). The friend popup numbers these 2
 * and 3.
 */
class StrangerPopupClickListener implements View.OnClickListener{

	private StrangerDetailPopup popup;
	
	StrangerPopupClickListener(StrangerDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addToBlacklistMenuOutterBox) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuId", 1);
			popup.callback.onResult(4, map);
		}else if (v.getId() == R.id.delFromBlacklistMenuOutterBox) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuId", 2);
			popup.callback.onResult(4, map);
		}
		// Runs for any clicked view, so the dismiss listener's code 5 follows each code 4.
		popup.dismiss();
	}

}
