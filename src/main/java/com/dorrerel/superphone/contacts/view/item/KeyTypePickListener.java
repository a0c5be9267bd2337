/*
 * Applies the key type picked from a menu to the edited item held by the owning
 * EditItemClickListener. A named type sets keyName from the item view's typeMap and shows it at
 * once. The custom entry instead opens a text-input dialog whose OK button is handled by
 * CustomTypeInputListener.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.dial.entity.ActionItem;

class KeyTypePickListener implements OnMenuItemSelectListener{

	final EditItemClickListener owner;
	KeyTypePickListener(EditItemClickListener owner){
		this.owner = owner;
	}
	@Override
	public void onSelect(int position, MenuDialog menuDialog,
			Object result, Object result1) {
		// The position is looked up as an item id, and its code is stored as the type before
		// branching. A custom pick therefore keeps that code even if no name is entered.
		ActionItem selectKey = menuDialog.findItemById(position);
		owner.itemView.info.type = selectKey.code;
		
		if(!selectKey.title.equals("自定义")) {
			// A code missing from typeMap yields a null keyName.
			owner.itemView.info.keyName = owner.itemView.typeMap.get(selectKey.code);
			owner.itemView.keyText.setText(owner.itemView.info.keyName);
		}else{
			// custom type: ask the user to enter the type name
			View view = LayoutInflater.from(owner.itemView.getContext()).inflate(R.layout.public_view_input, null);
			final EditText keyNameInput = (EditText)view.findViewById(R.id.public_view_input);
			keyNameInput.setHint("请填写类型名称");
			
			
			CustomizeDialog customizeDialog = new CustomizeDialog(owner.itemView.getContext());
			customizeDialog.setIcon(CustomzieHelp.DialogsIco.Logo);
			customizeDialog.setTitle("自定义类型");
			customizeDialog.setContentView(view);
			customizeDialog.setDismissOnClick(false);
			customizeDialog.setButtonText(owner.itemView.getContext().getResources().getString(R.string.public_group_create_next), null, null);
			customizeDialog.configure(CustomzieHelp.DialogType.ok_cancel, new CustomTypeInputListener(this, keyNameInput));
			customizeDialog.show();
		}
	}

	
}
