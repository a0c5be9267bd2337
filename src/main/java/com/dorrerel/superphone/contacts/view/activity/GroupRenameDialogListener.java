/*
 * Checks and applies a new group name typed into a dialog for ContactPopActivity. An empty or
 * unchanged name shows a hint toast. A reserved or existing name shows a timed message. Any other
 * name is saved through ContactDataHelper.addGroup with the groupId from the activity's intent. If
 * that succeeds, the activity's name, intent extra and title are updated, and a broadcast asks the
 * group list to refresh.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;

class GroupRenameDialogListener implements DialogCallback {
    final ContactPopActivity activity;
    final EditText editText;

    GroupRenameDialogListener(ContactPopActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object data, Object source) {
        if (pick.equals(CustomzieHelp.DialogPick.ok)) {
            // The trimmed text is compared, so a name of only spaces counts as empty and " Work "
            // matches "Work".
            if (editText.getText().toString().trim().equals("")
                    || activity.groupNameEdit.equals(editText.getText().toString().trim())) {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                R.string.public_group_create_edit_hint), Toast.LENGTH_SHORT).show();
            } else if (editText.getText().toString().trim().equals("最近添加")
                    || editText.getText().toString().trim().equals("未分组")
                    || ContactDataHelper.findGroupByName(editText.getText().toString().trim()) != null) {
                activity.getLoadingDialog(false).setMessage("分组名称已存在，请重新编辑").show(2);
            } else {
                // The contact observer is unregistered around the write and registered again
                // afterwards, whatever the result.
                ContactObserverManager.unregisterObserver();
                boolean success = ContactDataHelper.addGroup(editText.getText().toString().trim(), ""
                        + activity.getIntent().getLongExtra("groupId", 0L));

                if (success) {
                    activity.groupNameEdit = editText.getText().toString().trim();
                    activity.getIntent().putExtra("groupName", activity.groupNameEdit);
                    // The title shows the name followed by the member count, for example
                    // "Family(12)".
                    activity.titleText.setText(editText.getText().toString().trim() + "(" + activity.memberCount + ")"); // 更改标题栏的名字
                    // 更改分组列表名字
                    Intent intent = new Intent();
                    // 指定intent的Action
                    intent.setAction("com.dorrerel.refresh.grouplist.action");

                    intent.putExtra("type", 1);
                    activity.sendBroadcast(intent);
                }

                ContactObserverManager.registerObserver();

                // Only this branch closes the dialog, so after a rejected name it stays open for
                // another try.
                dialog.cancel();
            }
        }
    }
}
