/*
 * Handles the delete-confirm dialog on the record detail screen. On the cancel pick it removes the
 * record from the shared list, deletes it and each grouped record, and notifies the dial list. It
 * then empties the record area. Every pick closes the activity.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

class DeleteRecordDialogListener implements DialogCallback {
	
	final RecordDetailActivity owner;
	
	DeleteRecordDialogListener(RecordDetailActivity activity){
		this.owner=activity;
	}
	

	@Override
	public void onPick(DialogPick pick,
			CustomizeDialog dialog, Object data,
			Object extraData) {
		if(pick.equals(DialogPick.cancel)){
			int index = 0;
			// Linear search by id. Only the first match is removed, and a record that is not found
			// leaves the list unchanged.
			while (true) {
				if (index >= AppState.callRecords.size()) {
					break;
				}
				PtopCallRecordsInfo info = AppState.callRecords.get(index);
				if (info.id == owner.recordInfo.id) {
					AppState.callRecords.remove(info);
					break;
				}
				index++;
			}
			// The main record is deleted first, then every record grouped under it in its
			// callRecords list.
			owner.deleteCallRecords(owner.recordInfo);
			for (PtopCallRecordsInfo temp : owner.recordInfo.callRecords) {
				owner.deleteCallRecords(temp);
			}
			// Broadcasts list type 1 so the dial list is told the records changed.
			BroadcastSender.sendDialListType(1);
			owner.recordContainer.removeAllViews();
			owner.recordContainer.setVisibility(View.GONE);
			owner.seeMoreLink.setVisibility(View.GONE);
			owner.seeMoreTopLine.setVisibility(View.GONE);
			owner.noRecordsText.setVisibility(View.VISIBLE);	
		}
		// Runs for any pick, so the screen closes whether or not anything was deleted.
		owner.finish();
	}
    
}
