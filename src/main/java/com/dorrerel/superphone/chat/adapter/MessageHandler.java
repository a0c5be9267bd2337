/*
 * Handles messages whose what is 2023, each carrying a list index in arg1 and a file path in obj.
 * It writes the path and that file's byte length onto the adapter's message at that index and sets
 * its state to 1. If a username is stored in preferences, it also saves the state and local file
 * name to that user's database. Finally it refreshes the adapter so the row is rebuilt.
 */
package com.dorrerel.superphone.chat.adapter;

import android.os.Handler;
import android.os.Message;

import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;

import java.io.File;

/**
 * Holds the adapter so it can reach the adapter's package-visible message list and call
 * notifyDataSetChanged on it.
 */
class MessageHandler extends Handler {
    final MessageListAdapter adapter;

    MessageHandler(MessageListAdapter paramMessageListAdapter) {
        this.adapter = paramMessageListAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2023:
                if (adapter.messages != null) {
                    // arg1 is used directly as an index into the adapter's list.
                    MessageInfo message = adapter.messages.get(msg.arg1);
                    String filePath = (String) msg.obj;
                    // The path and length are applied only for a non-empty path; the state change
                    // below runs in either case.
                    if (message != null && !StringUtils.isEmpty(filePath)) {
                        message.setM_localFileName(filePath);
                        message.setM_fileLength(new File(filePath).length() + "");
                    }
                    message.setState(1);
                    // Without a stored username the database update is skipped, and only the
                    // in-memory message changes.
                    String username = new PrefsStore(SuperphoneApplication.getAppContext()).getString("username");
                    if (!StringUtils.isEmpty(username)) {
                        MessageInfoDao db = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(username),
                                SuperphoneApplication.getAppContext());
                        db.updateState(message.getMsgID(), 1);
                        db.updateLocalFileName(message.getMsgID(), message.getM_localFileName());
                    }
                    // Rebuilding the list reruns buildSoundItem, which starts a download only for
                    // state 0, so the state 1 set above keeps it from downloading this message
                    // again.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return;
    }
}
