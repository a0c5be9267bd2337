/*
 * Turns taps on a NumberItemView into callback results. A tap on the send-message area sends code
 * 6 with the shown number. A tap on the left area sends code 0 for a friend or contact with a
 * positive id, code 1 when that id is zero or less, or code 2 with only the number when the row
 * has neither.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

class ItemClickListener implements View.OnClickListener {
	final NumberItemView owner;

	ItemClickListener(NumberItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.control_look_numberlist_send_message_layout) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("needSendSmsNumber", owner.numberView.getText().toString());
            owner.callback.onResult(6, map);
		} else if(v.getId() == R.id.control_look_numberlist_left_layout) {
			if(owner.friend != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nickname", owner.friend.getShowName(true));
                map.put("phone", owner.friend.username);
				// For example, userId 42 sends userid "42" with code 0, and userId 0 sends userid
				// "" with code 1.
				if(owner.friend.userId > 0) {
                    map.put("userid", "" + owner.friend.userId);
                    owner.callback.onResult(0, map);
				} else {
                    map.put("userid", "");
                    owner.callback.onResult(1, map);
				}
			} else if(owner.contactInfo != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nickname", owner.nickname);
                map.put("phone", owner.contactInfo.content);
				if(owner.contactInfo.dorrerelFriendId > 0) {
                    map.put("userid", "" + owner.contactInfo.dorrerelFriendId);
                    owner.callback.onResult(0, map);
				} else {
                    map.put("userid", "");
                    owner.callback.onResult(1, map);
				}
            } else {
                // This map carries only the "number" key, unlike the nickname, phone and userid
                // maps of codes 0 and 1.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("number", owner.numberView.getText().toString());
                owner.callback.onResult(2, map);
            }
		}
	}

}
