/*
 * Creates a new group from the dialog's text field when the user confirms. The trimmed name must
 * be non-empty, must not be either of the two reserved names ("recently added" and "ungrouped")
 * and must not match an existing group. A reserved or existing name shows the "name already
 * exists" message and leaves the dialog open. On success the group is inserted into the activity's
 * list, the adapter refreshes and the dialog closes.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.SyncState;

class ManageGroupAddListener implements DialogCallback {
	
	final ManageGroupListActivity activity;
	final EditText inputText;

	 

	ManageGroupAddListener(ManageGroupListActivity activity, EditText inputText) {
		this.activity = activity;
		this.inputText = inputText;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object data,
			Object tag) {
		if (pick.equals(DialogPick.ok)) {
			// A blank name, such as three spaces trimmed to "", only shows the create-group hint
			// toast.
			if(!inputText.getText().toString().trim().equals("")){
				if(!inputText.getText().toString().trim().equals("最近添加") && !inputText.getText().toString().trim().equals("未分组")) {
					if (ContactDataHelper.findGroupByName(inputText.getText().toString().trim()) == null) {
						ContactObserverManager.unregisterObserver();
						// The observer is paused only around createGroup. A returned id of 0 or
						// less adds nothing to the list, but the observer is still re-registered
						// and the dialog still closes.
						Long groupId = ContactDataHelper.createGroup(inputText.getText().toString().trim()); 
						if (groupId > 0) {
							SyncState sysGroupInfo = new SyncState();
							sysGroupInfo.groupId = groupId;
							sysGroupInfo.name = inputText.getText().toString().trim();
							// Inserted before the last entry so it stays at the end.
							// groups must hold at least one.
							activity.groups.add(activity.groups.size() - 1, sysGroupInfo);
							activity.adapter.notifyDataSetChanged();
						}
						ContactObserverManager.registerObserver();
						dialog.cancel();
					} else {
						activity.getLoadingDialog(false)
								.setMessage(
										"分组名称已存在，请重新编辑")
								.show(2);
					}
				} else {
					activity.getLoadingDialog(false)
							.setMessage(
									"分组名称已存在，请重新编辑")
							.show(2);
				}
			}else{
				Toast.makeText(activity, activity.getResources().getString(R.string.public_group_create_edit_hint), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
