/*
 * Uploads a snapshot of all cached contacts as a cloud backup. It first waits until
 * AppState.isSyncing is true, which ContactLoadTask sets after building the contact cache. On
 * success it records the backup count, time and flag in preferences keyed per user, and broadcasts
 * refreshes to the contact list and backup screens. The result is null when there are no contacts,
 * the parsed entry on success, and an empty ContactTypeEntry on failure.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.backup.ContactBackUpConverter;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;
import com.dorrerel.superphone.more.view.BackUpContactActivity;
import com.dorrerel.superphone.more.view.BackUpHintActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBackupTask extends AsyncTask<Void, Integer, ContactTypeEntry> {
	private MapCallback callback = null;
	
	/**
	 * Static, so backups started from different instances of this task run one after another.
	 */
	private static Object LOCK = new Object();
	
	@Override
	protected ContactTypeEntry doInBackground(Void... params) {
		synchronized (LOCK) {
			//等待联系人加载和同步完成
			while(!AppState.isSyncing){
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
				}
			}
			
			List<ContactInfo> contactInfos = AppState.getContactsCopy();
			// With no contacts, nothing is uploaded and null is returned.
			if(contactInfos.size() == 0){
				return null;
			}
			//是否自动备份标志
			int autoBackupFlag = 0;
			
			PrefsStore preferenceStore = new PrefsStore(SuperphoneApplication.getAppContext());
			// The username is appended to every preference key. For example, user "u1" reads
			// "auto_backup_flagu1".
			final String username = preferenceStore.getString("username");
			// The stored boolean becomes "on" or "off", which the branch below turns into 1 or 0
			// for the request.
			String auto_backup = preferenceStore.getBoolean("auto_backup_flag"+username) ? "on" : "off";
			
			//采用配置文件"auto_backup"来控制
			if(!"on".equals(auto_backup)){
				autoBackupFlag = 0;
			}else{
				autoBackupFlag = 1;
			}
			
			AppLogs.logWarning("devtag", "第一处设置自动备份标志:"+autoBackupFlag);
			ContactTypeEntry backupInfo = null;
			ServerDataParser dataParser = new ServerDataParser();
			ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
			// The contact snapshot is converted to the backup format and sent together with the
			// auto-backup flag.
			HttpConfig httpConfig = serverApi.backupContacts(autoBackupFlag,ContactBackUpConverter.convertToBackUp(contactInfos));
			// Success requires retry to be true and timeoutMs to equal 200. Only then are the
			// preferences and broadcasts updated.
			if(httpConfig.retry && httpConfig.timeoutMs == 200){
				backupInfo = dataParser.parseContactBackupInfo(httpConfig.token); 
				//更新本地通讯录已备份数及最后备份时间
				preferenceStore.putInt2("backuped_cloud_number"+username, contactInfos.size());
				// typeValue from the parsed response is stored as the last backup time.
				preferenceStore.putString2("backuped_last_datetime"+username, backupInfo.typeValue);
				
				preferenceStore.putBoolean2("backuped_contacts_flag"+username, true);
				
				//通知联系人及备份界面刷新
				BroadcastSender.sendContactListType(12);
				// Broadcasts go out after the preferences are written, so receivers that read them
				// see the new values.
				BroadcastSender.sendBackupUi(1);
				return backupInfo;
			}else{
				backupInfo = new ContactTypeEntry();
			}
			return backupInfo;
		}
	}

	@Override
	protected void onPostExecute(ContactTypeEntry result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The key is spelled "backupContactReslut", and receivers must use that exact spelling.
		resultMap.put("backupContactReslut", result);
		if(callback != null){
			// Only BackUpContactActivity and BackUpHintActivity callbacks receive the result, both
			// with code 2.
			if(callback instanceof BackUpContactActivity){
				((BackUpContactActivity)callback).onData(2,(Map<String, Object>) resultMap);
			}
			else if(callback instanceof BackUpHintActivity){
				((BackUpHintActivity)callback).onData(2,(Map<String, Object>) resultMap);
			}
		}
	}
	
}
