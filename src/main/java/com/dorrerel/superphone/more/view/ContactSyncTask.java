/*
 * Runnable that first resets the cached uploaded flags through ContactCacheUtils. It then writes
 * the upload status of each contact returned by AppState.getContactsCopy() through a ContactDao on
 * the default database.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

 class ContactSyncTask implements Runnable {
    final CommonSettingActivity activity;

    ContactSyncTask(CommonSettingActivity activity) {
        this.activity = activity;
    }

        @Override
        public void run() {
            // The reset comes before the DAO is created, so every updateUploadStatus call below
            // runs after it.
            ContactCacheUtils.resetUploadedFlags();
            ContactDao dao = new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
            // One DAO instance serves every contact, and an empty list makes the loop a no-op.
            for (ContactInfo contact : AppState.getContactsCopy()) {
                dao.updateUploadStatus(contact);
            }
        }
    }
