/*
 * Removes the page's group call record from the shared in-memory call list and, when a user is
 * signed in, from that user's database, along with every call grouped under it, then closes the
 * page; with a null record the page only closes.
 */
package com.dorrerel.superphone.group.view;

import android.text.TextUtils;
import android.view.View;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.more.share.UserSession;

/**
 * "删除记录" of the record page's menu, and the group quit from its detail page: the group call
 * record and the calls grouped under it leave the call log, and the page closes.
 */
class DeleteRecordClickListener implements View.OnClickListener {

    final GroupChatRecordActivity2 activity;

    DeleteRecordClickListener(GroupChatRecordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // popupMenu can be null, so it is checked before being closed; it is closed before the
        // page finishes.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        PtopCallRecordsInfo record = activity.recordInfo;
        if (record != null) {
            // Walks backwards so that removing index i never shifts the entries still to be
            // checked, and every entry with the same callid goes, not just the first.
            for (int i = AppState.callRecords.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(AppState.callRecords.get(i).callid, record.callid)) {
                    AppState.callRecords.remove(i);
                }
            }
            String username = UserSession.getUsername();
            // With no user name no database is opened, so only the in-memory list changes.
            if (!StringUtils.isEmpty(username)) {
                CallRecordDao dao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(username), activity);
                dao.deleteRecord(record);
                // Each grouped call is passed to deleteRecord on its own.
                for (PtopCallRecordsInfo grouped : record.callRecords) {
                    dao.deleteRecord(grouped);
                }
            }
            BroadcastSender.sendDialListType(1);
        }
        activity.finish();
    }
}
