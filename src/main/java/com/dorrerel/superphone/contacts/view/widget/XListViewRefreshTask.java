/*
 * A Runnable that ends a header refresh: it clears the flag, resets the header, hides the success
 * image and stamps the current month, day and time.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;

import com.dorrerel.superphone.common.util.DateUtil;

/*
 * Overrids public method for Pull Down Task
 */
class XListViewRefreshTask implements Runnable {
    public void run() {
        // When no refresh is active it does nothing, so running it twice changes nothing further.
        if (list.headerRefreshing) {
            list.headerRefreshing = false;
            list.resetHeader();
            list.successImage.setVisibility(View.GONE);
            list.setHeaderTime(DateUtil.getCurrentMonthDayTime());
        }
    }

    XListViewRefreshTask(XListView listView) {
        list = listView;
    }

    final XListView list;
}
