/*
 * Registration verification screen that first waits for an SMS code and, when that wait runs out,
 * asks for a voice call instead. The mode field picks which tip, time limit and count text apply.
 * onCreate validates the intent extras, shows the SMS tip and posts the countdown to the shared
 * static handler. Each tick reaches the private updateCountdown through the static bridge. It
 * counts down the SMS time, then requests a voice code and sets mode to 1, and at the end of the
 * voice time shows the help text instead of the counter. Submitting sends the number, code, device
 * id and typed code through FetchContactListTask to registerCallback.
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

public class VerificationActivity extends BaseActivity {

    private Button leftButton;

    private TextView titleView;
    private TextView verifyTipView;
    private TextView incomingCallTipView;
    private EditText verifyCodeEdit;
    ImageView clearVerifyCodeImage;
    Button completeButton;
    private TextView countView;
    private TextView contactSecretaryView;
    WaitDialog loadingDialog;
    private String phoneNumber;
    private String countryCode;
    String deviceId;
    // 0: code sent by SMS, 1: code sent by voice call
    private int mode = 0;
    /**
     * Both limits are read once from the cached server config when the activity is constructed.
     */
    private final int audioTimeout = new ServerConfigUpdater().loadCachedGkInfo().getAudiotime();
    private final int smsTimeout = new ServerConfigUpdater().loadCachedGkInfo().getSmstime();
    /**
     * Static and shared by all instances. Removals pass this instance's countdownTask, so other
     * instances' ticks are unaffected.
     */
    static final Handler uiHandler = new Handler();

    Runnable countdownTask;

    // Lets the countdown runnable reach the private updateCountdown
    static void updateCountdown(VerificationActivity activity, int elapsed) {
        activity.updateCountdown(elapsed);
    }

    /**
     * requestCallback receives the voice-call request made when the SMS time ends, and
     * registerCallback receives the final submission.
     */
    private AsyncTaskBase<Void, Map<String, Object>> requestCallback = new DeviceIdRequestTask(this);
    private AsyncTaskBase<Void, Map<String, Object>> registerCallback = new VerificationActivityLoginTask(this);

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
            verifyCodeEdit.addTextChangedListener(new VerificationCodeWatcher(this));
            verifyCodeEdit.setOnEditorActionListener(new VerificationActivityEditorListener(this));

            contactSecretaryView = (TextView) findViewById(R.id.contactSecretaryTextView);
            // The help text is set here but stays hidden until the voice countdown reaches zero.
            contactSecretaryView.setText(getString(R.string.format_get_verify_code_failed_tip_text, new ServerConfigUpdater().loadCachedGkInfo().getQqgroup()));
            countView = (TextView) findViewById(R.id.countTextView);
            findViewById(R.id.tv_search_friend).setVisibility(View.VISIBLE);
            countdownTask = new VerificationActivityCountdownTask(this);
            // mode is 0 at this point, so the first ticks count against smsTimeout.
            uiHandler.post(countdownTask);
            AppUtils.logUmengEvent(1, "");
        }
    }

    /**
     * Package-visible and driven by mode, so calling it after mode changes swaps the SMS tip for
     * the voice-call tip.
     */
    final void initTitleBar() {
        final ForegroundColorSpan blueBold = new ForegroundColorSpan(Color.rgb(11, 181, 94));
        if (mode == 0) {
            incomingCallTipView.setVisibility(View.GONE);
            SpannableStringBuilder messageCountStr = new SpannableStringBuilder(this.getString(R.string.format_msg_verify_code_tip_text, countryCode, phoneNumber));
            // Fixed offsets 3 to 8 highlight five characters of the SMS tip, so the formatted text
            // must have at least eight characters.
            messageCountStr.setSpan(blueBold, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyTipView.setText(messageCountStr);
        } else {
            incomingCallTipView.setVisibility(View.VISIBLE);
            SpannableStringBuilder incomingCallTipStr = new SpannableStringBuilder(this.getString(R.string.format_phone_verify_code_tip_text, countryCode, phoneNumber));
            // The voice tip highlights its last five characters instead, so it needs at least
            // five.
            incomingCallTipStr.setSpan(blueBold, incomingCallTipStr.length() - 5, incomingCallTipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            verifyTipView.setText(incomingCallTipStr);
        }
    }

    private void updateCountdown(int timeout) {
        final ForegroundColorSpan blueBold = new ForegroundColorSpan(Color.rgb(11, 181, 94));
        SpannableStringBuilder messageCountStr;
        if (mode == 0) {
            // Elapsed becomes remaining: smsTimeout 60 with 20 elapsed shows 40. The switch
            // happens only when elapsed equals the limit exactly.
            timeout = smsTimeout - timeout;
            if (timeout == 0) {
                // Pending ticks are removed before switching to the voice request; this method
                // does not post new ones.
                uiHandler.removeCallbacks(countdownTask);
                // SMS wait is over, fall back to a voice call
                requestVerifyCode(1);
                return;
            }
            messageCountStr = new SpannableStringBuilder(this.getString(R.string.format_receive_msg_verify_code_count_text, timeout));
            // The span covers the digits and one more character, so remaining 40 highlights the
            // first three characters.
            messageCountStr.setSpan(blueBold, 0, String.valueOf(timeout).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            timeout = audioTimeout - timeout;
            if (timeout == 0) {
                // At the end of the voice wait, the counter is hidden and the help text set in
                // onCreate is shown. No further request is made.
                uiHandler.removeCallbacks(countdownTask);
                countView.setVisibility(View.GONE);
                contactSecretaryView.setVisibility(View.VISIBLE);
                return;
            }
            messageCountStr = new SpannableStringBuilder(this.getString(R.string.format_receive_phone_verify_code_count_text, timeout));
            messageCountStr.setSpan(blueBold, 0, String.valueOf(timeout).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Reached only from the non-zero branches, since both end cases return early.
        countView.setText(messageCountStr);
    }

    private void requestVerifyCode(int mode) {
        // mode is stored before the network check, so even a skipped request switches later ticks
        // and tips to the voice-call values.
        this.mode = mode;
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        QueryDeviceTask task = new QueryDeviceTask();
        task.setCallback(requestCallback);
        // Mode is sent as its decimal string, "1" for the fallback call, and the code loses its
        // "+".
        task.executeTask(new String[]{phoneNumber, countryCode.replace("+", ""), "" + mode});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                return;
            case R.id.clearVerifyCodeImageView:

                verifyCodeEdit.getText().clear();

                break;
            case R.id.completeRegisterButton:
                isOtherAppOnTop();
                // The event is logged on every tap, including when only the no-network toast was
                // shown.
                MobclickAgent.onEvent(this, "Register_wanchengzhuce");
                break;
            default:
                break;
        }
    }

    private void isOtherAppOnTop() {

        if (!NetworkUtil.isNetworkAvailable()) {
            this.showLongCenterToastRes(R.string.network_ungeilivale);
        } else {
            FetchContactListTask task = new FetchContactListTask();
            task.setCallback(registerCallback);
            // Argument order is number, bare code, device id, typed code, then a fixed "1". The
            // typed code is sent even if empty.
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
