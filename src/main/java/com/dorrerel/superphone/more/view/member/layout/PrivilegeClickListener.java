/*
 * Click handler for a PriviligeLayout: it sends the bound Privilege, under the key "privilege", to
 * the layout's callback with code 1. setCallback must run first, and before bindPrivilege the
 * value sent is null.
 */
package com.dorrerel.superphone.more.view.member.layout;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class PrivilegeClickListener implements View.OnClickListener {

    final PriviligeLayout owner;

    PrivilegeClickListener(PriviligeLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("privilege", owner.privilege);
        owner.callback.onResult(1, map);
    }
}
