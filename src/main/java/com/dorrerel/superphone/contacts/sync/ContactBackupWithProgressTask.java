/*
 * Runs the same contact backup flow as ContactBackupTask but without its lock, and reports upload
 * progress. A BackupProgressListener relays progress capped at 99. This task publishes 100 itself
 * only after a successful-looking result, so a progress bar reaches full only once preferences and
 * broadcasts are done.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.ProgressAsyncTask;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.contacts.backup.ContactBackUpConverter;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;

import java.util.List;

/**
 * Progress values go out through the publishProgress inherited from ProgressAsyncTask.
 */
public class ContactBackupWithProgressTask extends ProgressAsyncTask<Void, Integer, ContactTypeEntry>{
	@Override
	protected ContactTypeEntry doInBackground(Void... params) {
		//等待联系人加载和同步完成
		while(!AppState.isSyncing){
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
			}
		}
		List<ContactInfo> contactInfos = AppState.getContactsCopy();
		// An empty snapshot returns null without contacting the server.
		if(contactInfos.size() == 0){
			return null;
		}
		//是否自动备份标志
		int autoBackupFlag = 0;
		//获取当前登陆用户名
		PrefsStore preferenceStore = new PrefsStore(SuperphoneApplication.getAppContext());
		final String username = preferenceStore.getString("username");
		 boolean auto_backup = preferenceStore.getBoolean("auto_backup_flag"+username);
		 
		//采用配置文件"auto_backup"来控制
		if(!auto_backup){
			autoBackupFlag = 0;
		}else{
			autoBackupFlag = 1;
		}
		ContactTypeEntry backupInfo = null;
		ServerDataParser dataParser = new ServerDataParser();
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		// The listener receives this task, so upload progress flows back through its
		// publishProgress.
		HttpConfig httpConfig = serverApi.backupContacts(autoBackupFlag,ContactBackUpConverter.convertToBackUp(contactInfos),new BackupProgressListener(this));
		// Success requires retry to be true and timeoutMs to equal 200. On any other response an
		// empty ContactTypeEntry is returned.
		if(httpConfig.retry && httpConfig.timeoutMs == 200){
			backupInfo = dataParser.parseContactBackupInfo(httpConfig.token); 
			//更新本地通讯录已备份数及最后备份时间
			preferenceStore.putInt2("backuped_cloud_number"+username, contactInfos.size());
			preferenceStore.putString2("backuped_last_datetime"+username, backupInfo.typeValue);
			
			preferenceStore.putBoolean2("backuped_contacts_flag"+username, true);
			
			//通知联系人及备份界面刷新
			BroadcastSender.sendContactListType(12);
			BroadcastSender.sendBackupUi(1);
		}else{
			backupInfo = new ContactTypeEntry();
		}
		// 100 is published only when the entry's typeId is 0, completing the range that the
		// listener stops at 99.
		if(backupInfo != null && backupInfo.typeId == 0)
			publishProgress(100);
		return backupInfo;
	}
	
}
