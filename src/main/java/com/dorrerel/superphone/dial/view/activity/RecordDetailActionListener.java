/*
 * Menu handler for the record detail screen that acts on the record's phone number.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class RecordDetailActionListener implements OnMenuItemSelectListener {
	
	final RecordDetailActivity owner;
	final MenuDialog dialog;
	
	RecordDetailActionListener(RecordDetailActivity activity,MenuDialog menudialog){
		this.owner=activity;
		this.dialog=menudialog;
	}
	

	@Override
	public void onSelect(int item, MenuDialog dlg, Object data1,
			Object data2) {
		// Item 1 opens add-contact with the number and mode 1, item 2 opens the single-contact
		// picker tagged dialActivity, and item 3 cancels the menu; other items do nothing.
		if (item == 1) {
			IntentLauncher.openAddContact(owner, owner.recordInfo.phone,1);
		}else if(item==2){
			IntentLauncher.openSelectSingleContact(owner, owner.recordInfo.phone, "dialActivity");
		}else if(item==3){
			dialog.cancel();
		}
	}
}
