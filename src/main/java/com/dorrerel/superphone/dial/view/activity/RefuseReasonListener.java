/*
 * Menu handler for refusing an incoming call with a reason sent by SMS.
 */
package com.dorrerel.superphone.dial.view.activity;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class RefuseReasonListener implements OnMenuItemSelectListener {
    final CallingClientActivity owner;

    final String[] msgContents;

    RefuseReasonListener(CallingClientActivity activity, String[] strings){
        owner = activity;
        msgContents = strings;
    }

    @Override
    public void onSelect(int value, MenuDialog dialog, Object data, Object extraData) {
        // A value of -1000 does nothing. Any other value rejects the call on the service, if there
        // is one, and indexes msgContents, so it must be within that array's range. The SMS body
        // is the title string followed by the chosen reason.
        if (-1000 != value) {
            if (owner.callingService != null) {
                owner.callingService.onCallRejected();
            }
            IntentLauncher.sendSmsWithBody(owner, owner.callInfo.phone, owner.getString(R.string.refuse_msg_dialog_title) + "" + msgContents[value]);
        }
    }
}
