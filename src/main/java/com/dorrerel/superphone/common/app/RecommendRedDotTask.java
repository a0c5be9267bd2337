/*
 * Shows or clears the More tab's red-dot badge on the main activity, driven by the
 * "share_Recommend" preference.
 */
package com.dorrerel.superphone.common.app;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;

class RecommendRedDotTask implements Runnable {

    final MainFragmentActivity activity;

    RecommendRedDotTask(MainFragmentActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (new PrefsStore(this.activity)
                .getBooleanDefaultTrue("share_Recommend")) {
            // Changes a view, so this task must run on the UI thread.
            this.activity.moreTabButton.setBadgeResource(R.drawable.red_dot_icon);

        } else {
            this.activity.moreTabButton.setBadgeResource(0);
        }
    }
}
