/*
 * Declares two list requests: reload from the top, and load more.
 */
package com.dorrerel.superphone.contacts.view.widget;

public interface ListLoadListener {

	void onRefresh();

	void onLoadMore();
}
