/*
 * Runnable that calls ShareUtils.fetchShareInfo. The application reference it keeps is not read in
 * run.
 */
package com.dorrerel.superphone.common.app;

import com.dorrerel.superphone.more.share.ShareUtils;

class MoreModuleInitTask implements Runnable {

    final SuperphoneApplication application;

    MoreModuleInitTask(SuperphoneApplication superphoneApplication) {
        this.application = superphoneApplication;
    }

    @Override
    public void run() {
        ShareUtils.fetchShareInfo();
    }
}
