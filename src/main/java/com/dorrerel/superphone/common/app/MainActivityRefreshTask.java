/*
 * Runnable that rebuilds the main activity's content by calling initContentView on whatever thread
 * runs it.
 */
package com.dorrerel.superphone.common.app;

class MainActivityRefreshTask implements Runnable {

    final MainFragmentActivity activity;

    MainActivityRefreshTask(MainFragmentActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.initContentView();
    }
}
