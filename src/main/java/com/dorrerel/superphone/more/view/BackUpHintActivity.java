/*
 * Screen shown before a contact backup. A row toggles the auto-backup checkbox, and cancel returns
 * RESULT_CANCELED. The start button checks for native contacts, a network and a nonzero contact
 * count, then starts ContactsUpDownLoadService with action 0 and returns RESULT_OK with the stored
 * backup date. onData handles results with method ID 1: it shows success or failure and, on
 * success, records a per-user backed-up flag and the date. The date returned by onClick is
 * whatever onData last stored, so it is null unless a successful result arrived first.
 */
package com.dorrerel.superphone.more.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;
import com.dorrerel.superphone.more.service.ContactsUpDownLoadService;

import java.util.Map;

/**
 * 备份提示界面.
 */
@SuppressLint("NewApi")
public class BackUpHintActivity extends BaseActivity implements MapCallback {
	
	/** 备份提示界面的自动备份复选框. */
	private CheckBox autoBackupCheckBox;

	/** PrefsStore. */
	private PrefsStore preferences;

	/** 加载对话框5. */
	private WaitDialog loadingDialog5;

	/** 备份时的日期. */
	private String backupDate;

	/**
	 * Native contact count passed by the launching intent under "native_contacts_i"; 0 when the
	 * extra is absent, which blocks starting a backup.
	 */
	private int nativeContactsCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableTranslucentStatus();
		setContentView(R.layout.activity_backup_hint);
		nativeContactsCount = getIntent().getIntExtra("native_contacts_i", 0);
		initContentView();
	}

	/**
	 * 初始化content. 加载备份提示界面自动备份复选框
	 */
	private void initContentView() {
		autoBackupCheckBox = (CheckBox) findViewById(R.id.ck_auto_backup);
		preferences = new PrefsStore(getApplicationContext());
		// The box starts checked on every creation, so auto backup stays on unless the user
		// unticks it.
		autoBackupCheckBox.setChecked(true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.rl_auto_backup) {
			if (autoBackupCheckBox.isChecked()) {
				autoBackupCheckBox.setChecked(false);
			}else{
				autoBackupCheckBox.setChecked(true);
			}
		}else if (view.getId()==R.id.btn_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}else if(view.getId()==R.id.btn_begin_backup){
			// Checked first, so with no native contacts the user sees this message even when the
			// network is down.
			if (nativeContactsCount == 0) {
				ProgressDialogHelper.show(this,
						getStringOrEmpty(R.string.native_contacts_none),
						Toast.LENGTH_SHORT);
				return;
			}
			if (!NetworkUtil.isNetworkAvailable()) {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			// A second guard on the contact count the app holds; zero stops the backup with the
			// same message as the native check.
			if (AppState.getContactCount() == 0) {
				ProgressDialogHelper.show(this,
						getStringOrEmpty(R.string.native_contacts_none),
						Toast.LENGTH_SHORT);
				return;
			} else {
				if (autoBackupCheckBox.isChecked()) {
					// The key joins the prefix with the stored username, e.g. user "alice" gives
					// "auto_backup_flagalice", so each account keeps its own setting.
					preferences.putBoolean2("auto_backup_flag"
							+ preferences.getString("username"), true);
				}else{
					MobclickAgent.onEvent(BackUpHintActivity.this, "MoreSettingBackupUnAutomaticBackup");
				}
				// Action 0 is the extra this screen passes to the service to start the backup.
				startService(new Intent(this,
						ContactsUpDownLoadService.class).putExtra("action", 0));
			}
			// Reached only after the service was started; every failed check returns earlier.
			Intent intent = new Intent();
			intent.putExtra("date", backupDate);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	@Override
	public void onData(int methodID, Map<String, Object> kvs) {
		if (methodID == 1) {
			if (loadingDialog5 != null) {
				loadingDialog5.dismiss();
				loadingDialog5 = null;
			}
			ContactTypeEntry backupContactReslut = (ContactTypeEntry) kvs
					.get("backupContactReslut");

			// A result counts as success only when present with typeId 0; a missing entry falls to
			// the failure toast.
			if (backupContactReslut != null
					&& backupContactReslut.typeId == 0) {
				Toast.makeText(this, "备份成功", Toast.LENGTH_SHORT).show();
				preferences.putBoolean2("backuped_contacts_flag"
						+ preferences.getString("username"), true);
				// typeValue is kept as the backup date later returned to the caller.
				backupDate = backupContactReslut.typeValue;
			} else {
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}


}
