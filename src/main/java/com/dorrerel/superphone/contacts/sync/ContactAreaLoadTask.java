/*
 * Loads every contact from the database into the shared AppState buffer on a background task,
 * fills in the area of each phone number through PhoneAreaQuery, then sets
 * AppState.isLoadingContacts.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

/**
 * 更新联系人的区域信息
 */
public class ContactAreaLoadTask extends
        AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        // The buffer is replaced before the area lookups, so anything reading
        // AppState.contactsBuffer can meet these objects while their area fields are still being
        // filled.
        AppState.contactsBuffer = ContactDataHelper.loadContacts();
        PhoneAreaQuery query = new PhoneAreaQuery();
        for (ContactInfo info : AppState.contactsBuffer) {
            for (ContactItemInfo phoneItem : info.phoneList) {
                phoneItem.area = query.queryArea(phoneItem.content);
            }
        }
        AppState.isLoadingContacts = true;
        return null;
    }
}
