/*
 * Long-pressing a phone row opens a menu of call choices, copy and cancel, and hands the picks to
 * a PhoneMenuCallback. The menu ids are fixed, and PhoneMenuCallback dispatches on them: 0 friend
 * call, 1 direct call, 2 system call, 3 copy, 4 cancel. Item 0 is added only for a friend number,
 * so a non-friend menu has four entries, starting at id 1.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

class PhoneItemLongClickListener implements View.OnLongClickListener {
    final PhoneItemView itemView;

    PhoneItemLongClickListener(PhoneItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Requires a prior bind, because contactInfo is read here without a null check.
        MenuDialog dialog = new MenuDialog(itemView.context);
        List<ActionItem> actionItems = new ArrayList<ActionItem>();

        ActionItem friendCallItem = new ActionItem(0, itemView.getContext()
                .getString(R.string.friend_call));
        ActionItem phoneCallItem = null;
        // Friend numbers get the friend-call text; the free variant is shown only on first run for
        // a number that is not a special number.
        if (itemView.contactInfo.dorrerelFriendId > 0) {
            phoneCallItem = new ActionItem(1, itemView.getContext()
                    .getString(AppState.isFirstRun && !PhoneUtils.isSpecialNumber(itemView.contactInfo.content)
                            ? R.string.friend_call_free_directly : R.string.friend_call_directly));
        } else {
            phoneCallItem = new ActionItem(1, itemView.getContext().getString(
                    R.string.call_directly));
        }

        ActionItem sysCallItem = new ActionItem(2, itemView.getContext()
                .getString(R.string.contact_look_sys_call));
        ActionItem copyItem = new ActionItem(3, itemView.getContext()
                .getString(R.string.dial_item_long_menu_copy));
        ActionItem cancelPhone = new ActionItem(4, "取消");

        if (itemView.contactInfo.dorrerelFriendId > 0) {
            actionItems.add(friendCallItem);
        }
        actionItems.add(phoneCallItem);
        actionItems.add(sysCallItem);
        actionItems.add(copyItem);
        actionItems.add(cancelPhone);
        dialog.setItems(actionItems, false);
        dialog.show();

        // The listener is set after show. It receives this dialog so that the cancel pick can
        // close it.
        dialog.setItemListener(new PhoneMenuCallback(this, dialog));
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
