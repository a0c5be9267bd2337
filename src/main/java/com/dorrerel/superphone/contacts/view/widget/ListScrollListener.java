/*
 * Adds to the standard scroll callbacks a hook that takes a view to attach as the list footer.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollListener extends AbsListView.OnScrollListener {
	public void addFooter(View noMoreDataView);
}
