/*
 * Reports a click on a privilege row by calling the adapter's ResultCallback with code 1 and a new
 * map that holds the row's PrivilegeSubItem under "privilegeSubItem".
 */
package com.dorrerel.superphone.more.adapter;

import android.view.View;

import com.dorrerel.superphone.more.entity.Privilege.PrivilegeSubItem;

import java.util.HashMap;
import java.util.Map;

class PrivilegeItemClickListener implements View.OnClickListener{
    final PrivilegeAdapter adapter;
    final PrivilegeSubItem item;

    PrivilegeItemClickListener(PrivilegeAdapter adapter, PrivilegeSubItem item){
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public void onClick(View view) {
     
        Map<String, Object> outputData = new HashMap<String, Object>();
        outputData.put("privilegeSubItem", item);
        // The adapter's listener must not be null, or the click throws here.
        adapter.listener.onResult(1, outputData);

    }

}
