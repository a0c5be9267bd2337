/*
 * Sidebar letter click handler for the friend list. Each click restarts the activity's DelayTask
 * and jumps the list to the first friend under the clicked letter.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.task.DelayTask;

class FriendItemClickListener2 implements AdapterView.OnItemClickListener {
	final FriendActivity activity;

	FriendItemClickListener2(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The old task is cancelled first, so at most one DelayTask runs.
		if (activity.delayTask != null) {
			this.activity.delayTask.cancel(true);
		}
		this.activity.delayTask = new DelayTask(this.activity);
		this.activity.delayTask.execute(this.activity.delayTime);

		// The clicked view must be a TextView whose text is the letter looked up.
		int section = FriendListHelper.getSectionIndex(
				this.activity.friends, ((TextView) view).getText().toString());
		// -1 means no friend has that letter, and the list stays put.
		if (section != -1) {
			// The +2 skips the two rows above the first friend, so section 0 selects list position
			// 2.
			this.activity.friendListView.setSelection(section + 2);
		}
	}
}
