/*
 * Forwards upload progress from a backup request to its owning ContactBackupWithProgressTask,
 * capping a reported 100 at 99. The owner publishes 100 itself once the server result has been
 * parsed.
 */
package com.dorrerel.superphone.contacts.sync;

import com.dorrerel.superphone.common.api.OnProgressListener;

class BackupProgressListener implements OnProgressListener {

	final ContactBackupWithProgressTask owner;

	BackupProgressListener(ContactBackupWithProgressTask owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int progress) {
		//流程到达100%的时候，最后备份结果未返回，所以马上设置进度条到99%
		progress = (100 == progress ? progress -1 : progress);
	
		// publishProgress on the owner relays the value to that task's progress handling.
		owner.publishProgress(progress);

	}

}
