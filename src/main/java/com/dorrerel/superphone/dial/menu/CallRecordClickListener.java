/*
 * Opens a call record's detail when its view is clicked. It chooses the group record screen for
 * group calls and IntentLauncher's record detail for every other call type.
 */
package com.dorrerel.superphone.dial.menu;

import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.view.GroupChatRecordActivity2;

class CallRecordClickListener implements View.OnClickListener {
    CallRecordClickListener(CallRecordAdapter callrecordadapter, PtopCallRecordsInfo ptopcallrecordsinfo, int i) {
        adapter = callrecordadapter;
        info = ptopcallrecordsinfo;
        position = i;
    }

    public void onClick(View v) {
        // A group call's row opens the group call's record page.
        if ("group".equals(info.calltype)) {
            Intent intent = new Intent(adapter.context, GroupChatRecordActivity2.class);
            // For group calls, userid is sent as the group id and distinct_id as the meeting call
            // id, alongside the whole record.
            intent.putExtra("recordInfo", info);
            intent.putExtra("groupid", info.userid);
            intent.putExtra("meetcallid", info.distinct_id);
            intent.putExtra("callid", info.callid);
            adapter.context.startActivity(intent);
            return;
        }
        // The position is the adapter position captured when the row was bound.
        IntentLauncher.openRecordDetail(adapter.context, info, position);
    }

    final CallRecordAdapter adapter;
    final PtopCallRecordsInfo info;
    final int position;
}
