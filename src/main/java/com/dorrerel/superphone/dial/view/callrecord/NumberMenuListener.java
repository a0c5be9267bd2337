/*
 * Handles a choice from the long-press menu of a contact-bound number row, using the same item ids
 * as FriendMenuListener. Items 0 to 2 send the contact's number, nickname and friend id to the
 * row's callback with the item id as result code. Items 1 and 2 fall back to the friend's data
 * when contactInfo is null. Item 3 copies the shown number to the clipboard, and item 4 closes the
 * dialog.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.content.Context;
import android.text.ClipboardManager;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

import java.util.HashMap;
import java.util.Map;

class NumberMenuListener implements OnMenuItemSelectListener {
	final ItemLongClickListener parent;
	final MenuDialog dialog;

	NumberMenuListener(ItemLongClickListener parent, MenuDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onSelect(int itemId, MenuDialog source, Object selectedItem,
			Object userData) {
		// Item 0 is listed only when dorrerelFriendId is above zero, so userid is normally set; ""
		// covers any other value.
		if (itemId == 0) {
			if (parent.owner.contactInfo != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(parent.owner.contactInfo.dorrerelFriendId > 0) {
                    map.put("userid", "" + parent.owner.contactInfo.dorrerelFriendId);
                } else {
                    map.put("userid", "");
                }
                map.put("nickname", parent.owner.nickname);
                map.put("phone", parent.owner.contactInfo.content);
                parent.owner.callback.onResult(0, map);
			}
		} else if (itemId == 1) {
			if (parent.owner.contactInfo != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(parent.owner.contactInfo.dorrerelFriendId > 0) {
                    map.put("userid", "" + parent.owner.contactInfo.dorrerelFriendId);
                } else {
                    map.put("userid", "");
                }
                map.put("nickname", parent.owner.nickname);
                map.put("phone", parent.owner.contactInfo.content);
                parent.owner.callback.onResult(1, map);
			} else if (parent.owner.friend != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(parent.owner.friend.userId > 0) {
                    map.put("userid", "" + parent.owner.friend.userId);
                } else {
                    map.put("userid", "");
                }
                map.put("nickname", parent.owner.friend.getShowName(true));
                map.put("phone", parent.owner.friend.username);
                parent.owner.callback.onResult(1, map);
			}
		} else if (itemId == 2) {
			// With neither contactInfo nor friend set, an empty map is still sent with code 2.
			Map<String, Object> map = new HashMap<String, Object>();
			if(parent.owner.contactInfo != null) {
				map.put("number", parent.owner.contactInfo.content);
			} else if(parent.owner.friend != null) {
				map.put("number", parent.owner.friend.username);
			}
			parent.owner.callback.onResult(2, map);
		} else if (itemId == 3) {
            // Copies the shown text, which bindContact set from contactInfo.content.
            ClipboardManager cmb = (ClipboardManager) parent.owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(parent.owner.numberView.getText());
		} else if (itemId == 4) {
            dialog.cancel();
		}
	}

}
