/*
 * Handles taps on a phone row, logging an analytics event first in each case. The message area
 * sends the shown number to the row's callback with code 1. The left area places a call for the
 * bound number.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.service.ShareCallHelper;

import java.util.HashMap;
import java.util.Map;

class PhoneItemClickListener implements View.OnClickListener {
    final PhoneItemView itemView;

    PhoneItemClickListener(PhoneItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        //进入发短信界面
        if (v.getId() == R.id.control_look_numberlist_send_message_layout) {
            //1.友盟统计发送短信
            MobclickAgent.onEvent(itemView.context, "Contact_Details_Mes");

            Map<String, String> map = new HashMap<String, String>();
            // The number is read from the displayed text rather than from contactInfo, so it is
            // whatever bind last showed.
            map.put("needSendSmsNumber", itemView.numberText.getText().toString());

            //2.发送短信
            itemView.callback.onResult(1, map);
        } else if (v.getId() == R.id.control_look_numberlist_left_layout) {  //点击拨打电话按钮/电话图标 进行拨打
            // 当前item是否有效
            if (itemView.contactInfo != null) {
                // 友盟统计
                MobclickAgent.onEvent(itemView.context, "Contact_Details_Call");  //友盟统计，打电话统计
                // A friend passes its id as text, so 42 becomes "42". Other numbers pass an empty
                // id, along with the same number and nickname.
                if (itemView.contactInfo.dorrerelFriendId > 0) {  //联系人有微话好友ID
                    ShareCallHelper.dispatchCall(itemView.context, "" + itemView.contactInfo.dorrerelFriendId, itemView.contactInfo.content,
                            itemView.nickname);
                } else {
                    ShareCallHelper.dispatchCall(itemView.context, "", itemView.contactInfo.content, itemView.nickname);
                }
            }
        }
    }
}
