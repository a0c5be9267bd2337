/*
 * Shows a MenuDialog when a number row is long-pressed. A contact-bound row gets a
 * NumberMenuListener; a row with only a friend gets a FriendMenuListener. A row with neither shows
 * no menu but still consumes the event. Each action keeps a fixed id from 0 to 4, so the listeners
 * dispatch by id even when item 0 is left out.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

class ItemLongClickListener implements View.OnLongClickListener {
	final NumberItemView owner;

	ItemLongClickListener(NumberItemView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		// contactInfo takes precedence here, while ItemClickListener checks friend first.
		if (owner.contactInfo == null) {
			if(owner.friend != null) {
				final MenuDialog menuDialog = new MenuDialog(owner.context);
	            List<ActionItem> actionList = new ArrayList<ActionItem>();
	            ActionItem friendItem = new ActionItem(0, owner.getContext().getString(R.string.friend_call));
	            // The label follows the same rule as the voip label in CallRecordItemView, here
	            // using the friend's username.
	            ActionItem supPhoneItem = new ActionItem(1, owner.getContext().getString(!(AppState.isFirstRun && !PhoneUtils.isSpecialNumber(owner.friend.username)) ? R.string.friend_call_directly : R.string.friend_call_free_directly));
	            ActionItem sysCallItem = new ActionItem(2, owner.getContext().getString(R.string.contact_look_sys_call));
	            ActionItem copyItem = new ActionItem(3, owner.getContext().getString(R.string.dial_item_long_menu_copy));
	            ActionItem cancelItem = new ActionItem(4, "取消");
	            // The friend-call entry appears only for a positive userId. The other four entries
	            // always appear.
	            if(owner.friend.userId > 0)
	                actionList.add(friendItem);
	            actionList.add(supPhoneItem);
	            actionList.add(sysCallItem);
	            actionList.add(copyItem);
	            actionList.add(cancelItem);
	            menuDialog.setItems(actionList, false);
	            menuDialog.show();
	            
	            // The listener keeps this object to reach the row's data and callback, and keeps
	            // the dialog so item 4 can cancel it.
	            menuDialog.setItemListener(new FriendMenuListener(this, menuDialog));
			}
		} else {
			final MenuDialog menuDialog = new MenuDialog(owner.context);
            List<ActionItem> actionList = new ArrayList<ActionItem>();
            ActionItem friendItem = new ActionItem(0, owner.getContext().getString(R.string.friend_call));
            ActionItem supPhoneItem = new ActionItem(1, owner.getContext().getString(!(AppState.isFirstRun && !PhoneUtils.isSpecialNumber(owner.contactInfo.content)) ? R.string.friend_call_directly : R.string.friend_call_free_directly));
            ActionItem sysCallItem = new ActionItem(2, owner.getContext().getString(R.string.contact_look_sys_call));
            ActionItem copyItem = new ActionItem(3, owner.getContext().getString(R.string.dial_item_long_menu_copy));
            ActionItem cancelItem = new ActionItem(4, "取消");
            // The friend-call entry appears only when the contact has a positive dorrerelFriendId.
            if(owner.contactInfo.dorrerelFriendId > 0)
                actionList.add(friendItem);
            actionList.add(supPhoneItem);
            actionList.add(sysCallItem);
            actionList.add(copyItem);
            actionList.add(cancelItem);
            menuDialog.setItems(actionList, false);
            menuDialog.show();
            
            menuDialog.setItemListener(new NumberMenuListener(this, menuDialog));
		}
		// Returning true consumes the long press, so no click is delivered for it.
		return true;
	}

}
