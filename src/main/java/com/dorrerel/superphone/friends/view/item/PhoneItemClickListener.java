/*
 * Handles taps on the two halves of a PhoneNumberItemView, told apart by view id. The number side
 * logs a MobclickAgent event and starts a call through ShareCallHelper with the friend's id,
 * username and reloaded display name. The message side logs another event and sends result code 1
 * with a one-element list holding the friend's id string under sendSmsFriendsKeys. Any other id is
 * ignored.
 */
package com.dorrerel.superphone.friends.view.item;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.service.ShareCallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhoneItemClickListener implements View.OnClickListener {
    final PhoneNumberItemView itemView;

    PhoneItemClickListener(PhoneNumberItemView phoneNumberItemView) {
        this.itemView = phoneNumberItemView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.control_look_numberlist_left_layout) {
            MobclickAgent.onEvent(this.itemView.context, "Vfriends_More_Call");

            ShareCallHelper.dispatchCall(this.itemView.context, "" + this.itemView.friend.userId, this.itemView.friend.username, this.itemView.friend.getShowName(true));

        } else if (view.getId() == R.id.control_look_numberlist_send_message_layout) {
            MobclickAgent.onEvent(this.itemView.context, "Vfriends_More_Mes");
            Map<String, Object> parms = new HashMap<String, Object>();
            List<String> friendKeys = new ArrayList<String>();
            friendKeys.add("" + this.itemView.friend.userId);
            parms.put("sendSmsFriendsKeys", friendKeys);
            this.itemView.listener.onResult(1, parms);
        }
    }
}
