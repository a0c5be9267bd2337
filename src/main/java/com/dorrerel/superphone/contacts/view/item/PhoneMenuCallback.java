/*
 * Turns a pick from the phone row's long-press menu into an action. Ids 0 and 1 send the row's
 * friend id, nickname and number to the row's callback as codes 2 and 7. Id 2 sends the number as
 * code 3, id 3 copies the shown number, and id 4 closes the menu.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.text.ClipboardManager;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

import java.util.HashMap;
import java.util.Map;

class PhoneMenuCallback implements OnMenuItemSelectListener {
    final PhoneItemLongClickListener parent;
    /**
     * The dialog passed in at creation. The cancel pick closes this dialog, not dialogInMenu.
     */
    final MenuDialog dialog;

    PhoneMenuCallback(PhoneItemLongClickListener parent, MenuDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onSelect(int menuId, MenuDialog dialogInMenu, Object source, Object data) {
        if (menuId == 0) {
            // 友盟统计
            if (parent.itemView.contactInfo != null) {

                MobclickAgent.onEvent(parent.itemView.context, "Contact_Details_Free_Call");

                Map<String, String> mapObj = new HashMap<String, String>();
                // userid holds the friend id as text for friends, such as "42", and an empty
                // string otherwise, so the key is always present.
                if (parent.itemView.contactInfo.dorrerelFriendId > 0) {
                    mapObj.put("userid", "" + parent.itemView.contactInfo.dorrerelFriendId);
                } else {
                    mapObj.put("userid", "");
                }
                mapObj.put("nickname", parent.itemView.nickname);
                mapObj.put("phone", parent.itemView.contactInfo.content);
                parent.itemView.callback.onResult(2, mapObj);
            }
        } else if (menuId == 1) {  //直接拨打
            if (parent.itemView.contactInfo != null) {
                // 友盟统计
                MobclickAgent.onEvent(parent.itemView.context, "Contact_Details_Free_Call");

                Map<String, String> mapObj = new HashMap<String, String>();
                if (parent.itemView.contactInfo.dorrerelFriendId > 0) {
                    mapObj.put("userid", "" + parent.itemView.contactInfo.dorrerelFriendId);
                } else {
                    mapObj.put("userid", "");
                }
                mapObj.put("nickname", parent.itemView.nickname);
                mapObj.put("phone", parent.itemView.contactInfo.content);
                // The map is the same as for id 0 but goes under a different result code, so the
                // receiver can tell a direct call from a friend call.
                parent.itemView.callback.onResult(7, mapObj);
            }

        } else if (menuId == 2) {  //拨打系统电话
            Map<String, String> mapObj = new HashMap<String, String>();
            mapObj.put("number", parent.itemView.contactInfo.content);
            parent.itemView.callback.onResult(3, mapObj);
        } else if (menuId == 3) {  //复制
            // Uses the text clipboard service. The copied value is the displayed number text
            // rather than contactInfo.content.
            ClipboardManager cmb = (ClipboardManager) parent.itemView.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(parent.itemView.numberText.getText());
        } else if (menuId == 4) {  //取消
            dialog.cancel();
        }
    }
}
