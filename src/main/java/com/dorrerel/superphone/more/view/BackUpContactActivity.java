/*
 * Contact backup screen: it shows the local contact count, the cloud backup count and the last
 * backup time, and lets the user back up, restore from the cloud or clear the cloud copy. Stored
 * values live in PrefsStore under keys suffixed with the current "username", e.g.
 * "backuped_cloud_number" + "u1". The activity binds to ContactsUpDownLoadService with flags 0 and
 * installs a TaskCallback as its listener when connected. Backup and restore start the service
 * with action 0 or 1, then bind again so that connection succeeds. Results arrive through onData,
 * where flag 1 carries cloud info, 2 a backup result, 3 a clear result and 4 a result that
 * refreshes the local count.
 */
package com.dorrerel.superphone.more.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.contacts.entity.ContactBackupCloudInfo;
import com.dorrerel.superphone.contacts.entity.ContactTypeEntry;
import com.dorrerel.superphone.contacts.sync.ContactBackupInfoTask;
import com.dorrerel.superphone.contacts.sync.ContactBackupTask;
import com.dorrerel.superphone.more.service.ContactsUpDownLoadService;
import com.dorrerel.superphone.more.service.ServiceBinder;

import java.util.Map;

public class BackUpContactActivity extends BaseActivity implements ServiceConnection, MapCallback {
    private RelativeLayout titleBar6;

    private RelativeLayout rootBox;

    private Button backButton;

    private TextView titleText;

    TextView nativeCountText;

    /**
     * Parsed from the local count text after isOtherAppOnTop has filled it, so it holds
     * AppState.getContactCount() at creation; passed to the backup hint screen.
     */
    private int nativeNumber = 0;

    /**
     * Parsed from the cloud count text before isOtherAppOnTop fills it, so it reflects the
     * layout's initial text rather than the stored count.
     */
    private int cloudNumber = 0;

    private TextView cloudCountText;

    private Button clearButton;

    private LinearLayout backupButton;

    private LinearLayout uploadButton;

    private LinearLayout backupStatusLayout;

    private LinearLayout uploadStatusLayout;

    private String cloudCountStr;

    private String nativeCountStr;

    WaitDialog progressDialog;

    TextView lastBackupText;

    /**
     * Built on the application context; every per-user key below appends
     * cache.getString("username").
     */
    PrefsStore cache;

    /**
     * Registered for "backup_ui_action" in initContentView and unregistered in onDestroy.
     */
    private BackupReceiver backupReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_contacts);
        cache = new PrefsStore(getApplicationContext());
        initTitleBar();
        initContentView();
        // Flags 0 omit BIND_AUTO_CREATE, so this binding connects only if the service is already
        // running; otherwise onServiceConnected waits until a later startService.
        bindService(new Intent(this, ContactsUpDownLoadService.class)
                .putExtra("bind_command", true),
                this, 0);
    }

    private void initContentView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("backup_ui_action");
        backupReceiver = new BackupReceiver(this);
        registerReceiver(backupReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(backupReceiver);
        unbindService(this);
    }

    /**
     * Besides the title bar, this looks up every view, derives both counts, sets the labels from
     * stored values and starts ContactBackupInfoTask with this activity.
     */
    private void initTitleBar() {
        lastBackupText = (TextView)findViewById(R.id.last_backup_text);
        titleBar6 = (RelativeLayout)findViewById(R.id.public_titlebar_layout);

        backButton = (Button)findViewById(R.id.leftButton);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView)findViewById(R.id.titleTextView);
        titleText.setText(R.string.layou_title);

        nativeCountText = (TextView)findViewById(R.id.native_contacts);
        cloudCountText = (TextView)findViewById(R.id.cloud_contacts);
        clearButton = (Button)findViewById(R.id.rightButton);

        backupButton = (LinearLayout)findViewById(R.id.backup_contacts);
        uploadButton = (LinearLayout)findViewById(R.id.upload_contacts);
        backupStatusLayout = (LinearLayout)findViewById(R.id.backup_contacts_outbox);
        uploadStatusLayout = (LinearLayout)findViewById(R.id.upload_contacts_outbox);
        rootBox = (RelativeLayout)findViewById(R.id.root_box);

        cloudCountStr = cloudCountText.getText().toString();

        // Blank or whitespace-only text is treated as "0" before conversion.
        if (StringUtils.isEmpty(cloudCountStr) || cloudCountStr.trim().length() == 0) {
            cloudCountStr = "0";
        }

        cloudNumber = StringUtils.toInt(cloudCountStr);

        if (cloudNumber == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setCompoundDrawablesWithIntrinsicBounds (0,
                    0,
                    R.drawable.secret_main_right_ico_bg,
                    0);
        }

        isOtherAppOnTop();

        nativeCountStr = nativeCountText.getText().toString();

        if (StringUtils.isEmpty(nativeCountStr) || nativeCountStr.trim().length() == 0) {
            nativeCountStr = "0";
        }

        nativeNumber = StringUtils.toInt(nativeCountStr);

        ContactBackupInfoTask contactBacupInfoTask = new ContactBackupInfoTask(this);
        contactBacupInfoTask.execute();
    }

    /**
     * Refreshes the local count, the stored cloud count (default 0) and the last backup label for
     * the current user. An empty stored date shows the not-yet-backed-up prompt; otherwise the
     * date follows the prefix. It hides the clear button each time.
     */
    final void isOtherAppOnTop() {
        String userId = cache.getString("username");
        nativeCountText.setText(AppState.getContactCount() + "");
        cloudCountText.setText(cache.getIntOrDefault("backuped_cloud_number"
                + userId, 0) + "");
        if (StringUtils.isEmpty(cache.getStringOrDefault("backuped_last_datetime"
                + userId, ""))) {
            lastBackupText.setText("暂未备份，备份后换、丢手机不再愁");
        } else {
            lastBackupText.setText("上次备份时间:"
                    + cache.getStringOrDefault("backuped_last_datetime"
                            + userId, ""));
        }
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder; a null service or binder result leaves no listener
        // installed.
        if (null != service) {
            ContactsUpDownLoadService bindService = ((ServiceBinder)service).getService();
            if (null != bindService) {
                bindService.setListener(new TaskCallback(this));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Creates the dialog once and reuses it; back cancels it (handled by CancelListener) but
     * touches outside do not. Does nothing once the activity is finishing.
     */
    final void showProgressDialog() {
        if (!isFinishing()) {
            if (null == progressDialog) {
                progressDialog = new WaitDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new CancelListener(this));
            }
            progressDialog.showMessage(getString(R.string.public_dataload_default_tip));
        }
    }

    void updateProgressMessage(String message) {
        // Messages arriving when no dialog is showing are dropped.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.updateText(message);
        }
    }

    final void dismissProgressDialog() {
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                // The listener is cleared first so this programmatic cancel does not reach
                // CancelListener; nulling the field makes the next show build a fresh dialog.
                progressDialog.setOnCancelListener(null);
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftButton) {
            finish();
        } else if (v.getId() == R.id.backup_contacts) {// 备份联系人
            MobclickAgent.onEvent(this, "MoreSettingBackupBackup1");
            // Users who have never backed up are sent to the hint screen instead of starting a
            // backup.
            if (!cache.getBooleanOrDefault("backuped_contacts_flag"
                    + cache.getString("username"), false)) {
                // 未备份过
                IntentLauncher.openBackUpHint(this, nativeNumber, 20);
            } else {
                if (NetworkUtil.isNetworkAvailable()) {
                    // A backup needs network access and at least one local contact.
                    if (AppState.getContactCount() == 0) {
                        ProgressDialogHelper
                                .show(this,
                                        getStringOrEmpty(R.string.native_contacts_none),
                                        Toast.LENGTH_SHORT);
                    } else {
                        showProgressDialog();
                        Intent intent = new Intent(this, ContactsUpDownLoadService.class);
                        startService(intent.putExtra("action", 0));
                        // Binding after startService lets the flags-0 binding connect, so the
                        // callback is attached for this run.
                        bindService(intent.putExtra("bind_command", true), this, 0);
                    }
                } else {
                    Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.upload_contacts) {// 恢复云端的联系人
            MobclickAgent.onEvent(this, "MoreSettingBackupDownload");
            if (NetworkUtil.isNetworkAvailable()) {
                // A restore is refused when the stored cloud count is 0, so it relies on flag 1
                // having stored the cloud info.
                if (cache.getIntOrDefault("backuped_cloud_number"
                        + cache.getString("username"), 0) == 0) {
                    ProgressDialogHelper.show(this,
                            getStringOrEmpty(R.string.cloud_contacts_none),
                            Toast.LENGTH_SHORT);
                } else {
                    showProgressDialog();
                    Intent intent = new Intent(this, ContactsUpDownLoadService.class);
                    startService(intent.putExtra("action", 1));
                    bindService(intent.putExtra("bind_command", true), this, 0);
                }
            } else {
                Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rightButton) {

            CustomizeDialog mDialogUtil = new CustomizeDialog(this);
            mDialogUtil.setTitle(R.string.diao_title_string);
            mDialogUtil.setMessage(getStringOrEmpty(R.string.delete_cloud_contacts));
            mDialogUtil.setCanceledOnTouchOutside(false);
            mDialogUtil.setCancelable(false);
            mDialogUtil
                    .configure(DialogType.ok_cancel, new ConfirmListener(this));
            mDialogUtil.show();
            MobclickAgent.onEvent(this, "MoreSettingBackupClear");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any OK result with a non-empty "date" extra updates the
        // label.
        if (resultCode == RESULT_OK) {
            String lastBackupDateTime = data.getStringExtra("date");
            if (!TextUtils.isEmpty(lastBackupDateTime)) {
                lastBackupText.setText("上次备份时间:" + lastBackupDateTime);
            }
        }
    }

    @Override
    public void onData(int flag, Map<String, Object> data) {
        // Stores the cloud info only when errno is 0 and the date is non-empty; any nonzero
        // autoupload enables auto backup. After refreshing the labels it broadcasts contact list
        // type 12.
        if (flag == 1) {
            ContactBackupCloudInfo contactBackupCloudInfo = (ContactBackupCloudInfo)data
                    .get("contactBackupCloudInfo");
            if (contactBackupCloudInfo.errno == 0
                    && !StringUtils.isEmpty(contactBackupCloudInfo.date)) {
                cache.putInt2("backuped_cloud_number"
                        + cache.getString("username"), contactBackupCloudInfo.num);
                cache.putString2("backuped_last_datetime"
                        + cache.getString("username"),
                        contactBackupCloudInfo.date);
                cache.putBoolean2("auto_backup_flag"
                        + cache.getString("username"),
                        contactBackupCloudInfo.autoupload != 0 ? true : false);
                cache.putBoolean2("backuped_contacts_flag"
                        + cache.getString("username"), true);

                isOtherAppOnTop();

                BroadcastSender.sendContactListType(12);

                if (cache.getBooleanOrDefault("auto_backup_flag"
                        + cache.getString("username"), false)
                        && cache.getBooleanOrDefault("backuped_contacts_flag"
                                + cache.getString("username"), false)) {
                    long backupedTime = DateUtil.parseDateTime(cache
                            .getStringOrDefault("backuped_last_datetime"
                                    + cache.getString("username"), ""));
                    // 距上次备份超过七天且连接 Wi-Fi 时自动备份
                    if ((System.currentTimeMillis() - backupedTime > 7 * 24 * 60 * 60 * 1000)
                            && NetworkUtil.isWifiConnected()) {
                        ContactBackupTask backupTask = new ContactBackupTask();
                        backupTask.execute();
                    }
                }
            }
        } else if (flag == 2) {// backup to cloud
            // The dialog is dismissed here without clearing its cancel listener; dismiss does not
            // fire that listener.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ContactTypeEntry contactTypeEntry = (ContactTypeEntry)data
                    .get("backupContactReslut");
            // A null entry or a nonzero typeId counts as failure; on success typeValue is shown as
            // the backup time, but the stored last date is not written here.
            if (contactTypeEntry == null || contactTypeEntry.typeId != 0) {
                Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "备份成功", Toast.LENGTH_SHORT).show();
                cache.putBoolean2("backuped_contacts_flag"
                        + cache.getString("username"), true);
                lastBackupText.setText("上次备份时间:" + contactTypeEntry.typeValue);
            }

        } else if (flag == 3) {// clear contacts
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Unboxing assumes the "suc" entry is present.
            boolean suc = (Boolean)data.get("suc");
            if (suc) {
                // Clearing resets the auto flag, the cloud count to 0 and the last date to empty,
                // so isOtherAppOnTop then shows the not-yet-backed-up prompt.
                cache.putBoolean2("auto_backup_flag"
                        + cache.getString("username"), false);
                cache.putInt2("backuped_cloud_number"
                        + cache.getString("username"), 0);
                cache.putString2("backuped_last_datetime"
                        + cache.getString("username"), "");
                isOtherAppOnTop();
                Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } else if (flag == 4) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            boolean suc = (Boolean)data.get("suc");
            if (suc) {
                // On success only the local count label is refreshed, from AppState.
                nativeCountText.setText(AppState.getContactCount() + "");
                Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
