/*
 * Watches the quick-locate pop-up list: each time it comes to rest, the fragment's shared
 * DelayedCallbackTask is cancelled and started again with the fragment's searchLimit. This
 * postpones that task's callback for as long as the user keeps scrolling the pop-up.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.widget.AbsListView;

import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;

class ContactsScrollListener implements AbsListView.OnScrollListener {
	final ContactsFragment fragment;
	ContactsScrollListener(ContactsFragment f) {
		fragment = f;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE) {
			if (fragment.contactSearchTask != null) {
				fragment.contactSearchTask.cancel(true);
			}
			fragment.contactSearchTask = new DelayedCallbackTask(this.fragment);
			fragment.contactSearchTask.execute(new Integer[] { fragment.searchLimit });
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
