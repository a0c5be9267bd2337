/*
 * Shows an update prompt built from intent extras: the version, the changelog, the download URL,
 * the file size and a type. Type 1 shows the install layout and any other type shows the download
 * layout. The background-download button checks the network, starts an ApkDownloadTask that
 * reports to DownloadProgressHandler, posts a notification and closes the screen. Install opens an
 * APK under AppDirs.apksDir with the package-archive MIME type. downloadState moves from 0 to 1
 * when a download starts and to 2 once it is handed to the notification. The static isDownloading
 * flag is shared by the whole process.
 */
package com.dorrerel.superphone.more.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.util.ApkDownloadTask;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;

import java.io.File;

/**
 * description：版本更新升级
 */
public class UpdateDialogActivity extends BaseActivity {


	private TextView dialogTitle;
	private TextView versionText;
	private TextView updateTitleText;
	private TextView updateLogText;	//更新日志内容
	private TextView dismissButton;	//稍后提示 
	private View backDownloadButton;	//后台下载
	private LinearLayout downloadLayout;	//下载layout
	private LinearLayout installLayout;	//安装layout
	private LinearLayout installButton;	// 安装按钮

	private String version; // 版本号
	private String updateLog; // 更新日志
	private String downloadUrl; // 下载地址
	private long fileSize = 0; // 文件大小


	/**
	 * Static, so it outlives this activity. Only startDownload writes it, setting it to true.
	 */
	public static boolean isDownloading = false; // 表示是否正在下载
	private int updateType = 0;	//升级按钮类型 1：安装; 其他: 开始更新
	int notificationId = 0; // 通知id

	int downloadState = 0; // 下载更新 0:开始下载;1正在下载;2:下载在通知栏显示
	
	ServerConfigUpdater serverInfoLoader = new ServerConfigUpdater();
	NotificationManager notificationManager;
	Notification notification = null;

	TextView progressText;

	/**
	 * Given this activity, so progress messages can reach its views.
	 */
	private Handler downloadHandler = new DownloadProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableTranslucentStatus();
		
		// 获得文件大小
		this.fileSize = getIntent().getLongExtra("filesize", 0);
		this.version = getIntent().getStringExtra("version");
		this.updateLog = getIntent().getStringExtra("updateLog");
		this.downloadUrl = getIntent().getStringExtra("downloadUrl");
		updateType = getIntent().getIntExtra("type", 0);
		// Extras are read before the layout is set because initTitleBar shows version right away.
		setContentView(R.layout.more_update_dialog);
		initTitleBar();
		// Must follow initTitleBar, which binds updateLogText.
		isOtherAppOnTop();
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	private void initTitleBar() {
		
		dialogTitle =  (TextView)findViewById(R.id.tv_dialog_title);
		versionText=  (TextView)findViewById(R.id.tv_dialog_title_version);
		updateTitleText =  (TextView)findViewById(R.id.tv_update_title);
		dialogTitle.setText("微话有更新了");
		versionText.setText("" + version);
		// Shows the installed version name followed directly by the new version string.
		updateTitleText.setText("您当前的版本为V" + AppUtils.getAppVersionName()
				+ "" + version + "版本将拥有以下更新内容：");
		
		updateLogText = (TextView) findViewById(R.id.tv_update_log);
		// 解决滚动不了的问题
		updateLogText.setMovementMethod(ScrollingMovementMethod.getInstance());
		progressText = (TextView) findViewById(R.id.tv_progress_text);
		dismissButton = (TextView) findViewById(R.id.btn_dissmiss);
		dismissButton.setOnClickListener(new DismissClickListener(this));
		backDownloadButton = findViewById(R.id.btn_back_download);
		downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		installLayout = (LinearLayout) findViewById(R.id.install_layout);
		installButton = (LinearLayout) findViewById(R.id.install_btn);
		
		// 显示安装 按钮
		showInstallState(updateType);
	}

	private void isOtherAppOnTop() {
		// 更新日志
		if (StringUtils.isEmpty(this.updateLog)) {
			updateLogText.setText("");
		} else {
			updateLogText.setText(this.updateLog);
		}
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back_download: 
			// Without a network, only a toast is shown and the screen stays open.
			if(NetworkUtil.isNetworkReady(true)) {
				notification = null;
				// 开始下载
				this.startDownload();
				// 显示通知栏，后台开始下载
				NotificationUtils
						.showDownloadNotification(
								1000,
								"", notificationId);
				// Set to 2 and the screen finishes even when startDownload took the no-storage
				// branch and started nothing.
				downloadState = 2;
				finish();
			}else {
				showToast("");
			}
			
			break;

		case R.id.install_btn: // 安装
			initContentView();
			finish();
			break;
		case R.id.btn_dissmiss: //稍后提示
			finish();
			break;
			
		case R.id.btn_dissmiss1: //稍后提示
			finish();
			break;
			
		default:
			break;
		}
	}
	


	/**
	 * 方法描述：开始下载apk
	 * 
	 */
	private void startDownload() {
		// 判断SD卡是否存在
		if (isSdCardMounted()) {
			// 判断状态，避免重复开始下载
			if (downloadState == 0) {
				// The state-0 guard means a second call while a download runs starts no new task.
				new ApkDownloadTask(downloadUrl, downloadHandler)
						.startDownload();
				backDownloadButton.setVisibility(View.VISIBLE);
				downloadState = 1;
				UpdateDialogActivity.isDownloading = true;
			}
		} else {
			final ProgressDialogHelper loadingDialog = getLoadingDialog(false);
			loadingDialog.setMessage("");
			loadingDialog.setIcon(CustomzieHelp.DialogsIco.Warning);
			loadingDialog.show(1);

		}
	}


	/**
	 * Only MEDIA_MOUNTED counts, so read-only or missing external storage goes to the warning
	 * dialog.
	 */
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	public void showMessageDialog(final String body) {
		final CustomizeDialog customizeDialog = new CustomizeDialog(this);
		customizeDialog.setIcon(CustomzieHelp.DialogsIco.Logo);
		customizeDialog.setTitle(R.string.diao_title_string);
		customizeDialog.setMessage(body);
		customizeDialog.configure(CustomzieHelp.DialogType.ok,null);
		customizeDialog.hideCenterLine();
		customizeDialog.show();

	}

	@Override
	protected void onResume() {

		super.onResume();


	}
	
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back during an active download moves it to the notification and finishes. It returns
			// false without calling super, so the default back handling does not run. In any other
			// state the event goes to super.
			if(downloadState == 1) {
				notification = NotificationUtils
						.showDownloadNotification(
								1000,
								"", notificationId);
				downloadState = 2;

				finish();
				ret = false;
			}else {
				ret = super.dispatchKeyEvent(event);
			}
		}else {
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


	/**
	 * The parameter shadows the field. Callers pass the type to show, and 1 selects the install
	 * layout.
	 */
	public void showInstallState(int updateType) {
		if (updateType == 1) { // 显示安装
			downloadLayout.setVisibility(View.GONE);
			installLayout.setVisibility(View.VISIBLE);

		} else {
			downloadLayout.setVisibility(View.VISIBLE);
			installLayout.setVisibility(View.GONE);
		}
	}


	public void initContentView() {
		String path = "";
		// The folder name comes from the installed app's version name, not from version. For
		// example, an installed version "2.0" gives apksDir + "2.0/Superphone.apk".
		path = AppDirs.apksDir + AppUtils.getAppVersionName() + "/Superphone.apk";

		final File file = new File(path);
		IntentLauncher.openViewData(UpdateDialogActivity.this,
				Uri.fromFile(file), "application/vnd.android.package-archive");
		
	}

}
