/*
 * Bound and started service that runs at most one contacts backup or restore per instance.
 * onStartCommand reads the int extra "action" only while no job is set. A value of 0 starts a
 * backup task reporting to transferTask, and any other value except -1 starts a restore task
 * reporting to syncTask. Those relay objects call listener, which clients can set on the instance
 * returned by ServiceBinder.
 */
package com.dorrerel.superphone.more.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;
import com.dorrerel.superphone.contacts.sync.ContactBackupRestoreTask;
import com.dorrerel.superphone.contacts.sync.ContactBackupWithProgressTask;

public class ContactsUpDownLoadService extends Service {

	private final ServiceBinder binder = new ServiceBinder(this);

	TransferListener listener;
	/**
	 * -1 means no job yet. Nothing here resets it, so once a job starts, later start commands are
	 * ignored for the life of this instance.
	 */
	int action = -1;

	private AsyncTaskBase<Integer, ContactTypeEntry> transferTask = new ContactsTransferTask(this);
	private AsyncTaskBase<Integer, Boolean> syncTask = new ContactsSyncTask(this);

	public void setListener(TransferListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			AppLogs.logWarning("ContactsUpDownLoadService", "intent null, finish");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		boolean isFromBind = intent.getBooleanExtra("bind_command", false);
		// A start flagged bind_command only attaches to a running job; when there is none, the
		// service stops instead of starting one.
		if (isFromBind && action == -1) {
			AppLogs.logWarning("ContactsUpDownLoadService", "want bind but no action, finish");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		if (action == -1) {
			action = intent.getIntExtra("action", -1);
			if (action == -1) {
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			if (action == 0) {
				ContactBackupWithProgressTask task = new ContactBackupWithProgressTask();
				task.setCallback(transferTask);
				task.executeTask(new Void[0]);
			} else {
				ContactBackupRestoreTask task = new ContactBackupRestoreTask();
				task.setCallback(syncTask);
				task.executeTask(new Void[0]);
			}
		}
		return Service.START_NOT_STICKY;
	}

}
