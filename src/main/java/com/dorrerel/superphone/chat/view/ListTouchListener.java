/*
 * Hides the soft keyboard when the message list is touched. Returning false leaves the event to
 * the list, so scrolling and clicks still work.
 */
package com.dorrerel.superphone.chat.view;

import android.view.MotionEvent;
import android.view.View;

import com.dorrerel.superphone.R;

class ListTouchListener implements View.OnTouchListener {
    private final ViewChatingActivity activity;

    ListTouchListener(ViewChatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        if (view.getId() == R.id.lv_message_list) {
            activity.hideKeyboard(activity.inputEdit);
        }
        return false;
    }
}
