/*
 * Records the list header's measured height as the pull threshold, once, after the first global
 * layout.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.ViewTreeObserver;

class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    XListViewLayoutListener(XListView listView) {
        list = listView;
    }

    public void onGlobalLayout() {
        list.pullThreshold = list.headerContent.getHeight();
        // It unregisters itself so later layout passes leave the threshold unchanged.
        list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    final XListView list;
}
