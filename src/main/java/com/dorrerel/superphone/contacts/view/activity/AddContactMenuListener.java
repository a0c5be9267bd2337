/*
 * Maps the action types of the add-contact menu to the matching add call on the activity: 1 phone,
 * 2 email, 3 IM, 4 address, 5 company, 6 nickname and 7 note.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class AddContactMenuListener implements OnMenuItemSelectListener {
	private final AddContactActivity activity;

	AddContactMenuListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int actionType, MenuDialog menuDialog,
			Object selectedItem, Object userData) {
		// Each type reaches exactly one branch; a type outside 1 to 7 falls through all of them
		// and does nothing.
		if (actionType == 1) {
			activity.addPhoneItem(false, true);
		} else if (actionType == 2) {
			activity.addEmailItem(true, false);
		} else if (actionType == 3) {
			activity.addImItem(true);
		} else if (actionType == 4) {
			activity.addAddressItem(true, false);
		} else if (actionType == 5) {
			activity.addCompanyItem(true);
		} else if (actionType == 6) {
			activity.addNicknameItem(true);
		} else if (actionType == 7) {
			activity.addNoteItem(true);
		}
	}
}
