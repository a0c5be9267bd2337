/*
 * Invite-by-SMS click handler: it builds a message from the share entities, opens the SMS composer
 * for the given number, and then closes the dialog activity.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

import java.util.List;

class ShareClickListener implements View.OnClickListener {
    final InviteTipDialogActivity owner;

    final String number;

    ShareClickListener(InviteTipDialogActivity activity, String number) {
        super();
        owner = activity;
        this.number = number;
    }

	@Override
	public void onClick(View v) {
		String sendContent="";
		List<ShareEntity> entities=ShareUtils.getShareEntities();
		// Only the fourth entry (index 3) is used, with its body followed by its URL. A shorter
		// list or a null entry leaves the text empty, so the default string below is used.
		if(entities.size()>=4&&entities.get(3)!=null){
			sendContent=entities.get(3).getBody()+entities.get(3).getUrl();
		}
		if(StringUtils.isEmpty(sendContent)){
			sendContent=owner.getString(R.string.weigxin_dev_text);
		}
		IntentLauncher.sendSmsWithBody(owner, number, sendContent);
		owner.finish();
	}
}
