/*
 * Looks up, adds and removes blacklist entries for the current account through static calls. Each
 * method builds a fresh BlacklistDao on the database that DatabaseManager returns for the
 * "username" string held in PrefsStore. The account stored at call time therefore decides which
 * store is read or changed, and nothing is kept between calls.
 */
package com.dorrerel.superphone.friends.blacklist;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.friends.blacklist2.BlacklistDao;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

public class BlacklistManager {
    public static boolean isBlacklisted(String phoneNumber) {
        BlacklistDao blacklistDao = new BlacklistDao(
                DatabaseManager.getInstance().getDatabase(
                        new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")
                ),
                SuperphoneApplication.getAppContext()
        );
        // The phone number is passed as the lookup key to findByUserId, and any non-null hit
        // counts as blacklisted.
        return blacklistDao.findByUserId(phoneNumber) != null;
    }

    public static long addBlacklistItem(BlacklistItem blacklistItem) {
        BlacklistDao blacklistDao = new BlacklistDao(
                DatabaseManager.getInstance().getDatabase(
                        new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")
                ),
                SuperphoneApplication.getAppContext()
        );
        // Returns the dao's saveOrUpdate result to the caller unchanged.
        return blacklistDao.saveOrUpdate(blacklistItem);
    }

    public static int removeBlacklistItem(String phoneNumber) {
        BlacklistDao blacklistDao = new BlacklistDao(
                DatabaseManager.getInstance().getDatabase(
                        new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")
                ),
                SuperphoneApplication.getAppContext()
        );
        // Returns the dao's deleteByUserId result to the caller unchanged.
        return blacklistDao.deleteByUserId(phoneNumber);
    }
}
