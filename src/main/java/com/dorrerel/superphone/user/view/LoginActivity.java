/*
 * Collects a phone number, country code and password, validates them locally, then runs LoginTask,
 * whose result goes to LoginResultCallback. The country comes from defaults, from intent extras,
 * or from the CounryPosition picker through result code 10. The code exists only as the text of
 * countryCodeTextView, and every use strips "+" from it. initContentView enables the login button
 * only while all inputs are non-empty.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.CountryCodeUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.LoginTask;

import java.util.Map;

/**
 * 用户登录页面
 */
public class LoginActivity extends BaseActivity {
	
	PrefsStore fileHelper;
	Button loginButton;//登录
	ImageView clearNumberImageView, clearPasswordImageView; 
	private EditText numberEditText;
	EditText passwordEditText; 
	TextView countryCodeTextView; //国家代码信息
	private TextView titleView, countryTextView;
	WaitDialog loadingDialog12;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		fileHelper = new PrefsStore(this);
		setContentView(R.layout.activity_login);	
		
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.user_login_text);
		
		countryTextView = (TextView) findViewById(R.id.countryTextView);
		countryCodeTextView = (TextView) findViewById(R.id.countryCodeTextView); 
		// Starts with the default country so the code field has a value before the picker is ever
		// used.
		setCountry(getString(R.string.default_country), getString(R.string.default_country_code));

		loginButton = (Button) findViewById(R.id.loginButton);
		clearNumberImageView = (ImageView) findViewById(R.id.clearNumberImageView);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		clearPasswordImageView = (ImageView) findViewById(R.id.clearPasswordImageView);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		numberEditText.addTextChangedListener(new LoginAccountWatcher(this));
		passwordEditText.addTextChangedListener(new LoginPasswordWatcher(this));
		passwordEditText.setOnEditorActionListener(new LoginEditorActionListener(this));

		// Applied after every view is bound, since it fills the fields and may click the login
		// button.
		applyIntentData(getIntent());
	}

	private void applyIntentData(Intent intent) {
		if (intent != null) {
			numberEditText.setText(intent.getStringExtra("number"));
			// Puts the cursor after the prefilled number.
			numberEditText.setSelection(numberEditText.length());
			passwordEditText.setText(intent.getStringExtra("password"));
			String countryCode = intent.getStringExtra("country_code");
			if (countryCode != null) {
				String countryName = CountryCodeUtils.getCountryName(this, countryCode);
				if (countryName != null) {
					setCountry(countryName, countryCode);
				}
			}
			// auto_login only takes effect if the login button is already enabled at this moment;
			// otherwise it is skipped without notice.
			if (intent.getBooleanExtra("auto_login", false) && loginButton.isEnabled()) {
				loginButton.performClick();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Refills the open screen from the new extras; setIntent is not called, so getIntent still
		// returns the first intent.
		applyIntentData(intent);
	}
	
	private void setCountry(String countryName, String countryCode) {
		countryTextView.setText(countryName);
		// A null code becomes empty text, which initContentView and initTitleBar then treat as no
		// country code.
		countryCodeTextView.setText(getString(R.string.format_country_code_text, countryCode == null ? "" : countryCode));
	}
	
	final void initContentView(){
		// Enabled only when the country name, the code without "+", the number and the password
		// are all non-empty.
		loginButton.setEnabled(!"".equals(countryTextView.getText()) 
				&& !"".equals(countryCodeTextView.getText().toString().replace("+", "")) 
				&& numberEditText.getText().length() > 0
				&& passwordEditText.getText().length() > 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 from CounryPosition is handled, whatever the request code, and data
		// is read without a null check.
		if (resultCode == 10) {
			String name = data.getStringExtra("name");
			String code = data.getStringExtra("num");
			setCountry(name, code);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clearPasswordImageView:
			passwordEditText.getText().clear();
			break;
		case R.id.select_country_bar:
		case R.id.countryCodeTextView:
			// Request code 1000 opens the picker; its reply arrives in onActivityResult.
			IntentLauncher.openCountryPicker(this, 1000);
			break;
		case R.id.clearNumberImageView:
			numberEditText.getText().clear();
			break;
		case R.id.loginButton:
			// Validates the inputs and, if they pass, starts the login request.
			isOtherAppOnTop();
			break;
		case R.id.registerTextView:
			// Passes the typed number and the code without "+" so the next screen can prefill
			// them.
			IntentLauncher.openRegister(this, numberEditText.getText().toString(), countryCodeTextView.getText().toString().replace("+", ""));
			break;
		case R.id.forgetPasswordTextView:
			IntentLauncher.openSetNewPassword(this, numberEditText.getText().toString(), countryCodeTextView.getText().toString().replace("+", ""));
			break;
		default:	
			break;
		}
	}
	
	/**
	 * 效验输入项
	 */
	private boolean initTitleBar(){
		// Stops at the first failure and shows one toast for it, checking in order: network,
		// non-empty code, number of at least 4 characters (at least 11 for code 86), password of
		// at least 6; code 86 with a 10-digit number fails at the number check.
		boolean validate = true;
		// 网络
		if (!NetworkUtil.isNetworkAvailable()) {
			showLongCenterToastRes(R.string.network_ungeilivale);
			validate = false;
		} else {
			String countryCode = countryCodeTextView.getText().toString().replace("+", "");
			if ("".equals(countryCode)) {
				showLongCenterToastRes(R.string.country_code_error_tip);
				validate = false;
			} else {
				String inputContact = numberEditText.getText().toString();
				if (inputContact.length() < 4 || ("86".equals(countryCode) && inputContact.length() < 11)) {
					showLongCenterToastRes(R.string.reg_phoneNumber_errotTip);
					validate = false;
				}else if (passwordEditText.getText().toString().length() < 6){
					showLongCenterToastRes(R.string.reg_error_passtext);
					validate = false;
				}
			}
		}
		return validate;
	}
	/**
	 * 执行登录
	 */
	private void isOtherAppOnTop() {
		if (initTitleBar()) {
			LoginTask login = new LoginTask();
			login.setCallback(loginCallback);
			// Task arguments are number, country code without "+", and password, in that order.
			login.executeTask(new String[]{numberEditText.getText().toString(), countryCodeTextView.getText().toString().replace("+", ""), passwordEditText.getText().toString()});
		}
	}

	/**
	 * Offers a choice between going back to login and registering now for the typed number;
	 * LoginDialogCallback handles the buttons.
	 */
	final void showUnregisterDialog() {
		String inputContact = numberEditText.getText().toString();
		CustomizeDialog customizeDialog = new CustomizeDialog(this);
		customizeDialog.setTitle(R.string.unregister_tip_title);
		customizeDialog.setMessage(getString(R.string.format_unregister_tip_msg, inputContact));
		customizeDialog.setFlagVisible(false);
		customizeDialog.setButtonTextRes(R.string.go_back_login, R.string.register_now ,0);
		customizeDialog.configure(CustomzieHelp.DialogType.ok_cancel, new LoginDialogCallback(this, inputContact));
		customizeDialog.show();
	}

	/**
	 * As a field initializer this runs when the activity object is constructed, before onCreate.
	 */
	private AsyncTaskBase<Void, Map<String, Object>> loginCallback = new LoginResultCallback(this);
}
