/*
 * Handles a choice from the long-press menu of a number row that has a friend and no contact.
 * Items 0, 1 and 2 send the friend's data to the row's callback, with the item id as the result
 * code. Item 3 copies the shown number to the clipboard, and item 4 closes the dialog. The ids
 * match those set by ItemLongClickListener, which lists item 0 only when the friend's userId is
 * above zero.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.content.Context;
import android.text.ClipboardManager;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

import java.util.HashMap;
import java.util.Map;

class FriendMenuListener implements OnMenuItemSelectListener{
	final ItemLongClickListener parent;
	final MenuDialog dialog;

	FriendMenuListener(ItemLongClickListener parent, MenuDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onSelect(int itemId, MenuDialog source, Object selectedItem,
			Object userData) {
		// Items 0 and 1 build the same map and differ only in result code. userid becomes "" when
		// userId is zero or less.
		if(itemId == 0) {
			if(parent.owner.friend != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(parent.owner.friend.userId > 0) {
                    map.put("userid", "" + parent.owner.friend.userId);
                } else {
                    map.put("userid", "");
                }
                map.put("nickname", parent.owner.friend.getShowName(true));
                map.put("phone", parent.owner.friend.username);
                parent.owner.callback.onResult(0, map);
			}
		} else if(itemId == 1) {
			if(parent.owner.friend != null) {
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
		} else if(itemId == 2) {
            // Unlike items 0 and 1, this does not check friend for null. ItemLongClickListener
            // attaches this listener only when friend is non-null.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("number", parent.owner.friend.username);
            parent.owner.callback.onResult(2, map);
        } else if(itemId == 3) {
			// Copies the TextView's current text, not friend.username, so it matches what the row
			// shows.
			ClipboardManager cmb = (ClipboardManager) parent.owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(parent.owner.numberView.getText());
		} else if(itemId == 4) {
			dialog.cancel();
		}
	}

}
