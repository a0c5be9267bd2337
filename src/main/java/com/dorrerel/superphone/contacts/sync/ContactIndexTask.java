/*
 * Builds the search data for contacts, working on the list that AppState.getContactsCopy returns.
 * It first sets the area of each non-empty phone number, then registers every phone of each named
 * contact with T9MappingManager through addContactMatch. On a run where the defaultGroup
 * preference is not yet set, it finds or creates four default groups and stores their ids. It then
 * attaches group ids from getGroupMembers to cached contacts, re-indexes stored ids and broadcasts
 * a contact-list refresh. Last, it adds keyword and label matches through addNameMatch and
 * addPhoneMatch, finding each cached contact by its stored id with a leading "1".
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.PhoneAreaQuery;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.KeyValueStrings;
import com.dorrerel.superphone.contacts.entity.LabelPair;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.entity.TextPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactIndexTask  extends AsyncTask<Void, Integer, Void>{

	private HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();

	@Override
	protected Void doInBackground(Void... params){

		PhoneAreaQuery phoneAreaQuery = new PhoneAreaQuery();
		List<ContactInfo> contacts = AppState.getContactsCopy();
		for(ContactInfo  contactInfo : contacts){

			if (contactInfo.phoneList!=null&&contactInfo.phoneList.size()>0) {
			for(ContactItemInfo  contentItemInfo : contactInfo.phoneList){
				if (!StringUtils.isEmpty(contentItemInfo.content)) {
					contentItemInfo.area = phoneAreaQuery.queryArea(contentItemInfo.content);
				}
			}
			}

		}
		
		//加入联系人静态索引
		int size = contacts.size();
		ContactInfo contactInfo = null;
		for (int i=0;i<size;i++){
			contactInfo = contacts.get(i);
			// A contact is indexed only if it has a non-empty show name and a non-null first
			// number, and then each of its numbers is added with its index k in phoneList.
			if (contactInfo != null && contactInfo.phoneList != null && contactInfo.phoneList.size()>0 && !StringUtils.isEmpty(contactInfo.contactShowName) && contactInfo.phoneList.get(0) != null&&contactInfo.phoneList.get(0).content != null && contactInfo.phoneList.size()>0) {
				for (int k=0;k<contactInfo.phoneList.size();k++) {
					try{
						// A failure for one number is dropped, so the remaining numbers and
						// contacts are still added.
						T9MappingManager.getInstance().addContactMatch(contactInfo.contactShowName, contactInfo.phoneList.get(k).content, contactInfo.getContactKey(),k);
					}catch(Exception e){
					}						
				}
			}
		}
		
		//增加默认分组开关
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		// The flag is written only after all four ids are known, so if a lookup or create throws
		// first, the block runs again next time, and groups it already created are then found by
		// name and reused.
		if (prefsStore.getBooleanOrDefault("defaultGroup", false) == false) {

			long defaultGroupId1= 0;
			// Each name is looked up first and created only when missing, and the ids go to
			// defaultGroupId1 to 4 in the order friends, family, colleagues, classmates.
			SyncState syncState = ContactDataHelper.findGroupByName("朋友");
			if(syncState == null){
				defaultGroupId1 = ContactDataHelper.createGroup("朋友").longValue();
			}else{
				defaultGroupId1 = syncState.groupId;
			}
			long defaultGroupId2= 0;
			SyncState syncState2 = ContactDataHelper.findGroupByName("家庭");
			if(syncState2 == null){
				defaultGroupId2 = ContactDataHelper.createGroup("家庭").longValue();
			}else{
				defaultGroupId2 = syncState2.groupId;
			}
			long defaultGroupId3= 0;
			SyncState syncState3 = ContactDataHelper.findGroupByName("同事");
			if(syncState3 == null){
				defaultGroupId3 = ContactDataHelper.createGroup("同事").longValue();
			}else{
				defaultGroupId3 = syncState3.groupId;
			}
			long defaultGroupId4= 0;
			SyncState syncState4 = ContactDataHelper.findGroupByName("同学");
			if(syncState4 == null){
				defaultGroupId4 = ContactDataHelper.createGroup("同学").longValue();
			}else{
				defaultGroupId4 = syncState4.groupId;
			}	
			
			prefsStore.putBoolean2("defaultGroup", true); 
			prefsStore.putLong2("defaultGroupId1", defaultGroupId1); 
			prefsStore.putLong2("defaultGroupId2", defaultGroupId2); 	
			prefsStore.putLong2("defaultGroupId3", defaultGroupId3); 
			prefsStore.putLong2("defaultGroupId4", defaultGroupId4); 
		}
		
		
		//-------------------加入联系人组关联-------------------------
		List<TextPair> groupMembers = ContactDataHelper.getGroupMembers();
		for (TextPair member : groupMembers) {
			// The member key gets a leading "1" to form the cache key, so key "42" looks up "142",
			// and members missing from the cache are skipped.
			ContactInfo info = ContactCacheUtils.findByContactKey("1"+member.key);
			if (info != null) {
				try{
					if (info.groupIds==null) {
						info.groupIds=new ArrayList<Long>();
					}
					// Each group id is added once, and Long.parseLong throws on a non-numeric
					// value, which the empty catch drops, skipping that member.
					if (!info.groupIds.contains(StringUtils.toLong(member.value))) {
						info.groupIds.add(Long.parseLong(member.value));
					}
				}catch(Exception e){
				}
			}
		}
		// indexContact runs only for stored ids whose contact is present in the cache.
		List<String> indexedIds = ContactDataHelper.getIndexedContactIds();
		for (String contactId : indexedIds) {
			ContactInfo info = ContactCacheUtils.findByContactKey("1"+contactId);
			if (info != null) {
				ContactDataHelper.indexContact(info);
			}
		}
		// Listeners are told after group ids and indexing are applied, but before the keyword and
		// label matches below are added.
		BroadcastSender.sendContactListType(1);
		
		List<KeyValueStrings> keywords  =  ContactDataHelper.getContactKeywords();
		for (KeyValueStrings kvs : keywords) {
			ContactInfo info = ContactCacheUtils.findByContactKey("1"+kvs.key);
			// A keyword entry maps a stored id to a text, and a non-empty text is registered
			// against every number of that contact.
			if (info != null && info.phoneList!=null&&info.phoneList.size()>0&&!StringUtils.isEmpty(kvs.value)
					&& info.phoneList.get(0) != null&&info
					.phoneList.get(0).content != null  && info.phoneList.size()> 0){
				for (int k=0;k<info.phoneList.size();k++) {
					try{
						T9MappingManager.getInstance().addNameMatch(kvs.value,info.phoneList.get(k).content,info.getContactKey(),k);
					}catch(Exception e){						
					}
				}

			}
		}
		// Labels follow the same steps, with p.first as the id and p.second as the text, but a
		// failure here is logged instead of dropped.
		List<LabelPair> ps = ContactDataHelper.getContactLabels();
		for (LabelPair p : ps) {
			ContactInfo info = ContactCacheUtils.findByContactKey("1"+p.first);
			if (info != null && info.phoneList != null&&info.phoneList.size()>0&&!StringUtils.isEmpty(p.second)
					&& info.phoneList.get(0) != null&&info
					.phoneList.get(0).content != null && info.phoneList.size()>0){
				for (int k=0;k<info.phoneList.size();k++) {
					try{
						T9MappingManager.getInstance().addPhoneMatch(p.second, info.phoneList.get(k).content, info.getContactKey(),k);
					}catch(Exception e){
						AppLogs.logStackTrace("",e);
					}
	
				}

			}
		}
		
		
		return null;
	}
}
