/*
 * Handles the OK button of the custom key-type dialog. A non-blank entry is trimmed and becomes
 * the item's keyName and label, while a blank entry keeps the previous name. The dialog is
 * cancelled either way, and other buttons are ignored here.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.widget.EditText;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;

class CustomTypeInputListener implements DialogCallback{

	final KeyTypePickListener owner;
	final EditText inputText;
	CustomTypeInputListener(KeyTypePickListener pickListener, EditText keyNameInput) {
		owner = pickListener;
		inputText = keyNameInput;
	}

	@Override
	public void onPick(DialogPick dialogPick, CustomizeDialog customizeDialog,
			Object result0, Object result1) {
		if (dialogPick.equals(DialogPick.ok)) {
			if(!inputText.getText().toString().trim().equals("")){
				owner.owner.itemView.info.keyName = inputText.getText().toString().trim();
				owner.owner.itemView.keyText.setText(owner.owner.itemView.info.keyName);
			}
			customizeDialog.cancel();
		}
	}

}
