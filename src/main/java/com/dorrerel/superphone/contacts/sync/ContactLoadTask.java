/*
 * Builds the in-memory contact cache once loading has finished. It merges, de-duplicates and sorts
 * the contacts, attaches version counts and sets AppState.isSyncing. It then starts indexing and
 * broadcasts list refreshes. Setting isSyncing is what releases the backup tasks that poll that
 * flag.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.NamedCount;

/**
 * 在子线程中执行联系人加载，初始数据缓冲区
 */
public class ContactLoadTask extends AsyncTask<Void, Integer, Void> {
	
	@Override
	protected Void doInBackground(Void... params) {
		//等待联系人加载完成
		while(!AppState.isLoadingContacts || !AppState.isContactsReady){
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		
		//电话簿读取的联系人与数据表存储的联系人进行合并处理，并排序
		ContactCacheUtils.mergeContactCache();
		// Duplicates are removed after the merge and before sorting, so the sort works on the
		// final set.
		ContactCacheUtils.removeDuplicateContacts();
		ContactCacheUtils.sortContactCache();
		
		//获取通讯录类版本信息
		NamedCount[] nameCountArray = ContactDataHelper.getContactVersions();
		//更新通讯录类版本
		for (NamedCount nameCount : nameCountArray) {
			// Each version name is looked up with the prefix "1". For example, a name "42" is
			// searched as key "142", and names with no cached contact are skipped.
			ContactInfo contactInfo = ContactCacheUtils.findByContactKey("1"+nameCount.name);
			if(contactInfo != null) {
				contactInfo.version = nameCount.count;
			}
		}
		
		// Set only after the cache and versions are in place, since the backup tasks start reading
		// the contact copy as soon as they see this flag.
		AppState.isSyncing = true;
		// The initial buffer is cleared before the index task starts.
		AppState.contactsBuffer.clear();
		
		//3.创建完初始数据缓冲区，开始执行联系人建索引操作
		new ContactIndexTask().execute();
		
		//发送联系人列表类型更新广播
		BroadcastSender.sendContactListType(1);
		// Both the contact list and the friend list receive a type-1 refresh broadcast.
		BroadcastSender.sendFriendListType(1);

		return null;
	}

}
