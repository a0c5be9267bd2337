/*
 * Handles a tap on an index letter in ContactPopActivity. It cancels any running letter task and
 * starts a new delayed one, so only the latest tap's delay is pending. It then jumps the list to
 * the first contact whose name initial matches the letter.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;

class ContactPopTabClickListener implements View.OnClickListener { 
	
	final ContactPopActivity activity;
	
	ContactPopTabClickListener(ContactPopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TextView letter = (TextView) v;
		//取消上一个字母的任务
		if(activity.letterTask != null){
			activity.letterTask.cancel(true);
		}
		//开启新字母的任务
		activity.letterTask = new DelayedCallbackTask(activity);
		activity.letterTask.execute(new Integer[]{activity.letterDelayMillis});
		
		int position = ContactCacheUtils.findNameInitialIndex(activity.contacts, letter.getText().toString());
		if(position != -1){
			// The found index is shifted by 2 before selecting; an index of -1 leaves the list
			// where it is.
			activity.listView.setSelection(position+2);
		}
	}
	
}
