/*
 * Reacts to app-wide broadcasts by matching the intent action against a fixed set of strings and
 * running one branch per action, most of which delegate to the owning DorrerelService. Network
 * checks gate the upgrade, login and sign-in branches, and Wi-Fi gates automatic upgrade checks.
 * Call broadcasts are either refused with a toast or forwarded to VHuaCallingService. Logout
 * clears friend data from AppState and the T9 index, and a finished system download is opened only
 * when its id is recorded in the local download table.
 */
package com.dorrerel.superphone.common.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.milenex.audio.SipManager;
import com.milenex.entity.UpgrateInfo;
import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DownloadHelper;
import com.dorrerel.superphone.common.widget.UpgradeController;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class ServiceBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Owning service; it supplies the Context for preferences, starting services and system
	 * services, and it receives the delegated work.
	 */
	final DorrerelService service;

	ServiceBroadcastReceiver(DorrerelService service) {
		this.service = service;
	}

	@Override
	@TargetApi(11)
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.dorrerel.app.upgrade.action")) {
			if (!NetworkUtil.isNetworkAvailable()) {
				return;
			}
			// The download preference defaults to false, so the cached-installer dialog is offered
			// only when it is set and the installer for the current version name exists, e.g.
			// apksDir + "2.1/Superphone.apk" for version 2.1; otherwise the upgrade dialog is
			// shown.
			boolean isAutoDownload = new PrefsStore(service).getBooleanOrDefault("downLoadApk", false);

			if (isAutoDownload && AppDirs.getInstance().fileExists(AppDirs.apksDir + AppUtils.getAppVersionName() + "/Superphone.apk")) {
				UpgrateInfo entity = new ServerConfigUpdater().loadCachedGkInfo().getEntity();
				IntentLauncher.openUpdateDialog(SuperphoneApplication.getInstance(), entity.getFilesize(), entity.getVersion(),
						entity.getContent(), entity.getDownloadurl(), true);
			} else {
				new UpgradeController(context).show();
			}
		} else if (intent.getAction().equals("com.dorrerel.download.apkinfo.action")) {
			// Upgrade checks from this action run only on Wi-Fi, not on mobile data.
			if (!NetworkUtil.isWifiConnected()) {
				return;
			}
			service.checkUpgrade();
		} else if (intent.getAction().equals("com.dorrerel.call.coming.action")) {
			boolean isCalled = intent.getBooleanExtra("isCalled", false);
			// Only an outgoing request (isCalled false) is refused while a call is active;
			// incoming requests always go on to the calling service.
			if (!isCalled && SipManager.getInstance().getPjsua().isEngagedInCall()) {
				Toast toast = Toast.makeText(context, R.string.p2p_ongoing_tip, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Intent it = new Intent(context, VHuaCallingService.class);
				// Extras are renamed for the calling service: callId becomes call_id, userid
				// becomes user_id, and a missing callType becomes -1.
				it.putExtra("call_id", intent.getStringExtra("callId"));
				it.putExtra("phone", intent.getStringExtra("phone"));
				it.putExtra("user_id", intent.getStringExtra("userid"));
				it.putExtra("isCalled", isCalled);
				it.putExtra("call_type", intent.getIntExtra("callType", -1));
				service.startService(it);
			}
		} else if (intent.getAction().equals("com.dorrerel.login.web.action")) {
			if (!NetworkUtil.isNetworkAvailable()) {
				return;
			}
			service.loginServer();
		} else if (intent.getAction().equals("com.dorrerel.net.change.action")) {
			if (!NetworkUtil.isNetworkAvailable()) {
				BroadcastSender.sendDialListType(21);
			} else {

				BroadcastSender.sendDialListType(23);

				// A missing flag defaults to true, so member info is synced on a new thread only
				// when the flag was stored as false.
				boolean isUploaded = new PrefsStore(context).getBooleanOrDefault("is_uploaded", true);
				if (!isUploaded) {
					new Thread(new MemberInfoSyncRunnable(this)).start();
				}
			}

			// Runs after either connectivity branch; on Wi-Fi an upgrade check starts only when no
			// installer download is already pending.
			if (NetworkUtil.isWifiConnected()) {
				if (!service.hasPendingApkDownload()) {
					service.checkUpgrade();
				}
			}

		} else if ("com.dorrerel.login.action".equals(intent.getAction())) {
			if (!NetworkUtil.isNetworkAvailable()) {
				return;
			}

			// After sign-in the service refreshes SIP servers, then share data, then friends and
			// dial records.
			service.checkSipServers();

			service.loadShareData();

			service.syncFriendsAndDialRecords();

		} else if ("com.dorrerel.weixingshare.action".equals(intent.getAction())) {
			service.refreshAppState();
		} else if ("com.dorrerel.start.backgroud.off.action".equals(intent.getAction())) {
			// Going to the background reports state 0 and clears the logged-in flag; returning
			// reports 1 without setting the flag again.
			service.onForegroundChanged(0);
			AppState.isLoggedIn = false;
		} else if ("com.dorrerel.start.backgroud.on.action".equals(intent.getAction())) {
			service.onForegroundChanged(1);
		} else if ("com.dorrerel.logouttoservice.action".equals(intent.getAction())) {
			AppState.isNotifyEnabled = false;

			// Each friend's T9 entries are removed before the list is cleared, because the loop
			// needs the list to find their user ids; notifications stay disabled for the whole
			// reset.
			for (DorrerelFriend f : AppState.friends) {
				T9MappingManager.getInstance().removeByUserId(f.userId);
			}

			AppState.friends.clear();

			AppState.isFriendsLoaded = false;
			AppState.isRecordsLoaded = false;
			AppState.isNotifyEnabled = true;

		} else if ("com.dorrerel.superphone.intent.action.SHOW_INVITE_CONTACT_JOIN_DORREREL_DIALOG".equals(intent.getAction())) {
			String buddy = intent.getStringExtra("phone");
			if (!TextUtils.isEmpty(buddy)) {
				AppUtils.openContactAction(service, buddy);
			}
		} else if ("com.dorrerel.superphone.intent.action.SHOW_FRIEND_ADD_INVITE_DIALOG".equals(intent.getAction())) {
			String buddy = intent.getStringExtra("phone");
			String backto = "";
			if (!TextUtils.isEmpty(buddy)) {
				AppUtils.showAddContactDialog(service, buddy, backto);
			}
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// A missing id becomes -1, which matches a row only if one was recorded under -1.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			Cursor cursor = null;
			try {
				// Downloads not listed in system_download_records are ignored; any exception is
				// swallowed, and the cursor is closed in every case.
				cursor = DatabaseManager.getInstance().getDefaultDatabase().query("system_download_records",
						null, "downloadId=" + downloadId, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					DownloadHelper helper = new DownloadHelper((android.app.DownloadManager) service
							.getSystemService(Context.DOWNLOAD_SERVICE));
					IntentLauncher.openViewUri(service,
							helper.getDownloadManager().getUriForDownloadedFile(downloadId),
							helper.getDownloadManager().getMimeTypeForDownloadedFile(downloadId));
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}
}
