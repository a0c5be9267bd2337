package com.dorrerel.superphone.common.receiver;

import android.database.ContentObserver;
import android.os.Handler;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.sync.ContactAreaLoadTask;
import com.dorrerel.superphone.contacts.sync.ContactLoadTask;

/**
 * 系统通讯录变化时重新读取电话簿：合并到缓存、排序，再由 ContactLoadTask 启动索引任务。
 */
public class ContactObserver extends ContentObserver {

	public ContactObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		// isSyncing is false until the running load has merged its buffer, so changes that arrive
		// meanwhile start no second load.
		if (!AppState.isSyncing) {
			return;
		}
		AppState.isSyncing = false;
		// ContactLoadTask waits for this flag, which ContactAreaLoadTask sets again once the new
		// buffer is read.
		AppState.isLoadingContacts = false;
		// The index task adds every contact again, so the old entries are dropped first.
		try {
			for (ContactInfo contactInfo : AppState.getContactsCopy()) {
				T9MappingManager.getInstance().removeByContactKey(contactInfo.getContactKey());
			}
		} catch (Exception e) {
		}
		new ContactAreaLoadTask().execute();
		new ContactLoadTask().execute();
	}
}
