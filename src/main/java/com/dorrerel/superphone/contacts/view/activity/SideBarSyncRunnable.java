/*
 * Runs after a delay once scrolling stops, and moves the side bar's selected letter to match the
 * first visible list row, unless scrolling has resumed in the meantime.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.widget.SideBar;

import java.util.List;

class SideBarSyncRunnable implements Runnable {
    final ListScrollListener listener;

    SideBarSyncRunnable(ListScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 判断是否暂停期间
        if (listener.scrollIdle) {
            int selectedIndex = listener.activity.listView.getFirstVisiblePosition();
            // Positions 0 and 1 select side-bar index 0. From position 2 on, position p maps to
            // contacts entry p - 2, so position 5 uses the first letter of contacts.get(3).
            if ((selectedIndex == 1) || (selectedIndex == 0)) {
                listener.activity.sideBar.setSelectedIndex(0);
            } else {
                SideBar sideBar = listener.activity.sideBar;
                List contacts = listener.activity.contacts;
                sideBar.selectLetter(((ContactInfo) contacts.get(selectedIndex - 2)).contactPinyinFistLetter);
            }
        }
    }
}
