/*
 * Turns contact uploading on and off, using the "upload_contacts_flag" preference (default true)
 * as the only state. initContentView draws the icon, status text and button label from the flag.
 * Each button click goes through a 5-second click window before isOtherAppOnTop flips the flag and
 * redraws. Turning it on also shows a loading dialog and starts ContactUploadTask. onData, from
 * MapCallback, dismisses that dialog.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.contacts.sync.ContactUploadTask;

import java.util.Map;

/**
 * 类描述：上传同步通讯录
 */
public class UploadContactsActivity extends BaseActivity implements MapCallback {

	private RelativeLayout navBar;
	private Button leftButton; // 左
	private TextView titleText; // 标题
	private TextView uploadStatusText; // 上传数据
	private ImageView uploadStatusImage; // 上传图标
	private Button seeContactButton; // 查看通讯录

	/**
	 * Built on the application context, so the flag is written to the same store for the whole
	 * app.
	 */
	private PrefsStore preferences; // 首选项

	private ProgressDialogHelper loadingDialog9;
	private long firstClickTime;
	private long secondClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_upload_contacts_setting);
		initContentView();
	}

	private void initContentView() {
		preferences = new PrefsStore(this.getApplicationContext());

		titleText = (TextView) findViewById(R.id.titleTextView);
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		leftButton = (Button) findViewById(R.id.leftButton);
		uploadStatusText = (TextView) findViewById(R.id.phone_mate_upload_text);
		titleText.setText(getStringOrEmpty(R.string.settingtop_set_friends));

		uploadStatusImage = (ImageView) findViewById(R.id.phone_mate_upload_image);
		seeContactButton = (Button) findViewById(R.id.phone_mate_upload_see_contact);
		// Absent the key, the upload counts as on and the button offers to stop it.
		if (preferences.getBooleanOrDefault("upload_contacts_flag",
				true)) {
			uploadStatusImage
					.setImageResource(R.drawable.view_more_set_mtch_friend_yes);
			seeContactButton
					.setText(R.string.setting_phone_match_on_stop);
			uploadStatusText.setText(getResources().getString(
					R.string.setting_phone_match_contact_yes));
		} else {
			uploadStatusImage
					.setImageResource(R.drawable.view_more_set_mtch_friend_no);
			seeContactButton
					.setText(R.string.setting_phone_match_ok_start);
			uploadStatusText.setText(getResources().getString(
					R.string.setting_phone_match_contact_no));
		}
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.leftButton:
				finish();
				break;

			case R.id.phone_mate_upload_see_contact:
				this.initTitleBar();
				break;

			default:
				break;
			}

		}
	}
	
	/** 5秒内重复点击时不再切换，只显示提示 */
	private void initTitleBar() {
		// A zero firstClickTime means no window is open. For example, a click at t toggles, a
		// click at t+3000 is refused, and a click at t+6000 resets both times to 0 and toggles.
		// The next click then opens a new window from scratch.
		if (this.firstClickTime == 0) {
			firstClickTime = System.currentTimeMillis();
			isOtherAppOnTop();
		} else {
			secondClickTime = System.currentTimeMillis();
			// The window is measured from the first click, not the latest, so refused clicks do
			// not extend it.
			if ((secondClickTime - firstClickTime) > 5000) {
				firstClickTime = 0;
				secondClickTime = 0;
				isOtherAppOnTop();
			} else {
				// The refusal notice replaces an existing dialog. If no dialog was ever created, a
				// refused click shows nothing.
				if (loadingDialog9 != null) {
					loadingDialog9.dismiss();
					loadingDialog9 = new ProgressDialogHelper(getBaseContext(), false, true);
					loadingDialog9.setMessage(getStringOrEmpty(R.string.public_handler_message));
					loadingDialog9.setIcon(CustomzieHelp.DialogsIco.Error);
					loadingDialog9.show(1);
				}
			}
		}
	}

	/**
	 * 方法描述：上传同步按钮，同步和停止
	 * 
	 */
	private void isOtherAppOnTop() {

		// Turning it off only updates the flag and the UI. The upload does not start in this
		// branch.
		if (preferences.getBooleanOrDefault("upload_contacts_flag", true)) {
			preferences.putBoolean2("upload_contacts_flag", false);
			seeContactButton
					.setText(R.string.setting_phone_match_ok_start);
			uploadStatusImage
					.setImageResource(R.drawable.view_more_set_mtch_friend_no);
			uploadStatusText.setText(getResources().getString(
					R.string.setting_phone_match_contact_no));
		} else {
			preferences.putBoolean2("upload_contacts_flag", true);
			seeContactButton
					.setText(R.string.setting_phone_match_on_stop);
			uploadStatusImage
					.setImageResource(R.drawable.view_more_set_mtch_friend_yes);
			uploadStatusText.setText(getResources().getString(
					R.string.setting_phone_match_contact_yes));
			// Any earlier dialog is dismissed before it is replaced, so only one stays on screen.
			if (loadingDialog9 != null) {
				loadingDialog9.dismiss();
			}
			loadingDialog9 = new ProgressDialogHelper(getBaseContext(), false, true);
			loadingDialog9.setMessage("");
			loadingDialog9.setIcon(CustomzieHelp.DialogsIco.BigLoadIng);
			loadingDialog9.setCancelable(true);
			loadingDialog9.show(2);

			// A failure to start the task is only printed, and the loading dialog stays on screen.
			try {
				new ContactUploadTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores what and kvs, and only dismisses whatever loading dialog is current.
	 */
	@Override
	public void onData(int what, Map<String, Object> kvs) {
		// 更新完成的提示
		if (loadingDialog9 != null) {
			loadingDialog9.dismiss();
		}
	}
}
