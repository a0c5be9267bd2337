package com.dorrerel.superphone.more.view;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenex.entity.ServerGkInfo;
import com.milenex.net.ServerConfigUpdater;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.ProgressDialog;
import com.dorrerel.superphone.common.widget.UpgradeController;

// 关于页面
public class AboutActivity extends BaseActivity {

	private RelativeLayout checkUpdateButton;// 检查更新

	private RelativeLayout userHelpButton;// 使用帮助

	private RelativeLayout moreBackground;

	private ImageView checkUpdateNewIcon;

	private TextView titleTextView;// 标题

	private TextView versionCodeView;// 版本

	private Button leftButton;

	/**
	 * onClick starts a check only while this is null, so further taps do nothing until something
	 * sets it back to null. It is package-visible rather than private.
	 */
	ProgressDialog updateDialog = null;

	private ProgressDialog updateDialogCache = null;

	private RelativeLayout titleBarLayout;

	private UpgradeController checkUpdateTask;

	@SuppressLint("HandlerLeak")
	Handler handler = new AboutHandler(this);

	private DialogCallback dialogCallback = new AboutDialogCallback(this);

	TextView copyrightUrlView;

	private TextView copyrightView;

	ServerConfigUpdater serverInfoHelper = new ServerConfigUpdater();

	String qqGroupText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);

		initTitleBar();

		// The flag is read once here, so the marker changes afterwards only when onClick hides it
		// at the start of a check.
		PrefsStore mCache = new PrefsStore(this);
		if (mCache.getBoolean("update_version_new")) {
			checkUpdateNewIcon.setVisibility(View.VISIBLE);
		} else {
			checkUpdateNewIcon.setVisibility(View.INVISIBLE);
		}

	}

	public void initContentView() {
		ServerGkInfo serverConfig = serverInfoHelper.loadCachedGkInfo();
		if (serverConfig != null) {
			copyrightView.setText("官方QQ群："+serverConfig.getQqgroup());
		}

	}

	/**
	 * 初始化控件
	 */
	private void initTitleBar() {
		checkUpdateButton = (RelativeLayout) findViewById(R.id.btn_check_update);
		userHelpButton = (RelativeLayout) findViewById(R.id.btn_user_help);

		moreBackground = (RelativeLayout) findViewById(R.id.public_more_bg);
		checkUpdateNewIcon = (ImageView) findViewById(R.id.img_check_update_newico);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getStringOrEmpty(R.string.settingtop_help_aboutus));

		versionCodeView = (TextView) findViewById(R.id.tv_version_code);
		versionCodeView.setText("V" + AppUtils.getAppVersionName());

		copyrightUrlView = (TextView) findViewById(R.id.textView_copyright_url);
		copyrightView = (TextView) findViewById(R.id.textView_copyrighttwo);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		// setFlags replaces all paint flags, so anti-aliasing is passed in again alongside the
		// underline.
		copyrightUrlView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		copyrightUrlView.getPaint().setAntiAlias(true);// 抗锯齿
		copyrightUrlView.setOnClickListener(new AboutWebLinkListener(this));
	
		initContentView();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.leftButton) {
			finish();

		} else if (v.getId() == R.id.btn_check_update) {// 检查更新

			// Checking the network first keeps the dialog and the update task from starting
			// offline.
			if (!NetworkUtil.isNetworkAvailable()) {
				AppUtils.showNetworkUnavailableDialog(this);
				return;
			}

			// Read as a static field of UpdateDialogActivity, so it reflects state shared beyond
			// this activity instance.
			if (UpdateDialogActivity.isDownloading) {
				showToast("已经在下载更新");
			} else {
				if (updateDialog == null) {
					updateDialog = new ProgressDialog(this);
					updateDialog.setCancelable(true);
					updateDialog.setTitle("正在检查版本信息…");
					updateDialog.show();
					// The dialog is shown before UpgradeController receives it, and the
					// new-version marker is hidden as soon as a check begins.
					updateDialog.setOnDismissListener(new AboutDismissListener(this));
					checkUpdateTask = new UpgradeController(this, updateDialog);
					checkUpdateTask.show();
					checkUpdateNewIcon.setVisibility(View.INVISIBLE);
				}

			}

		} else if (v.getId() == R.id.btn_user_help) {// 使用帮助
			IntentLauncher.openUserHelpWithTitle(this, "用户帮助",
					ServerApi.getHelpUrl(), false);
			MobclickAgent.onEvent(this, "HelpCenterClick_Feedback");
		}
	}

	// 显示diaLog
	public void showDialog(String content) {

		CustomizeDialog diao = new CustomizeDialog(this);

		diao.setIcon(DialogsIco.Logo);
		diao.setTitle(R.string.diao_title_string);
		diao.setMessage(content);
		diao.hideCenterLine();
		diao.configure(DialogType.ok, null);

		diao.show();
		return;
	}

	/**
	 * 判断外部存储是否已挂载
	 * 
	 * @return
	 */
	final boolean isOtherAppOnTop() {
		// Returns true only when the external storage state equals MEDIA_MOUNTED; any other state,
		// including a read-only mount, returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;

	}

	final ProgressDialog getUpdateDialog() {
		// Creates the dialog on the first call and returns the same instance afterwards. It is
		// separate from updateDialog, which onClick uses.
		if (updateDialogCache == null) {
			updateDialogCache = new ProgressDialog(this);
		}
		return updateDialogCache;
	}
}
