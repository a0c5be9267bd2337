/*
 * After every edit, it shows the clear icon for non-empty text and enables the complete button
 * once 4 or more characters are present.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class VerificationCodeWatcher extends TextWatcherAdapter{
    
    final VerificationActivity activity;
    
    VerificationCodeWatcher(VerificationActivity aActivity){
        activity = aActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearVerifyCodeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.completeButton.setEnabled(s.length() > 3);
        // Every edit that leaves 4 or more characters clicks again, e.g. typing a fifth character
        // submits a second time and logs another event.
        if(activity.completeButton.isEnabled()){
            activity.completeButton.performClick();
            MobclickAgent.onEvent(activity, "Register_shuruyanzhengma");
        }
    }
    
}
