/*
 * Text watcher for the password field that shows the clear button only while there is text. It
 * does this by resizing the button rather than changing its visibility, then asks the activity to
 * rebuild its content view.
 */
package com.dorrerel.superphone.more.view;

import android.text.Editable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class PasswordTextWatcher extends TextWatcherAdapter {
    final CreatePasswordActivity activity;

    PasswordTextWatcher(CreatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        ViewGroup.LayoutParams localLayoutParams2 = activity.clearButton.getLayoutParams();
        // The cast requires the clear button's parent to be a RelativeLayout; params of any other
        // type throw ClassCastException.
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localLayoutParams2;
        if(paramEditable.length()>0){
            localLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Non-empty text gives the button its natural width plus a left margin of 10 converted
            // through the display metrics. Empty text collapses both width and margin to zero.
            localLayoutParams.leftMargin = ((int)TypedValue.applyDimension(1, 10.0F, activity.getResources().getDisplayMetrics()));
        }else{
            localLayoutParams.width = 0;
            localLayoutParams.leftMargin = 0;
        }
        activity.clearButton.setLayoutParams(localLayoutParams);
        activity.initContentView();
    }

}
