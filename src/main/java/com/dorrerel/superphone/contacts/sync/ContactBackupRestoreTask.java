/*
 * Downloads a contact backup from the server and merges it into the device's contacts, publishing
 * progress as it goes. doInBackground fetches and parses the backup, then mergeBackupData waits
 * for AppState.isSyncing and converts the entries. With the contact observer switched off, it
 * matches each entry to a local contact: by contact key for a backup from this device, or by show
 * name for one from another device. When that fails it falls back to a saved mapping from backup
 * id to local id. Matched contacts take new data through mergeContactInfo and are written by
 * updateContact. Unmatched ones go through insertContact, which writes the content provider, the
 * contact cache, the ContactDao store, the T9 mappings and friend links, and records the new id so
 * a later restore can find the contact again.
 */
package com.dorrerel.superphone.contacts.sync;

import android.content.ContentResolver;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.json.ContactBackUpJsonParser;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.backup.ContactBackUpConverter;
import com.dorrerel.superphone.contacts.db.BackUpIdMappingDao;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactBackUpListInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.NamedCount;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.activity.EditContactActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.List;

public class ContactBackupRestoreTask extends ProgressAsyncTask<Void, Integer, Boolean> {
    /**
     * Looks up the area for each phone number of an inserted or updated contact before it is saved
     * to contactStore.
     */
    private PhoneAreaQuery phoneAreaLookup = new PhoneAreaQuery();
    /**
     * Local store that insertContact and updateContact save contacts to, opened on the default
     * database.
     */
    private ContactDao contactStore;
    /**
     * Maps a backup contact id to the local contact id it was inserted as; both ids are stored as
     * strings.
     */
    BackUpIdMappingDao idMappingStore;
    /**
     * Target of every content-provider write made through ContactDataHelper in this task.
     */
    ContentResolver contentResolver;

    /**
     * Takes all of its stores from the application context and the default database rather than
     * from a caller.
     */
    public ContactBackupRestoreTask() {
        this.contactStore = new ContactDao(
                DatabaseManager.getInstance().getDefaultDatabase(),
                SuperphoneApplication.getAppContext());
        this.idMappingStore = new BackUpIdMappingDao(
                DatabaseManager.getInstance().getDefaultDatabase(),
                SuperphoneApplication.getAppContext());
        this.contentResolver = SuperphoneApplication.getAppContext()
                .getContentResolver();
    }

    /**
     * Returns true only when the download passes the retry and timeoutMs check and the parsed
     * backup text is non-empty. It stays true even if mergeBackupData returns early because the
     * wait was interrupted or no entries were parsed.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        ServerApi api = new ServerApi(
                SuperphoneApplication.getAppContext());
        HttpConfig matchResult = ServerApi.downloadBackup();
        if (matchResult.retry && matchResult.timeoutMs == 200) {
            ServerDataParser parser = new ServerDataParser();
            // The backup text travels in the token field of the download result; an empty parse
            // result skips the merge and the task reports false.
            String backUpJson = parser.parseBackupDownContacts(matchResult.token);
            if (!StringUtils.isEmpty(backUpJson)) {
                mergeBackupData(backUpJson);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the background thread. It blocks until AppState.isSyncing is true, then merges each
     * converted backup entry and publishes progress after each one.
     */
    private void mergeBackupData(String backUpJson) {
        // poll every 600 ms until the app state flag is set

        while (!AppState.isSyncing) {
            // An interrupt ends the wait and the merge, with the interrupt status restored.
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }

        ContactBackUpJsonParser backUpParser = new ContactBackUpJsonParser();
        ContactBackUpListInfo backupDraft = backUpParser
                .parseContactBackUpList(backUpJson);
        // This return comes before the observer is unregistered, so nothing has to be restored on
        // this path.
        if (backupDraft == null || backupDraft.getArrayList() == null || backupDraft.getArrayList().isEmpty()) {
            return;
        }
        // The observer stays off while this task writes contacts. It is registered again after
        // the loop, the sort and the broadcast have finished, or when any of them throws.
        ContactObserverManager.unregisterObserver();
        try {
        // The current device hash decides how entries are matched below. On the same device
        // contact keys are tried; for another device only show names are.
        String deviceId = AppUtils.getDeviceHash();

        List<ContactInfo> backUpContacts = ContactBackUpConverter.convertFromBackUp(backupDraft);
        // count is fixed before the loop and is also the divisor for the progress value.
        int count = backUpContacts.size();
        for (int i = 0; i < count; i++) {
            ContactInfo backupContact = backUpContacts.get(i);
            ContactInfo matchedContact = null;

            // A same-device entry is first looked up by its contact key in the cache; on a miss
            // the id mapping is tried next.
            if (deviceId.equals(backupDraft.getDeviceId())) {// backup data from the very device
                matchedContact = ContactCacheUtils.findByContactKey(backupContact.getContactKey());
                if (matchedContact != null) {
                    boolean updated = mergeContactInfo(backupContact, matchedContact);
                    if (updated) {
                        updateContact(matchedContact);
                    }
                } else {
                    // A miss on the key falls back to the local id recorded when this backup id
                    // was last inserted.
                    String id = idMappingStore
                            .getLocalId(String.valueOf(backupContact.contactId));
                    if (StringUtils.isEmpty(id)) {
                        // The old id must be read before insertContact, which overwrites
                        // backupContact.contactId with the new local id. For example, backup id 7
                        // inserted as 53 saves the mapping "7" to "53"; reading it afterwards
                        // would save "53" to "53".
                        long oldContactId = backupContact.contactId;
                        long newContactId = insertContact(backupContact);
                        idMappingStore.saveIdMapping(
                                String.valueOf(oldContactId),
                                String.valueOf(newContactId));

                    } else {
                        // A recorded local id becomes a cache key by prefixing "1", so local id
                        // "53" is looked up as key "153".
                        matchedContact = ContactCacheUtils.findByContactKey("1"
                                + id);
                        if (matchedContact != null) {
                            boolean updated = mergeContactInfo(backupContact,
                                    matchedContact);
                            if (updated) {
                                updateContact(matchedContact);
                            }
                        } else {
                            // The mapped contact is no longer in the cache, so the entry is
                            // inserted again and the mapping for this backup id is saved again
                            // with the new local id.
                            long oldContactId = backupContact.contactId;
                            long newContactId = insertContact(backupContact);
                            idMappingStore.saveIdMapping(
                                    String.valueOf(oldContactId),
                                    String.valueOf(newContactId));
                        }
                    }
                }
            } else {// backup data from another device
                // For another device's backup only the exact show name is tried first; the
                // id-mapping fallback below works the same way as in the same-device branch.
                matchedContact = findContactByName(backupContact);
                if (matchedContact != null) {
                    boolean updated = mergeContactInfo(backupContact, matchedContact);
                    if (updated) {
                        updateContact(matchedContact);
                    }
                } else {
                    String id = idMappingStore
                            .getLocalId(String.valueOf(backupContact.contactId));
                    if (StringUtils.isEmpty(id)) {
                        long oldContactId = backupContact.contactId;
                        long newContactId = insertContact(backupContact);
                        idMappingStore.saveIdMapping(
                                String.valueOf(oldContactId),
                                String.valueOf(newContactId));

                    } else {
                        matchedContact = ContactCacheUtils.findByContactKey("1"
                                + id);
                        if (matchedContact != null) {
                            boolean updated = mergeContactInfo(backupContact,
                                    matchedContact);
                            if (updated) {
                                updateContact(matchedContact);
                            }
                        } else {
                            long oldContactId = backupContact.contactId;
                            long newContactId = insertContact(backupContact);
                            idMappingStore.saveIdMapping(
                                    String.valueOf(oldContactId),
                                    String.valueOf(newContactId));
                        }
                    }
                }
            }
            // Progress is the percentage of entries finished before this one. With count 4 it goes
            // 0, 25, 50, 75, so the last value published stays below 100.
            int progress = (int) ((float) i / count * 100);
            publishProgress(progress);

        }// end of for
        // sort here
        ContactCacheUtils.sortContactCache();
        // The cache is sorted once, after every entry has been inserted or moved, and only then is
        // the type 1 contact list broadcast sent.
        BroadcastSender.sendContactListType(1);
        } finally {
            // register observer here
            ContactObserverManager.registerObserver();
        }
    }

    /**
     * Returns the cached contact that findContactByShowName finds for the backup entry's show
     * name.
     */
    private ContactInfo findContactByName(ContactInfo contact) {
        ContactInfo c = ContactCacheUtils.findContactByShowName(contact.contactShowName);
        return c;
    }

    /**
     * Adds backup data to oldContact in place and reports whether anything changed. It only fills
     * gaps and appends; it never removes or replaces a value the old contact already has.
     */
    private boolean mergeContactInfo(ContactInfo backUpContact,
                                     ContactInfo oldContact) {
        boolean updated = false;

        if (StringUtils.isEmpty(oldContact.contactShowName)) {
            oldContact.contactShowName = backUpContact.contactShowName;
            updated = true;
        }


        // merge company first
        if (backUpContact.companys != null) {
            // When the old list is null or empty it takes the backup's whole list object.
            // Otherwise only the first backup company is compared, and it is appended if its
            // content is new.
            if (oldContact.companys == null
                    || oldContact.companys.size() == 0) {
                oldContact.companys = backUpContact.companys;
                updated = true;
            } else {

                boolean exist = false;
                for (ContactItemInfo nextOldCompany : oldContact.companys) {
                    if (nextOldCompany.content
                            .equals(backUpContact.companys.get(0).content)) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    oldContact.companys.add(backUpContact.companys.get(0));
                    updated = true;
                }

            }
        }

        // merge back up note
        ContactItemInfo backupNote = backUpContact.note;
        // A note is taken only when the old contact has none; an existing note is never
        // overwritten.
        if (backupNote != null && oldContact.note == null) {
            oldContact.note = backUpContact.note;
            updated = true;
        }

        // merge back up phone numbers
        if (backUpContact.phoneList != null
                && backUpContact.phoneList.size() > 0) {
            // An empty old list takes the backup's list object itself, not a copy, so later
            // changes to either list show in both.
            if (oldContact.phoneList == null
                    || oldContact.phoneList.size() == 0) {
                oldContact.phoneList = backUpContact.phoneList;
                updated = true;
            } else {
                // Each backup number is appended unless an old entry has exactly the same content
                // string. Old 123 with backup 123 and 456 gives 123, 456, and updated becomes
                // true.
                for (ContactItemInfo nextBackUpNumberInfo : backUpContact.phoneList) {

                    boolean exist = false;

                    for (ContactItemInfo nextOldNumberInfo : oldContact.phoneList) {
                        if (nextOldNumberInfo.content
                                .equals(nextBackUpNumberInfo.content)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        oldContact.phoneList.add(nextBackUpNumberInfo);
                        updated = true;
                    }
                }

            }
        }
        // merge back up email addresses
        if (backUpContact.emailList != null
                && backUpContact.emailList.size() > 0) {
            // Emails merge the same way as phone numbers, by exact content equality.
            if (oldContact.emailList == null
                    || oldContact.emailList.size() == 0) {
                oldContact.emailList = backUpContact.emailList;
                updated = true;
            } else {
                for (ContactItemInfo nextBackUpEmailInfo : backUpContact.emailList) {

                    boolean exist = false;

                    for (ContactItemInfo nextOldEmailInfo : oldContact.emailList) {
                        if (nextOldEmailInfo.content
                                .equals(nextBackUpEmailInfo.content)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        oldContact.emailList.add(nextBackUpEmailInfo);
                        updated = true;
                    }
                }
            }
        }
        // merge back up addresses
        if (backUpContact.addressList != null
                && backUpContact.addressList.size() > 0) {
            // Addresses follow the same rule, so two differently formatted copies of one address
            // both stay.
            if (oldContact.addressList == null
                    || oldContact.addressList.size() == 0) {
                oldContact.addressList = backUpContact.addressList;
                updated = true;
            } else {
                for (ContactItemInfo nextBackUpAddressInfo : backUpContact.addressList) {

                    boolean exist = false;

                    for (ContactItemInfo nextOldAddressInfo : oldContact.addressList) {
                        if (nextOldAddressInfo.content
                                .equals(nextBackUpAddressInfo.content)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        oldContact.addressList.add(nextBackUpAddressInfo);
                        updated = true;
                    }
                }
            }
        }

        return updated;
    }

    /**
     * Creates the contact through the content provider, reloads it, and registers the reloaded
     * copy in the cache, the local store, the T9 mappings and friend links; returns the new local
     * id.
     */
    private long insertContact(ContactInfo newContactInfo) {
        long userProfilesDbId = ContactDataHelper.insertContact(
                newContactInfo, this.contentResolver);
        // The passed-in contact is changed here: its contactId now holds the new local id, so
        // callers who need the backup id must read it first.
        newContactInfo.contactId = userProfilesDbId;
        if (newContactInfo.emailList != null
                && newContactInfo.emailList.size() > 0) {
            ContactDataHelper.saveEmails(newContactInfo.contactId,
                    newContactInfo.emailList, this.contentResolver);
        }
        if (newContactInfo.imList != null && newContactInfo.imList.size() > 0) {
            ContactDataHelper.saveIms(newContactInfo.imList,
                    newContactInfo.contactId, this.contentResolver);
        }
        if (newContactInfo.addressList != null
                && newContactInfo.addressList.size() > 0) {
            ContactDataHelper.saveAddresses(newContactInfo.contactId,
                    newContactInfo.addressList, this.contentResolver);
        }
        if (newContactInfo.companys != null
                && newContactInfo.companys.size() > 0) {
            ContactDataHelper.saveCompanies(newContactInfo.contactId,
                    newContactInfo.companys, this.contentResolver);
        }
        if (newContactInfo.nickname != null) {
            ContactDataHelper.saveNickname(newContactInfo.nickname,
                    newContactInfo.contactId, this.contentResolver);
        }
        if (newContactInfo.note != null) {
            ContactDataHelper.saveNote(newContactInfo.note,
                    newContactInfo.contactId, this.contentResolver);
        }
        for (Long nextGroupId : newContactInfo.groupIds) {
            ContactDataHelper.addContactToGroup(nextGroupId,
                    newContactInfo.contactId, this.contentResolver);
        }


        ContactInfo newContact = null;
        // Later steps use the copy reloaded from the provider; when there are phones, the phone
        // rows are loaded with it.
        if (newContactInfo.phoneList != null
                && newContactInfo.phoneList.size() > 0) {
            newContact = ContactDataHelper.loadContactWithPhones(
                    userProfilesDbId, this.contentResolver);
        } else {
            newContact = ContactDataHelper.loadContact(userProfilesDbId,
                    this.contentResolver);
        }

        // If the reload fails the new id is still returned, but the contact is left out of the
        // cache, the local store, and the T9 and friend mappings.
        if (newContact == null) {
            return newContactInfo.contactId;
        }
        NamedCount versionCounter = ContactDataHelper.queryVersion(newContact);
        if (versionCounter != null) {
            newContact.version = versionCounter.count;
        }
        String nameFirstLetter = PinyinInitial.firstLetter(newContact.contactShowName);
        newContact.contactPinyinFistLetter = nameFirstLetter;
        // groupPosition stays -1 when the show name is empty; otherwise it is the index that
        // indexOfNameInitial gives for the name's first character.
        int groupPosition = -1;
        String firstLetter = null;
        if (newContact.contactShowName != null
                && newContact.contactShowName.length() > 0) {
            firstLetter = newContact.contactShowName.substring(0, 1);
            groupPosition = ContactCacheUtils.indexOfNameInitial(firstLetter);
        }

        ContactCacheUtils.addContact(newContact, groupPosition);

        // The reloaded copy gets the group ids of the passed-in contact as the same list object.
        newContact.groupIds = newContactInfo.groupIds;


        for (ContactItemInfo nextPhoneInfo : newContact.phoneList) {
            nextPhoneInfo.area = this.phoneAreaLookup.queryArea(nextPhoneInfo.content);
        }

        // The add time is stamped in milliseconds just before the local save.
        newContact.contactAddTimestamp = System.currentTimeMillis();
        this.contactStore.saveContact(newContact);


        // For each phone index i, the show name is mapped to that number, then each non-empty
        // company name and a non-empty note are mapped to the same number, contact key and index.
        // A failure is logged and the loop moves on to the next number.
        if (newContact.phoneList != null && newContact.phoneList.size() > 0) {
            if (!StringUtils.isEmpty(newContact.contactShowName)) {
                if (newContact.phoneList.get(0) != null && newContact.phoneList.get(0).content != null) {
                    if (!StringUtils.isEmpty(newContact.contactShowName)) {
                        if (newContact.phoneList.get(0) != null
                                && newContact.phoneList.get(0).content != null) {
                            for (int i = 0; i < newContact.phoneList.size(); i++) {
                                try {
                                    T9MappingManager.getInstance().addContactMatch(newContact.contactShowName, newContact.phoneList.get(i).content, newContact.getContactKey(), i);
                                    if (newContact.companys != null && newContact.companys.size() > 0) {
                                        for (ContactItemInfo company : newContact.companys) {
                                            if (company != null && !StringUtils.isEmpty(company.content)) {
                                                T9MappingManager.getInstance().addNameMatch(company.content, newContact.phoneList.get(i).content, newContact.getContactKey(), i);
                                            }
                                        }
                                    }
                                    if (newContact.note != null && !StringUtils.isEmpty(newContact.note.content)) {
                                        T9MappingManager.getInstance().addPhoneMatch(newContact.note.content, newContact.phoneList.get(i).content, newContact.getContactKey(), i);
                                    }
                                } catch (Exception e) {
                                    AppLogs.logStackTrace(e);
                                }
                            }
                        }
                    }
                }

            }
        }

        // Each friend whose account equals one of the non-empty phone numbers is linked to the new
        // contact through mappingC.
        if (newContact.phoneList != null && newContact.phoneList.size() > 0) {
            for (ContactItemInfo phoneInfo : newContact.phoneList) {
                if (phoneInfo == null || StringUtils.isEmpty(phoneInfo.content)) {
                    continue;
                }
                DorrerelFriend matchFriend = FriendListHelper.findFriendByAccount(phoneInfo.content);
                if (matchFriend != null) {
                    matchFriend.mappingC = newContact;
                }
            }
        }

        return newContact.contactId;
    }

    /**
     * Writes a merged contact that is already cached back to the content provider, then refreshes
     * its cache position, local store row and friend links.
     */
    private void updateContact(ContactInfo existedContact) {
        // Name and phones are always written; the other fields are written only when non-empty or
        // non-null, so an empty list here leaves the provider's rows for that field untouched.
        ContactDataHelper.saveNameAndPhones(existedContact.contactId,
                existedContact.contactShowName, existedContact.phoneList, this.contentResolver);

        if (existedContact.emailList != null
                && existedContact.emailList.size() > 0) {
            ContactDataHelper.saveEmails(existedContact.contactId,
                    existedContact.emailList, this.contentResolver);
        }
        if (existedContact.imList != null && existedContact.imList.size() > 0) {
            ContactDataHelper.saveIms(existedContact.imList,
                    existedContact.contactId, this.contentResolver);
        }
        if (existedContact.addressList != null
                && existedContact.addressList.size() > 0) {
            ContactDataHelper.saveAddresses(existedContact.contactId,
                    existedContact.addressList, this.contentResolver);
        }
        if (existedContact.companys != null
                && existedContact.companys.size() > 0) {
            ContactDataHelper.saveCompanies(existedContact.contactId,
                    existedContact.companys, this.contentResolver);
        }
        if (existedContact.nickname != null) {
            ContactDataHelper.saveNickname(existedContact.nickname,
                    existedContact.contactId, this.contentResolver);
        }
        if (existedContact.note != null) {
            ContactDataHelper.saveNote(existedContact.note,
                    existedContact.contactId, this.contentResolver);
        }

        // This step depends on the static headBitmap of EditContactActivity, not on the backup.
        // When the bitmap is set, cached copies of the current photo are dropped from the image
        // loader's disk and memory caches, and that bitmap is saved as this contact's avatar.
        if (EditContactActivity.headBitmap != null) {
            if (!StringUtils.isEmpty(existedContact.photoUri)) {
                // drop the cached photo from the image loader's caches
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(existedContact.photoUri,
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(existedContact.photoUri,
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
            }
            ContactDataHelper.saveAvatar(EditContactActivity.headBitmap, existedContact.contactId);
            ContactDataHelper.updatePhotoUri(existedContact);
        }

        // The contact leaves every group first, then joins the groups in its groupIds.
        List<SyncState> syncStatus = ContactDataHelper.getGroups();
        for (SyncState nextState : syncStatus) {
            ContactDataHelper.removeContactFromGroup(nextState.groupId,
                    existedContact.contactId);
        }

        for (Long nextGroupId : existedContact.groupIds) {
            ContactDataHelper.addContactToGroup(nextGroupId,
                    existedContact.contactId, this.contentResolver);
        }

        // update first initial
        existedContact.ifHasUploaded = 0;
        // After ifHasUploaded is reset to 0 above, the pinyin first letter is recomputed from the
        // show name, which the merge may have just filled in.
        String nameFirstLetter = PinyinInitial.firstLetter(existedContact.contactShowName);
        existedContact.contactPinyinFistLetter = nameFirstLetter;
        int groupPosition = -1;
        String firstLetter = null;
        if (existedContact.contactShowName != null
                && existedContact.contactShowName.length() > 0) {
            firstLetter = existedContact.contactShowName.substring(0, 1);
            groupPosition = ContactCacheUtils.indexOfNameInitial(firstLetter);
        }

        // The cache entry moves only when a position was found. With an empty name or an initial
        // that isn't found, the contact stays where it is, though its fields are already updated.
        if (groupPosition != -1) {
            ContactCacheUtils.removeContact(existedContact);

            ContactCacheUtils.addContact(existedContact, groupPosition);
        }

        for (ContactItemInfo nextPhoneInfo : existedContact.phoneList) {
            nextPhoneInfo.area = this.phoneAreaLookup.queryArea(nextPhoneInfo.content);
        }
        // The version is read after the provider writes above, so the saved row carries the count
        // that follows them.
        NamedCount versionCounter = ContactDataHelper.queryVersion(existedContact);
        if (versionCounter != null) {
            existedContact.version = versionCounter.count;
        }
        this.contactStore.saveContact(existedContact);
        // Each updated contact starts a new thread that re-links all friends from the cache. That
        // thread runs alongside the direct phone-number links set below.
        new FriendMappingThread2(this).start();

        // Friends whose account equals one of the phone numbers are linked here at once, as in
        // insertContact.
        if (existedContact.phoneList != null
                && existedContact.phoneList.size() > 0) {
            for (ContactItemInfo phoneInfo : existedContact.phoneList) {
                if (phoneInfo == null || StringUtils.isEmpty(phoneInfo.content)) {
                    continue;
                }
                DorrerelFriend matchFriend = FriendListHelper.findFriendByAccount(phoneInfo.content);
                if (matchFriend != null) {
                    matchFriend.mappingC = existedContact;
                }
            }
        }

    }

}
