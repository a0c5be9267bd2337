/*
 * Long-press handler for the main activity's dial input. It acts only when the fragment now shown
 * is a DialTopFragment2.
 */
package com.dorrerel.superphone.common.app;

import android.view.View;

import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;

/**
 * 长按清除输入框
 */ class MainActivityLongClickListener implements View.OnLongClickListener {

    final MainFragmentActivity activity;

    MainActivityLongClickListener(MainFragmentActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        if ((this.activity.currentFragment != null)
                && ((this.activity.currentFragment instanceof DialTopFragment2))){
            ((DialTopFragment2) this.activity.currentFragment).clearInput();

        }
        // Returns true on every long press, so the event is consumed even when nothing was
        // cleared.
        return true;
    }
}
