/*
 * Verification-code screen that waits for a code delivered by voice call and submits it to finish
 * registration. onCreate requires a number, country code and device id in the intent and finishes
 * otherwise. It then shows the call tip and starts a countdown on the shared static handler.
 * updateCountdown turns the elapsed count into a remaining count and, at zero, stops the ticks and
 * offers one repeat request, whose result goes to sendCallback. The complete button sends the
 * number, code, device id and typed code through FetchContactListTask to registerCallback, and
 * onDestroy removes this instance's pending tick.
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
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.FetchContactListTask;
import com.dorrerel.superphone.user.login.QueryDeviceTask;

import java.util.Map;

public class Verification4ForeignActivity extends BaseActivity {

    private Button leftButton;

    private TextView titleView;
    private TextView verifyTipView;
    private TextView incomingCallTipView;
    private EditText verifyCodeEdit;
    ImageView clearVerifyCodeImage;
    Button completeButton;
    TextView contactSecretaryView;
    TextView countView;
    WaitDialog loadingDialog;
    private String phoneNumber;
    private String countryCode;
    String deviceId;
    /**
     * Set on the first accepted tap on contactSecretaryView. It blocks further repeat requests and
     * switches the text shown when the countdown ends.
     */
    private boolean requested = false;
    /**
     * Read once from the cached server config when the activity is constructed, so later config
     * changes do not affect a running countdown.
     */
    private final int audioTimeout = new ServerConfigUpdater().loadCachedGkInfo().getAudiotime();
    /**
     * Static, so one handler is shared by every instance; each instance removes only its own
     * countdownTask.
     */
    static final Handler uiHandler = new Handler();

    Runnable countdownTask;

    /**
     * sendCallback handles the repeat voice request and registerCallback the final submission.
     * Each is reused for every task started.
     */
    private AsyncTaskBase<Void, Map<String, Object>> sendCallback = new DeviceIdTask(this);
    private AsyncTaskBase<Void, Map<String, Object>> registerCallback = new ForeignRegisterTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data == null) {
            finish();
        } else {
            this.phoneNumber = data.getStringExtra("number");
            this.countryCode = data.getStringExtra("country_code");
            this.deviceId = data.getStringExtra("device_id");
            // All three extras are needed by later requests, so the screen closes before inflating
            // its layout when any is missing.
            if (phoneNumber == null || countryCode == null || deviceId == null) {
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

            incomingCallTipView = (TextView) findViewById(R.id.incomingCallTipTextView);

            initTitleBar();

            completeButton = (Button) findViewById(R.id.completeRegisterButton);

            clearVerifyCodeImage = (ImageView) findViewById(R.id.clearVerifyCodeImageView);
            verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEditText);
            verifyCodeEdit.addTextChangedListener(new ForeignVerificationWatcher(this));
            verifyCodeEdit.setOnEditorActionListener(new ForeignVerificationEditorActionListener(this));

            contactSecretaryView = (TextView) findViewById(R.id.contactSecretaryTextView);
            countView = (TextView) findViewById(R.id.countTextView);
            findViewById(R.id.tv_search_friend).setVisibility(View.VISIBLE);
            countdownTask = new CountdownRunnable(this);
            // The first tick is posted at once; updateCountdown is package-visible so the runnable
            // can call it.
            uiHandler.post(countdownTask);
            AppUtils.logUmengEvent(1, "");
        }
    }

    final void initTitleBar() {
        final ForegroundColorSpan blueBold = new ForegroundColorSpan(Color.rgb(11, 181, 94));
        incomingCallTipView.setVisibility(View.VISIBLE);
        SpannableStringBuilder incomingCallTipStr = new SpannableStringBuilder(this.getString(R.string.format_phone_verify_code_tip_text, countryCode, phoneNumber));
        // Highlights the last five characters of the formatted tip, so that text must be at least
        // five characters long.
        incomingCallTipStr.setSpan(blueBold, incomingCallTipStr.length() - 5, incomingCallTipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verifyTipView.setText(incomingCallTipStr);
    }

    void updateCountdown(int timeout) {
        final ForegroundColorSpan blueBold = new ForegroundColorSpan(Color.rgb(11, 181, 94));
        SpannableStringBuilder phoneCountStr;
        // The argument is the elapsed count. With a configured time of 60 and 15 elapsed, the
        // counter shows 45. The end branch runs only when elapsed equals the configured time
        // exactly.
        timeout = audioTimeout - timeout;
        if (timeout == 0) {
            // Removes the pending tick, which stops the countdown.
            uiHandler.removeCallbacks(countdownTask);
            countView.setVisibility(View.GONE);
            // After a repeat request has been made, the end text shows the group from config;
            // before that, the text invites the one allowed repeat.
            if (requested) {
                contactSecretaryView.setText(this.getString(R.string.format_get_verify_code_failed_tip_text, new ServerConfigUpdater().loadCachedGkInfo().getQqgroup()));
            } else {
                contactSecretaryView.setText(R.string.request_phone_verify_code_again);
            }
            contactSecretaryView.setVisibility(View.VISIBLE);
        } else {
            phoneCountStr = new SpannableStringBuilder(this.getString(R.string.format_receive_phone_verify_code_count_text, timeout));
            // The span covers the digits plus one character: remaining 45 has two digits, so the
            // first three characters are highlighted.
            phoneCountStr.setSpan(blueBold, 0, String.valueOf(timeout).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(phoneCountStr);
        }
    }


    /**
     * Asks again for a voice call (mode "1"). With no network it returns silently.
     */
    private void isOtherAppOnTop() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        QueryDeviceTask task = new QueryDeviceTask();
        task.setCallback(sendCallback);
        // The "+" is removed from the code before sending, as in submitRegistration.
        task.executeTask(new String[]{phoneNumber, countryCode.replace("+", ""), "1"});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:

                finish();
                return;
            case R.id.contactSecretaryTextView:
                // requested is set only after the network check passes, so a tap while offline
                // shows a toast and still allows a later attempt.
                if (!requested) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        this.showLongCenterToastRes(R.string.network_ungeilivale);
                        break;
                    }
                    // Set before the request starts. isOtherAppOnTop checks the network again and
                    // returns silently, leaving requested set if the network dropped in between.
                    requested = true;

                    isOtherAppOnTop();
                }
                break;

            case R.id.clearVerifyCodeImageView:

                verifyCodeEdit.getText().clear();

                break;
            case R.id.completeRegisterButton:
                this.submitRegistration();
                // The analytics event is logged on every tap, even when submitRegistration only
                // showed the no-network toast.
                MobclickAgent.onEvent(this, "Register_wanchengzhuce");
                break;
            default:
                break;
        }
    }

    private void submitRegistration() {
        if (!NetworkUtil.isNetworkAvailable()) {
            this.showLongCenterToastRes(R.string.network_ungeilivale);
        } else {
            FetchContactListTask task = new FetchContactListTask();
            task.setCallback(registerCallback);
            // Argument order is number, code without "+", device id, typed code, then a fixed
            // final "1". The typed code is sent as is, even if empty.
            task.executeTask(new String[]{phoneNumber, countryCode.replace("+", ""), deviceId, verifyCodeEdit.getText().toString(), "1"});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance's countdown ticks so none runs against a destroyed activity.
        uiHandler.removeCallbacks(countdownTask);
    }
}
