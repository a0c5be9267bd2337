/*
 * Long-press handler for the number side of a PhoneNumberItemView. It builds a MenuDialog of
 * actions with ids 0 to 4 and hands selections to PhoneMenuActionListener, which acts by id rather
 * than by position.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

class PhoneItemLongClickListener implements View.OnLongClickListener {
    final PhoneNumberItemView itemView;

    PhoneItemLongClickListener(PhoneNumberItemView phoneNumberItemView) {
        this.itemView = phoneNumberItemView;
    }

    @Override
    public boolean onLongClick(View msg) {
        MenuDialog menuDialog = new MenuDialog(this.itemView.context);
        List<ActionItem> actions = new ArrayList<ActionItem>();
        ActionItem callShare = new ActionItem(0, this.itemView.getContext().getString(R.string.friend_call));
        // The other label is used only while AppState.isFirstRun is set and username is not a
        // special number according to PhoneUtils.
        ActionItem call = new ActionItem(1, this.itemView.getContext().getString(
                AppState.isFirstRun && !PhoneUtils.isSpecialNumber(this.itemView.friend.username) ? R.string.friend_call_free_directly
                        : R.string.friend_call_directly));
        ActionItem smsShare = new ActionItem(2, this.itemView.getContext().getString(R.string.contact_look_sys_call));
        ActionItem copy = new ActionItem(3, this.itemView.getContext().getString(R.string.dial_item_long_menu_copy));
        // Id 4 cancels the dialog in PhoneMenuActionListener.
        ActionItem cancel = new ActionItem(4, "\u53d6\u6d88");

        // Item 0 is offered only when userId is above 0, so the list has four or five entries. Ids
        // stay fixed, so the listener's menuId checks still match when item 0 is left out.
        if (this.itemView.friend.userId > 0) {
            actions.add(callShare);
        }
        actions.add(call);
        actions.add(smsShare);
        actions.add(copy);
        actions.add(cancel);

        menuDialog.setItems(actions, false);
        menuDialog.show();
        menuDialog.setItemListener(new PhoneMenuActionListener(this, menuDialog));

        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
