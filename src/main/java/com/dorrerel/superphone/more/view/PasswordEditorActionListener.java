/*
 * Editor-action handler for the password field: any keyboard action clicks the create button, but
 * only when that button is enabled. Returning false leaves the platform's default handling of the
 * action in place.
 */
package com.dorrerel.superphone.more.view;

import android.view.KeyEvent;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final CreatePasswordActivity activity;

    PasswordEditorActionListener(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        if(activity.createButton.isEnabled()){
            activity.createButton.performClick();
        }
        return false;
    }
}
