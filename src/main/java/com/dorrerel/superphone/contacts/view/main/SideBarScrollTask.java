/*
 * Keeps the side letter bar in step with the list's first visible row, selecting index 0 while a
 * header row is at the top.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.widget.ListView;

import com.dorrerel.superphone.contacts.entity.ContactInfo;

class SideBarScrollTask implements Runnable{
        final ContactsFragment owner;
        
        SideBarScrollTask(ContactsFragment owner) {
            this.owner = owner;
        }

		@Override
		public void run() {
			int position = ((ListView) owner.pullRefreshList.getRefreshableView()).getFirstVisiblePosition();
			// For example, a first visible position of 5 selects the first letter of contacts
			// entry 3.
			if (position == 1 || position ==0) {
				owner.sideBar.setSelectedIndex(0);
			} else {
				// the list has two header rows before the first contact
				owner.sideBar.selectLetter(((ContactInfo) owner.contacts.get(position - 2)).contactPinyinFistLetter);
			}
		}
	 }
