/*
 * Carries out the action picked from the long-press menu of a PhoneNumberItemView. It reaches the
 * view's friend, listener and number text through the PhoneItemLongClickListener that created it.
 * Ids 0 and 1 both send the friend's id, reloaded display name and username, with result codes 2
 * and 6. Id 2 sends the username under number with code 3. Id 3 copies the shown number to the
 * clipboard, and id 4 cancels the dialog.
 */
package com.dorrerel.superphone.friends.view.item;

import android.text.ClipboardManager;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

import java.util.HashMap;
import java.util.Map;

class PhoneMenuActionListener implements OnMenuItemSelectListener {
    final PhoneItemLongClickListener parent;
    final MenuDialog menu;

    PhoneMenuActionListener(PhoneItemLongClickListener phoneItemLongClickListener, MenuDialog menuDialog) {
        this.parent = phoneItemLongClickListener;
        this.menu = menuDialog;
    }

    @Override
    public void onSelect(int menuId, MenuDialog dialog, Object selectedItem, Object userData) {
        if (menuId == 0) {
            if (this.parent.itemView.friend != null) {
                Map<String, Object> parms = new HashMap<String, Object>();
                // When userId is 0 or below, an empty userid string is sent instead of "0".
                if (this.parent.itemView.friend.userId > 0) {
                    parms.put("userid", "" + this.parent.itemView.friend.userId);
                } else {
                    parms.put("userid", "");
                }
                parms.put("nickname", this.parent.itemView.friend.getShowName(true));
                parms.put("phone", this.parent.itemView.friend.username);
                this.parent.itemView.listener.onResult(2, parms);
            }
        } else if (menuId == 1) {
            if (this.parent.itemView.friend != null) {
                Map<String, Object> parms = new HashMap<String, Object>();
                if (this.parent.itemView.friend.userId > 0) {
                    parms.put("userid", "" + this.parent.itemView.friend.userId);
                } else {
                    parms.put("userid", "");
                }
                parms.put("nickname", this.parent.itemView.friend.getShowName(true));
                parms.put("phone", this.parent.itemView.friend.username);
                this.parent.itemView.listener.onResult(6, parms);
            }
        } else if (menuId == 2) {
            Map<String, Object> parms = new HashMap<String, Object>();
            parms.put("number", this.parent.itemView.friend.username);
            this.parent.itemView.listener.onResult(3, parms);
        } else if (menuId == 3) {
            // Uses android.text.ClipboardManager, looked up by its service name string, and copies
            // the number text that bind set from username.
            ClipboardManager clipboard = (ClipboardManager) this.parent.itemView.context.getSystemService("clipboard");
            clipboard.setText(this.parent.itemView.numberText.getText());
        } else if (menuId == 4) {
            this.menu.cancel();
        }
    }
}
