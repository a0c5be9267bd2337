/*
 * Runnable that loads the last logged-in user from the default database through UserDao and passes
 * it to LoginApi.saveUserInfo. The held application reference is unused.
 */
package com.dorrerel.superphone.common.app;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.user.dao.UserDao;
import com.dorrerel.superphone.user.login.LoginApi;

class UserInfoSyncTask implements Runnable {

    final SuperphoneApplication application;

    UserInfoSyncTask(SuperphoneApplication superphoneApplication) {
        this.application = superphoneApplication;
    }

    @Override
    public void run() {
        LoginApi.saveUserInfo(new UserDao(DatabaseManager.getInstance()
                .getDefaultDatabase(), SuperphoneApplication.appContext)
                .getLastLoginUser());
    }
}
