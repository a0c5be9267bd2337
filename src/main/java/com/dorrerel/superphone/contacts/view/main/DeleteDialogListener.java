/*
 * Reacts to the long-press menu: tag 1, the only item that menu adds, opens an OK/Cancel dialog
 * naming the contact. The fragment and contact are kept as fields so DeleteConfirmListener can
 * reach both after the user confirms.
 */
package com.dorrerel.superphone.contacts.view.main;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

class DeleteDialogListener implements OnMenuItemSelectListener {
	final ContactsFragment fragment;
	final ContactInfo contact;
	DeleteDialogListener(ContactsFragment f, ContactInfo item) {
		fragment = f;
		contact = item;
	}
	@Override
	public void onSelect(int tag, MenuDialog dlg, Object selectedItem, Object userData) {
		if (tag == 1) {
			final CustomizeDialog alert = new CustomizeDialog(fragment.getActivity());
			alert.setTitle(R.string.diao_title_string);
			alert.setMessage(fragment.getString(R.string.format_delete_system_contact_tip_text, contact.contactShowName));
			alert.configure(CustomzieHelp.DialogType.ok_cancel, new DeleteConfirmListener(this));
			alert.show();
		}
	}
}
