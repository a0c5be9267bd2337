/*
 * Starts a friends and contacts sync on DorrerelService only when the last logged-in user stored
 * in the default database has a non-empty user id.
 */
package com.dorrerel.superphone.common.service;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.dao.UserDao;

class SessionCheckRunnable implements Runnable {

    final DorrerelService service;

    SessionCheckRunnable(DorrerelService service) {
        this.service = service;
    }

    @Override
    public void run() {
        UserDao dao = new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), service);
        if (!StringUtils.isEmpty(dao.getLastLoginUser().getUserId())) {
            service.syncFriendsAndContacts();
        }
    }
}
