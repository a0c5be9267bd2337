package com.dorrerel.superphone.dial.menu;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

class CallRecordClickListener implements View.OnClickListener {
    CallRecordClickListener(CallRecordAdapter callrecordadapter, PtopCallRecordsInfo ptopcallrecordsinfo, int i) {
        adapter = callrecordadapter;
        info = ptopcallrecordsinfo;
        position = i;
    }

    public void onClick(View v) {
        IntentLauncher.openRecordDetail(adapter.context, info, position);
    }

    final CallRecordAdapter adapter;
    final PtopCallRecordsInfo info;
    final int position;
}
