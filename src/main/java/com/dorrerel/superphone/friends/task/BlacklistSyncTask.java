/*
 * Downloads the account's blacklist in the background and stores it locally, holding syncLock for
 * the whole run. The stored list changes only when the response has retry true and timeoutMs equal
 * to 200. In that case token is parsed into items, they are saved to the per-account database,
 * AppState.isNetworkReady is set and blacklist type 1 is broadcast. Any other response leaves
 * storage, the flag and listeners untouched.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.friends.blacklist2.BlacklistDao;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

import java.util.List;

public class BlacklistSyncTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Static and public, so every instance of this task waits for the others, and so does any
     * other code that locks this object.
     */
    public static Object syncLock = new Object();

    @Override
    protected Void doInBackground(Void... params) {
        synchronized (syncLock) {
            // The constructed ServerApi is not kept; the request itself goes through the static
            // getBlacklist.
            new ServerApi(SuperphoneApplication.getAppContext());
            HttpConfig httpConfig = ServerApi.getBlacklist();
            if (httpConfig.retry.booleanValue() && httpConfig.timeoutMs == 200) {
                ServerDataParser parser = new ServerDataParser();
                List<BlacklistItem> blackList = parser.parseBlacklist(httpConfig.token);

                BlacklistDao blacklistDao = new BlacklistDao(
                        DatabaseManager.getInstance().getDatabase(
                                new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")
                        ),
                        SuperphoneApplication.getAppContext()
                );
                blacklistDao.saveAll(blackList);

                AppState.isNetworkReady = true;
                BroadcastSender.sendBlackListType(1);
            }
        }

        return null;
    }
}
