/*
 * Verification screen for a password reset by phone. It takes the number, country code and new
 * password from the intent, waits for a voice-call code, and submits the code together with the
 * password. onCreate closes the screen when any of the three extras is missing, then sets the tip
 * and posts the countdown to the shared static handler. Ticks reach the private updateCountdown
 * through the static bridge. When the countdown ends, one repeat voice request can be made from
 * contactSecretaryView, with its result going to sendCallback. The complete button sends
 * everything through FetchAccountWithTokenTask to resetCallback.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenex.net.ServerConfigUpdater;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.FetchAccountTask;
import com.dorrerel.superphone.user.login.FetchAccountWithTokenTask;

import java.util.Map;

public class VerificationFromSNP4ForeignActivity extends BaseActivity {

    private Button leftButton;

    private TextView titleView;
    private TextView verifyTipView;
    private EditText verifyCodeEdit;
    ImageView clearVerifyCodeImage;
    Button completeButton;
    TextView contactSecretaryView;
    TextView countView;
    WaitDialog loadingDialog;
    String phoneNumber;
    String countryCode;
    /**
     * Kept from the intent for the whole screen and sent with the typed code on submit.
     */
    String password;
    /**
     * Becomes true on the first accepted repeat request. Afterwards taps do nothing and the end
     * text shows the group from config.
     */
    private boolean requested = false;
    /**
     * Read once from the cached config when the activity is constructed.
     */
    private final int audioTimeout = new ServerConfigUpdater().loadCachedGkInfo().getAudiotime();
    /**
     * Static and shared across instances; each instance removes only its own countdownTask.
     */
    static final Handler uiHandler = new Handler();

    Runnable countdownTask;

    // Lets the countdown runnable reach the private updateCountdown
    static void updateCountdown(VerificationFromSNP4ForeignActivity activity, int elapsed) {
        activity.updateCountdown(elapsed);
    }

    private AsyncTaskBase<Void, Map<String, Object>> sendCallback = new ForeignVerificationStartTask(this);
    private AsyncTaskBase<Void, Map<String, Object>> resetCallback = new ForeignVerificationSubmitTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data == null) {
            finish();
        } else {
            this.phoneNumber = data.getStringExtra("number");
            this.countryCode = data.getStringExtra("country_code");
            this.password = data.getStringExtra("password");
            // Every extra is needed by a later request, so the screen closes before inflating its
            // layout.
            if (phoneNumber == null || countryCode == null || password == null) {
                this.showCenterToastRes(R.string.params_error);
                finish();
                return;
            }
            setContentView(R.layout.activity_verification);

            titleView = (TextView) findViewById(R.id.titleTextView);
            titleView.setText(R.string.verify_code_title);

            leftButton = (Button) findViewById(R.id.leftButton);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.last_step);

            verifyTipView = (TextView) findViewById(R.id.verifyTipTextView);
            verifyTipView.setText(getString(R.string.format_reset_password_phone_text, countryCode, phoneNumber));

            completeButton = (Button) findViewById(R.id.completeRegisterButton);
            // The activity_verification layout is shared with the registration screens, so the
            // button text is replaced for this flow.
            completeButton.setText(R.string.complete);

            clearVerifyCodeImage = (ImageView) findViewById(R.id.clearVerifyCodeImageView);
            verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEditText);
            verifyCodeEdit.addTextChangedListener(new ForeignVerificationTextWatcher(this));
            verifyCodeEdit.setOnEditorActionListener(new ForeignVerificationEditorListener(this));

            contactSecretaryView = (TextView) findViewById(R.id.contactSecretaryTextView);

            countView = (TextView) findViewById(R.id.countTextView);
            countdownTask = new ForeignVerificationCountdownTask(this);
            // The first tick is posted at once; onDestroy removes it if it is still pending.
            uiHandler.post(countdownTask);
        }
    }

    private void updateCountdown(int timeout) {
        final ForegroundColorSpan blueBold = new ForegroundColorSpan(Color.rgb(11, 181, 94));
        // Elapsed becomes remaining: audioTimeout 60 with 10 elapsed shows 50. The end branch
        // needs elapsed to equal the limit exactly.
        timeout = audioTimeout - timeout;
        if (timeout == 0) {
            uiHandler.removeCallbacks(countdownTask);
            countView.setVisibility(View.GONE);
            // The end text depends on whether the single repeat request has already been used.
            if (requested) {
                contactSecretaryView.setText(this.getString(R.string.format_get_verify_code_failed_tip_text, new ServerConfigUpdater().loadCachedGkInfo().getQqgroup()));
            } else {
                contactSecretaryView.setText(R.string.request_phone_verify_code_again);
            }
            contactSecretaryView.setVisibility(View.VISIBLE);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(this.getString(R.string.format_receive_phone_verify_code_count_text, timeout));
            // The span covers the digits and the next character, so 50 highlights the first three
            // characters.
            builder.setSpan(blueBold, 0, String.valueOf(timeout).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(builder);
        }
    }

    /**
     * Requests another voice code ("audio"). With no network it returns silently.
     */
    private void initTitleBar() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        FetchAccountTask task = new FetchAccountTask();
        task.setCallback(sendCallback);
        // Sends the bare code with "audio" as the method, matching the voice delivery this screen
        // counts down.
        task.executeTask(new String[]{phoneNumber, countryCode.replace("+", ""), "audio"});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:

                finish();
                break;
            case R.id.clearVerifyCodeImageView:

                verifyCodeEdit.getText().clear();

                break;
            case R.id.completeRegisterButton:
                this.isOtherAppOnTop();
                break;
            case R.id.contactSecretaryTextView:
                // requested is set only once the network check passes, so an offline tap can be
                // retried later.
                if (!requested) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        this.showLongCenterToastRes(R.string.network_ungeilivale);
                        break;
                    }
                    requested = true;
                    initTitleBar();
                }
                break;
            default:
                break;
        }
    }

    private void isOtherAppOnTop() {

        if (!NetworkUtil.isNetworkAvailable()) {
            this.showLongCenterToastRes(R.string.network_ungeilivale);
        } else {
            FetchAccountWithTokenTask task = new FetchAccountWithTokenTask();
            task.setCallback(resetCallback);
            // Argument order is number, code without "+", password, typed code. The typed code is
            // sent as is, even when empty.
            task.executeTask(new String[]{phoneNumber, countryCode.replace("+", ""), password, verifyCodeEdit.getText().toString()});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance's countdown ticks so none runs against a destroyed activity.
        uiHandler.removeCallbacks(countdownTask);
    }

}
