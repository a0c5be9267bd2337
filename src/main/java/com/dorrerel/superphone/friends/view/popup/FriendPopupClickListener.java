/*
 * Turns a tap on one of the friend popup's three rows into callback code 4 with menuId 1 for the
 * delete row, 2 for add to blacklist or 3 for remove from blacklist.
 */
package com.dorrerel.superphone.friends.view.popup;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

class FriendPopupClickListener implements View.OnClickListener{

	private FriendDetailPopup popup;
	
	FriendPopupClickListener(FriendDetailPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delContactMenuOutterBox) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuId", 1);
			popup.callback.onResult(4, map);
		} else if (v.getId() == R.id.addToBlacklistMenuOutterBox) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuId", 2);
			popup.callback.onResult(4, map);
		}else if (v.getId() == R.id.delFromBlacklistMenuOutterBox) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("menuId", 3);
			popup.callback.onResult(4, map);
		}

		// Runs for any clicked view, even one matching no branch, and so triggers the dismiss
		// listener's code 5 right after the code 4 result.
		popup.dismiss();
	}

}
