/*
 * Collects a country, phone number and new password, checks them, and starts a background account
 * request that also picks how the verification code is sent. onCreate binds the views and fills in
 * a default country. It then applies any number and country passed in the launching intent, while
 * text watchers and the checkbox listener react to edits. A click on the next button runs the
 * checks in initTitleBar and, when they pass, isOtherAppOnTop starts a FetchAccountTask whose
 * result goes to the shared loadCallback. The country picker result replaces the country in
 * onActivityResult.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.CountryCodeUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.FetchAccountTask;

import java.util.Map;

public class SetNewPwdActivity extends BaseActivity {

    private Button leftButton;

    private TextView titleView;
    private TextView countryNameView;
    TextView countryCodeView;
    EditText numberEdit;
    ImageView clearNumberImage;
    EditText passwordEdit;
    ImageView clearPasswordImage;
    CheckBox visiblePasswordCheckBox;
    WaitDialog loadingDialog;
    Button nextButton;
    /**
     * One callback object per activity, reused by every FetchAccountTask started from the next
     * button.
     */
    private AsyncTaskBase<Void, Map<String, Object>> loadCallback = new SetNewPwdTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pwd);

        titleView = (TextView) findViewById(R.id.titleTextView);
        titleView.setText(R.string.set_new_pwd);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);

        countryNameView = (TextView) findViewById(R.id.countryTextView);
        countryCodeView = (TextView) findViewById(R.id.countryCodeTextView);
        // Defaults are set before applyIntent runs, so they remain whenever the intent carries no
        // usable country code.
        setCountry(this.getString(R.string.default_country), this.getString(R.string.default_country_code));
        nextButton = (Button) findViewById(R.id.nextStepButton);

        clearNumberImage = (ImageView) findViewById(R.id.clearNumberImageView);
        numberEdit = (EditText) findViewById(R.id.numberEditText);
        // Watchers are attached before applyIntent, so a number prefilled from the intent also
        // passes through them.
        numberEdit.addTextChangedListener(new SetNewPwdWatcher(this));

        clearPasswordImage = (ImageView) findViewById(R.id.clearPasswordImageView);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        passwordEdit.addTextChangedListener(new SetNewPwdLayoutWatcher(this));
        passwordEdit.setOnEditorActionListener(new SetNewPwdEditorActionListener(this));

        visiblePasswordCheckBox = (CheckBox) findViewById(R.id.visiblePasswordCheckBox);
        visiblePasswordCheckBox.setOnCheckedChangeListener(new SetNewPwdToggleListener(this));

        applyIntent(getIntent());
    }

    /**
     * The country is replaced only when the intent has a code and CountryCodeUtils finds a name
     * for it; otherwise the defaults stay. A missing intent leaves every field untouched.
     */
    private void applyIntent(Intent data) {

        if (data != null) {
            numberEdit.setText(data.getStringExtra("number"));
            String code = data.getStringExtra("country_code");
            if (code != null) {
                String name = CountryCodeUtils.getCountryName(this, code);
                if (name != null) {
                    setCountry(name, code);
                }
            }
        }
    }

    private void setCountry(String name, String codeNumber) {
        countryNameView.setText(name);
        // A null code is formatted as an empty string rather than the text "null".
        countryCodeView.setText(this.getString(R.string.format_country_code_text, codeNumber == null ? "" : codeNumber));
    }

    /**
     * Enables the next button only when country, number and password are all filled in.
     */
    final void initContentView() {
        // The code check strips every "+", so text holding only plus signs counts as empty.
        boolean enabled = (!"".equals(countryNameView.getText())
                && !"".equals(countryCodeView.getText().toString().replace("+", ""))
                && numberEdit.getText().length() > 0
                && passwordEdit.getText().length() > 0);
        nextButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 is acted on and the request code is not checked; the picker's "name"
        // and "num" extras become the new country.
        if (resultCode == 10) {
            setCountry(data.getStringExtra("name"), data.getStringExtra("num"));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.leftButton:

                finish();
                break;
            case R.id.countryCodeTextView:

            case R.id.select_country_bar:
                // Request code 1000 goes to the picker, but onActivityResult tells results apart
                // by result code.
                IntentLauncher.openCountryPicker(this, 1000);
                break;
            case R.id.clearNumberImageView:

                numberEdit.getText().clear();

                break;
            case R.id.clearPasswordImageView:

                passwordEdit.getText().clear();

                break;
            case R.id.nextStepButton:
                isOtherAppOnTop();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: a three-digit
     * number with a short password reports only the phone-number error. Passing needs a network, a
     * non-empty code, a number of at least four characters and a password of at least six.
     */
    private boolean initTitleBar() {
        boolean pass = true;

        if (!NetworkUtil.isNetworkAvailable()) {
            pass = false;
            this.showLongCenterToastRes(R.string.network_ungeilivale);
        } else if ("".equals(countryCodeView.getText().toString().replace("+", ""))) {
            pass = false;
            this.showLongCenterToastRes(R.string.country_code_error_tip);
        } else if (numberEdit.getText().toString().length() < 4) {
            pass = false;
            this.showLongCenterToastRes(R.string.reg_phoneNumber_errotTip);
        } else if (passwordEdit.getText().toString().length() < 6) {
            pass = false;
            this.showLongCenterToastRes(R.string.reg_error_passtext);
        }

        return pass;
    }

    private void isOtherAppOnTop() {
        if (!initTitleBar()) {
            return;
        }
        // The same "+"-stripped code that initTitleBar checked is sent as bare digits.
        String countryCode = countryCodeView.getText().toString().replace("+", "");
        // Country code 86 gets the code by SMS, all others by voice call
        String codeMethod = "86".equals(countryCode) ? "sms" : "audio";
        FetchAccountTask task = new FetchAccountTask();
        task.setCallback(loadCallback);
        // Argument order is number, country code, delivery method. A new task is made per click
        // while the callback is shared.
        task.executeTask(new String[]{numberEdit.getText().toString(), countryCode, codeMethod});
    }

    final void showUnregisterDialog() {
        // The number is read when the dialog is built and passed to the dialog callback, so later
        // edits do not change what that callback receives.
        final String phoneNumber = numberEdit.getText().toString();
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setTitle(R.string.unregister_tip_title);
        dialog.setMessage(getString(R.string.format_unregister_tip_msg, phoneNumber));
        dialog.setFlagVisible(Boolean.valueOf(false));
        dialog.setButtonTextRes(R.string.go_back_continue, R.string.register_now, 0);
        dialog.configure(CustomzieHelp.DialogType.ok_cancel, new SetNewPwdDialogCallback(this, phoneNumber));
        dialog.show();
    }

}
