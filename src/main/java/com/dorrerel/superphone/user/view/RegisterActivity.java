/*
 * Takes a phone number and a country, validates them locally, then runs QueryDeviceTask with a
 * type flag, and its outcome goes to RegisterVerifyCodeTask. Country selection works as on the
 * login screen: defaults, intent extras, or the CounryPosition picker returning result code 10. A
 * clickable span on the protocol text opens the user agreement. Opening the screen and pressing
 * register each log an analytics event.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.CountryCodeUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.QueryDeviceTask;

import java.util.Map;

/**用户注册页面
 */
public class RegisterActivity extends BaseActivity {

	private TextView titleView, protocolTextView;
	private Button leftButton;
	ImageView clearNumberImageView; 
	EditText numberEditText; 
	TextView countryCodeTextView;
	WaitDialog loadingDialog13;
	Button registerButton;//注册
	
	private TextView countryTextView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_register);
		
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.register);
		
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		// The back button is relabelled as the previous step and simply finishes the screen.
		leftButton.setText(R.string.last_step);
		
		countryTextView = (TextView) findViewById(R.id.countryTextView);
		countryCodeTextView = (TextView) findViewById(R.id.countryCodeTextView); 
		setCountry(getString(R.string.default_country), getString(R.string.default_country_code));

		registerButton = (Button) findViewById(R.id.registerButton);
		clearNumberImageView = (ImageView) findViewById(R.id.clearNumberImageView);
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		numberEditText.addTextChangedListener(new RegisterWatcher(this));
		numberEditText.setOnEditorActionListener(new RegisterEditorActionListener(this));
		protocolTextView = (TextView) findViewById(R.id.protocolTextView);
		
		SpannableStringBuilder spb = new SpannableStringBuilder(getString(R.string.protocol_text));
		// The span covers protocol_text from character 18 to the end, so that text must be longer
		// than 18 characters, and changing the text means checking this offset.
		spb.setSpan(protocolSpan, 18, spb.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTextView.setText(spb);
		applyIntentData(getIntent());
		// Logs entry to the registration screen as an analytics event.
		AppUtils.logUmengEvent(0, "进入注册界面");
	}
	
	private void applyIntentData(Intent intent) {
		if (intent != null) {
			// Only the number and the country are prefilled; unlike the login screen there is no
			// password and no auto-submit.
			numberEditText.setText(intent.getStringExtra("number"));
			String countryCode = intent.getStringExtra("country_code");
			if (countryCode != null) {
				String countryName = CountryCodeUtils.getCountryName(this, countryCode);
				if (countryName != null) {
					setCountry(countryName, countryCode);
				}
			}
		}
	}

	private void setCountry(String countryName, String countryCode) {
		countryTextView.setText(countryName);
		// A null code becomes empty text, which initContentView and initTitleBar treat as no
		// country code.
		countryCodeTextView.setText(getString(R.string.format_country_code_text, countryCode == null ? "" : countryCode));
	}
	
	/**
	 *根据输入更新注册按钮状态
	 */
	final void initContentView(){
		// Needs a country name, a code without "+" and a number, but no password.
		registerButton.setEnabled(!"".equals(
				countryTextView.getText()) 
				&& !"".equals(countryCodeTextView.getText().toString().replace("+", ""))
				&& numberEditText.getText().length() > 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 from CounryPosition is handled; data is read without a null check.
		if (resultCode == 10) {
			String name = data.getStringExtra("name");
			String code = data.getStringExtra("num");
			setCountry(name, code);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_country_bar:
		case R.id.countryCodeTextView:
			// Request code 1000 opens the picker; its reply arrives in onActivityResult.
			IntentLauncher.openCountryPicker(this, 1000);
			break;
		case R.id.clearNumberImageView:
			numberEditText.getText().clear();
			break;
		case R.id.registerButton:
			isOtherAppOnTop();
			// The event is logged on every press, even when validation fails and no task starts.
			MobclickAgent.onEvent(this, "Register_mianfeizhuce");
			break;
		case R.id.protocolTextView:
			IntentLauncher.openUserAgreement(this);
			break;
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 效验输入项
	 */
	private boolean initTitleBar(){
		// Stops at the first failure with one toast: network, non-empty code, number of at least 4
		// characters, then for code 86 exactly 11; code 86 with 12 digits passes the first length
		// check but fails the second with a different message.
		boolean validate = true;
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
				if (inputContact.length() < 4) {
					showLongCenterToastRes(R.string.reg_phoneNumber_errotTip);
					validate = false;
				} else if (countryCode.equals("86") && inputContact.length() != 11) {
					showLongCenterToastRes(R.string.contact_select_list_input_error);
					validate = false;
				}
			}
		}
		return validate;
	}
	
	/**
	 * 执行操作
	 */
	private void isOtherAppOnTop() {
		if (initTitleBar()) {
			String countryCode = countryCodeTextView.getText().toString().replace("+", "");
			// Type "0" for code 86 and "1" for any other code; passed as the third task argument
			// after the number and the code.
			String type = "86".equals(countryCode) ? "0" : "1";
			
			QueryDeviceTask queryDeviceTask = new QueryDeviceTask();
			queryDeviceTask.setCallback(registerCallback);
			queryDeviceTask.executeTask(new String[]{numberEditText.getText().toString(), countryCode, type});
		}
	}
	
	/**已经注册过的手机号码
	 */
	final void showRegisteredDialog() {
		String inputContact = numberEditText.getText().toString();
		CustomizeDialog customizeDialog = new CustomizeDialog(this);
		customizeDialog.setTitle(R.string.registered_tip_title);
		customizeDialog.setMessage(getString(R.string.format_registered_tip_msg, inputContact));
		customizeDialog.setFlagVisible(false);
		customizeDialog.setButtonTextRes(R.string.go_on_register, R.string.login_now, 0);
		customizeDialog.configure(CustomzieHelp.DialogType.ok_cancel, new RegisterDialogCallback(this, inputContact));
		customizeDialog.show();
	}
	
	/**
	 * Field initializers run when the activity object is constructed, so the span and the callback
	 * refer to this activity before onCreate.
	 */
	private ClickableSpan protocolSpan = new RegisterProtocolSpan(this);
	private AsyncTaskBase<Void, Map<String, Object>> registerCallback = new RegisterVerifyCodeTask(this);
}
