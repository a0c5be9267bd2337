/*
 * Handles a tap on an initial in the quick-locate pop-up. The tap restarts the fragment's delayed
 * task, cancelling any earlier one, then scrolls the main list to the first contact whose name
 * initial matches. The tapped row view must be a TextView, since its text is the initial searched
 * for.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;

class LetterClickListener implements AdapterView.OnItemClickListener {
	final ContactsFragment fragment;
	LetterClickListener(ContactsFragment f) {
		fragment = f;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (fragment.contactSearchTask != null) {
			fragment.contactSearchTask.cancel(true);
		}
		fragment.contactSearchTask = new DelayedCallbackTask(fragment);
		fragment.contactSearchTask.execute(new Integer[] { fragment.searchLimit });
		String letter = ((TextView)view).getText().toString();
        int index = ContactCacheUtils.findNameInitialIndex(fragment.contacts, letter);
        // A -1 result leaves the list unmoved. Otherwise the index is shifted by 2 in list
        // positions, as in the fragment's addItem.
        if(index != -1) {
        	((ListView) fragment.pullRefreshList.getRefreshableView()).setSelection(index+ 2);
        }
	}
}
