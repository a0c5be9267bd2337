/*
 * Runs as a long-lived background service that drives app-wide work. On creation it registers one
 * receiver for the app's custom actions and for download completion, then starts threads for a SIP
 * login check and a session check. The runnables and the receiver call back into its
 * package-private methods to sync friends, contacts, call records and the blacklist, log in to the
 * server or SIP, react to foreground and background switches, and fetch upgrades. loginLock is
 * checked and set under this object's monitor, so loginServer starts a second login thread only
 * after LoginRunnable has cleared it.
 */
package com.dorrerel.superphone.common.service;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.milenex.audio.SipManager;
import com.milenex.entity.UpgrateInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.ApkDownloadTask;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.JsonUtils;
import com.dorrerel.superphone.common.util.NotificationHelper;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.sync.ContactBackupTask;
import com.dorrerel.superphone.dial.database.task.CallRecordSyncTask;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.BlacklistSyncTask;
import com.dorrerel.superphone.friends.task.FriendSyncTask2;
import com.dorrerel.superphone.friends.task.FriendsRefreshTask;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DorrerelService extends Service implements MapCallback {

	/**
	 * Serves as the login-in-progress flag; loginServer sets it true and
	 * LoginRunnable sets it back to false.
	 */
	volatile Object loginLock = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy. It is given this service so its
	 * handlers can call back into it.
	 */
	BroadcastReceiver actionReceiver = new ServiceBroadcastReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerActionReceiver();
		// Both this call and the next return at once, because the SIP check and the session check
		// run on new threads and onCreate does not wait for them.
		startSipCheck();
		startSyncThread();
	}

	public void startSyncThread() {
		new Thread(new SessionCheckRunnable(this)).start();
	}

	/**
	 * Pushes the locally stored friends if the current user's friend table has rows, and otherwise
	 * pulls a full list. Then, when auto backup is on and the per-account backed-up flag is set,
	 * it backs up contacts if the last backup is over a week old and Wi-Fi is up. It always
	 * finishes by starting a call record sync.
	 */
	final void syncFriendsAndContacts() {
		PrefsStore store = new PrefsStore(
				SuperphoneApplication.getAppContext());
		String loginName = store.getString("username");
		// The database is looked up by login name, so friend data comes from the current account's
		// store.
		FriendDao dao = new FriendDao(DatabaseManager.getInstance()
				.getDatabase(loginName),
				SuperphoneApplication.getAppContext());
		List<DorrerelFriend> friends = dao.listAll();
		// A non-empty list is handed to FriendSyncTask2. An empty one triggers a refresh by login
		// name instead.
		if (friends.size() > 0) {
			new FriendSyncTask2().execute(friends);
		} else {
			new FriendsRefreshTask().execute(loginName);
		}

		// 同步通信录
		boolean autoBackup = store.getBooleanOrDefault(
				"auto_backup_flag" + loginName, false);
		if (autoBackup) {
			// Both preference keys, and the timestamp key below, end with the login name, so these
			// flags are kept per account.
			boolean needAutoConfirm = new PrefsStore(
					SuperphoneApplication.getAppContext()).getBooleanOrDefault(
					"backuped_contacts_flag" + loginName, false);
			if (needAutoConfirm) {
				String lastUpdateDate = store
						.getStringOrDefault(
								"backuped_last_datetime" + loginName,
								"");
				// Dates are compared in epoch milliseconds. For example, a backup stored 8 days
				// ago gives a gap of about 691,200,000 ms, which is above the week limit of
				// 7*24*60*60*1000 = 604,800,000 ms. That limit still fits in an int.
				long lastUpdateTime = DateUtil
						.parseDateTime(lastUpdateDate);
				// 备份间隔超过一周，自动备份
				if (System.currentTimeMillis() - lastUpdateTime > 7 * 24 * 60 * 60 * 1000) {
					// Backup also needs Wi-Fi; on any other connection it is skipped for this
					// pass.
					if (NetworkUtil.isWifiConnected()) {
						new ContactBackupTask().execute();
					}
				}
			}
		}

		// 通话记录
		CallRecordSyncTask callRecordSync = new CallRecordSyncTask();
		// Runs on every pass, whatever happened in the friend and contact steps.
		callRecordSync.execute();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent is
		// ignored, so every start behaves the same.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver registered in onCreate must be removed before the service goes away.
		unregisterReceiver(actionReceiver);
		Intent restartService = new Intent();
		// Starting the service again right after destruction brings it back whenever onDestroy
		// runs.
		startService(restartService.setClass(this, DorrerelService.class));
	}

	/**
	 * One filter holds all the custom app actions plus the system download-complete action, so
	 * ServiceBroadcastReceiver dispatches all of them. An action must be added here before that
	 * receiver can see it.
	 */
	public void registerActionReceiver() {
		IntentFilter appUpgradeFilter = new IntentFilter();

		appUpgradeFilter.addAction("com.dorrerel.app.upgrade.action");
		appUpgradeFilter.addAction("com.dorrerel.call.coming.action");
		appUpgradeFilter.addAction("com.dorrerel.login.web.action");
		appUpgradeFilter.addAction("com.dorrerel.login.action");
		appUpgradeFilter.addAction("com.dorrerel.net.change.action");
		appUpgradeFilter.addAction("com.dorrerel.weixingshare.action");
		appUpgradeFilter.addAction("com.dorrerel.app.get.webinfo");
		appUpgradeFilter.addAction("com.dorrerel.show.online.friend");
		appUpgradeFilter.addAction("com.dorrerel.calling.help.action");
		appUpgradeFilter.addAction("com.dorrerel.start.backgroud.on.action");
		appUpgradeFilter.addAction("com.dorrerel.start.backgroud.off.action");
		appUpgradeFilter.addAction("com.dorrerel.logouttoservice.action");
		appUpgradeFilter.addAction("com.dorrerel.download.apkinfo.action");

		appUpgradeFilter
				.addAction("com.dorrerel.superphone.intent.action.SHOW_INVITE_CONTACT_JOIN_DORREREL_DIALOG");
		appUpgradeFilter
				.addAction("com.dorrerel.superphone.intent.action.SHOW_FRIEND_ADD_INVITE_DIALOG");

		appUpgradeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		registerReceiver(actionReceiver, appUpgradeFilter);
	}

	/**
	 * Unlike syncFriendsAndContacts, this always refreshes friends from the server, skips contact
	 * backup, and also syncs the blacklist.
	 */
	final void syncFriendsAndDialRecords() {
		String loginName = new PrefsStore(
				SuperphoneApplication.getAppContext())
				.getString("username");
		FriendsRefreshTask friendRefresh = new FriendsRefreshTask();
		friendRefresh.execute(loginName);

		// 拨号记录
		CallRecordSyncTask callRecordSync = new CallRecordSyncTask();
		callRecordSync.execute();

		new BlacklistSyncTask().execute();
	}

	public void loginServer() {
		// The check and the set happen under the same monitor, so two callers cannot both see
		// false and both start a login thread.
		synchronized (this) {
			if ((Boolean) loginLock) {
				AppLogs.logMessage(AppLogs.LogsType.NONE, "IICallService: ServerLoginLock");
				return;
			}
			loginLock = true;
		}
		// The thread starts outside the lock. LoginRunnable sets loginLock back to false at the
		// end of its run, whether or not login succeeded.
		new Thread(new LoginRunnable(this)).start();
	}

	public void loginSip() {
		AppLogs.logDefault("service执行登录sip");
		SipManager.getInstance().startLogin();
	}

	public void startSipCheck() {
		new Thread(new SipLoginRunnable(this)).start();
	}

	final void refreshAppState() {
		IntentLauncher.openShareTip(this);
	}

	public void loadShareData() {
		new Thread(new ShareDataLoadRunnable(this)).start();
	}

	public void checkSipServers() {
		new Thread(new SipServerCheckRunnable(this)).start();
	}

	/**
	 * Acts only while SipManager.loginState is 1. A type of 1 means the app came to the
	 * foreground; any other value is treated as going to the background.
	 */
	final void onForegroundChanged(int type) {
		if (SipManager.loginState == 1) {
			AppLogs.logDefault("前后台切换调用" + type);
			// The network type is computed first but is passed to the SIP layer only on the
			// foreground path.
			int appState = NetworkUtil.computeNetworkType();
			if (type == 1) {
				SipManager.getInstance().onAppForeground(appState);
				((NotificationManager) SuperphoneApplication.getAppContext().getSystemService(
						Context.NOTIFICATION_SERVICE)).cancelAll();
				// Cleared together with all of this app's notifications just above, so the stored
				// missed-call notification info is empty once the user is back in the app.
				new PrefsStore(SuperphoneApplication.getAppContext()).putString2(
						"misscallnotifinfo", "");

				// instance is a static field that can be null when no main screen exists.
				if (MainFragmentActivity.instance != null) {
					MainFragmentActivity.instance.enableTranslucentStatus();
				}
			} else {
				SipManager.getInstance().onAppBackground();
				// In the background, the ongoing notification is shown only when the
				// show_ongoing_notification preference is set.
				boolean ongoingNotifFlag = new PrefsStore(SuperphoneApplication.getAppContext())
						.getBoolean("show_ongoing_notification");
				if (ongoingNotifFlag)
					NotificationHelper.showOngoingNotification(SuperphoneApplication.getAppContext());
			}
		}
	}

	/**
	 * Reads the downLoadApk flag that UpgradeHandler sets when a download finishes. Note the key
	 * differs in case from downloadApk, which holds the upgrade JSON.
	 */
	public boolean hasPendingApkDownload() {
		return new PrefsStore(this)
				.getBoolean("downLoadApk");
	}

	/**
	 * Bound to the looper of the thread that constructs the service, which is the main thread for
	 * a system-created service, so ApkDownloadTask messages reach UpgradeHandler there.
	 */
	private Handler upgradeHandler = new UpgradeHandler(this);

	/**
	 * Reads the stored upgrade JSON, which must have all five fields: content, download, upgrade,
	 * filesize and version. It starts a download only when the stored version string differs from
	 * the running version name. For example, stored 2.1 against running 2.0 downloads, while equal
	 * strings do nothing. The check is plain string inequality, so a lower stored version also
	 * downloads.
	 */
	public void checkUpgrade() {
		PrefsStore appStore = new PrefsStore(this);
		String updateInfoString = appStore
				.getString("downloadApk");
		// An empty or missing entry means no upgrade is known, and nothing happens.
		if (!StringUtils.isEmpty(updateInfoString)) {
			JSONObject updateInfo = JsonUtils.parseJsonObject(updateInfoString,
					false);
			try {
				UpgrateInfo upgrateInfo = new UpgrateInfo(
						updateInfo.getString("content"),
						updateInfo.getString("download"),
						updateInfo.getInt("upgrade"),
						updateInfo.getLong("filesize"),
						updateInfo.getString("version"));
				String newVersion = upgrateInfo.getVersion();
				String currentVersion = AppUtils.getAppVersionName();
				if (!newVersion.equals(currentVersion)) {
					ApkDownloadTask downloadTask = new ApkDownloadTask(
							upgrateInfo.getDownloadurl(), upgradeHandler);
					// The path is built from the running version name and is the same path
					// UpgradeHandler checks after completion.
					downloadTask
							.setFilePath(AppDirs.apksDir
									+ AppUtils.getAppVersionName()
									+ "/Superphone.apk");
					downloadTask.startDownload();
				}
			} catch (JSONException ex) {
			}
		}
	}

	/**
	 * Only type 1 is handled. Its result entry must be a non-null Boolean or the unboxing throws,
	 * and a false result stores is_uploaded as false. All other types are ignored.
	 */
	@Override
	public void onData(int type, Map<String, Object> data) {
		switch (type) {
		case 1:
			if (data != null) {
				boolean isSuccess = (Boolean) data.get("result");
				if (!isSuccess) {
					PrefsStore store = new PrefsStore(getBaseContext());
					store.putBoolean2("is_uploaded", false);
				}
			}
			break;
		}
	}

}
