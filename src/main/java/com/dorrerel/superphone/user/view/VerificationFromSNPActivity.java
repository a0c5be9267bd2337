/*
 * Screen where the user enters a verification code for the phone number, country code and password
 * passed in the starting Intent. A countdown ticks once per second on a static handler, first
 * against the cached SMS time. When that reaches zero, a voice code is requested and the count
 * restarts against the cached audio time, ending with the contact tip shown. Code requests go
 * through FetchAccountTask with smsRequestTask as callback, and submissions go through
 * FetchAccountWithTokenTask with verifyRequestTask. The text watcher and the editor listener click
 * completeButton, and that click submits through initTitleBar.
 */
package com.dorrerel.superphone.user.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

public class VerificationFromSNPActivity extends BaseActivity
{
  /**
   * Because the handler is static, it is shared by every instance, so
   * removeCallbacksAndMessages(null) clears ticks posted by any of them.
   */
  static final Handler handler = new Handler();
  Button completeButton;
  ImageView clearCodeImageView;
  private TextView titleView;
  private Button leftButton;
  private TextView verifyTipView;
  private EditText codeEditText;
  private TextView contactSecretaryView;
  private TextView countdownView;
  /**
   * 0 counts the SMS wait and 1 counts the voice wait; requestCode sets it.
   */
  private int countdownMode = 0;

  /**
   * Both wait lengths are read from the cached server config once, when the activity object is
   * built.
   */
  private final int audioCountdownSeconds = new ServerConfigUpdater().loadCachedGkInfo().getAudiotime();
  private final int smsCountdownSeconds = new ServerConfigUpdater().loadCachedGkInfo().getSmstime();
  String phoneNumber;
  String countryCode;
  String password;
  WaitDialog loadingDialog18;
  /**
   * Each task is created once per activity and reused as the callback for every request of its
   * kind.
   */
  private AsyncTaskBase<Void, Map<String, Object>> smsRequestTask = new SNPCodeRequestTask(this);
  private AsyncTaskBase<Void, Map<String, Object>> verifyRequestTask = new SNPVerifySubmitTask(this);

  // Lets the countdown runnable reach the private updateCountdown
  static void updateCountdown(VerificationFromSNPActivity activity, int elapsedSeconds)
  {
    activity.updateCountdown(elapsedSeconds);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Without an Intent there is nothing to verify, so the screen closes.
    if (intent == null)
    {
      finish();
      return;
    }
    this.phoneNumber = intent.getStringExtra("number");
    this.countryCode = intent.getStringExtra("country_code");
    this.password = intent.getStringExtra("password");
    // All three extras are required, because they feed the tip text and every request.
    if ((this.phoneNumber == null) || (this.countryCode == null) || (this.password == null))
    {
      showCenterToastRes(R.string.params_error);
      finish();
      return;
    }
    setContentView(R.layout.activity_verification);
    this.titleView = ((TextView)findViewById(R.id.titleTextView));
    this.titleView.setText(R.string.verify_code_title);
    this.leftButton = ((Button)findViewById(R.id.leftButton));
    this.leftButton.setVisibility(View.VISIBLE);
    this.leftButton.setText(R.string.last_step);
    this.verifyTipView = ((TextView)findViewById(R.id.verifyTipTextView));
    this.verifyTipView.setText(getString(R.string.format_reset_password_phone_text, new Object[] { this.countryCode, this.phoneNumber }));
    this.completeButton = ((Button)findViewById(R.id.completeRegisterButton));
    this.completeButton.setText(R.string.complete);
    this.clearCodeImageView = ((ImageView)findViewById(R.id.clearVerifyCodeImageView));
    this.codeEditText = ((EditText)findViewById(R.id.verifyCodeEditText));
    this.codeEditText.addTextChangedListener(new VerificationFromSNPTextWatcher(this));
    this.codeEditText.setOnEditorActionListener(new VerificationFromSNPEditorListener(this));
    this.contactSecretaryView = ((TextView)findViewById(R.id.contactSecretaryTextView));
    this.contactSecretaryView.setText(getString(R.string.format_get_verify_code_failed_tip_text, new Object[] { new ServerConfigUpdater().loadCachedGkInfo().getQqgroup() }));
    this.countdownView = ((TextView)findViewById(R.id.countTextView));
    // Starts the SMS countdown at once; this activity never requests an SMS itself, only the later
    // voice code.
    handler.post(new SNPCountdownTask(this));
  }

  // When the SMS countdown ends a voice code is requested; when the voice countdown ends the contact tip is shown
  private void updateCountdown(int elapsedSeconds)
  {
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.rgb(11, 181, 94));
    SpannableStringBuilder countdownText;
    if (this.countdownMode == 0)
    {
      // Remaining seconds: a smstime of 60 with 15 elapsed gives 45.
      int i = this.smsCountdownSeconds - elapsedSeconds;
      // At zero, the already queued next tick is removed and a voice code is requested with mode
      // 1.
      if (i == 0)
      {
        handler.removeCallbacksAndMessages(null);
        requestCode(1);
        return;
      }
      countdownText = new SpannableStringBuilder(getString(R.string.format_receive_msg_verify_code_count_text, new Object[] { Integer.valueOf(i) }));
      // Colors the digits plus one more character, so for 45 it colors characters 0 to 2.
      countdownText.setSpan(highlightSpan, 0, String.valueOf(i).length() + 1, 33);
    }
    else
    {
      int j = this.audioCountdownSeconds - elapsedSeconds;
      if (j == 0)
      {
        // Once the voice wait runs out, the ticker stops, the countdown is hidden (8 is GONE) and
        // the contact tip appears (0 is VISIBLE).
        handler.removeCallbacksAndMessages(null);
        this.countdownView.setVisibility(8);
        this.contactSecretaryView.setVisibility(0);
        return;
      }
      countdownText = new SpannableStringBuilder(getString(R.string.format_receive_phone_verify_code_count_text, new Object[] { Integer.valueOf(j) }));
      countdownText.setSpan(highlightSpan, 0, String.valueOf(j).length() + 1, 33);
    }
    this.countdownView.setText(countdownText);
  }

  private void requestCode(int mode)
  {
    // The mode is set before the network check, so without a network the ticker stays stopped and
    // no request is sent.
    this.countdownMode = mode;
    if (NetworkUtil.isNetworkAvailable())
    {
      // Coming from updateCountdown with mode 1, the channel is "audio".
      String channel = this.countdownMode == 0 ? "sms" : "audio";
      FetchAccountTask fetchTask = new FetchAccountTask();
      fetchTask.setCallback(smsRequestTask);
      // Sends the number, the country code without "+", and the channel.
      fetchTask.execute(new String[] { this.phoneNumber, this.countryCode.replace("+", ""), channel });
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.leftButton:
        finish();
        break;
      case R.id.clearVerifyCodeImageView:
        this.codeEditText.getText().clear();
        break;
      case R.id.completeRegisterButton:
        // Submits the entered code; the watcher and the editor listener also end up here through
        // performClick.
        initTitleBar();
    }
  }

  private void initTitleBar()
  {
    // Without a network only a toast shows. Otherwise the number, the country code without "+",
    // the password and the typed code go to FetchAccountWithTokenTask.
    if (!NetworkUtil.isNetworkAvailable())
      showLongCenterToastRes(R.string.network_ungeilivale);
    else {
      FetchAccountWithTokenTask fetchTask = new FetchAccountWithTokenTask();
      fetchTask.setCallback(verifyRequestTask);
      fetchTask.execute(new String[] { this.phoneNumber, this.countryCode.replace("+", ""), this.password, this.codeEditText.getText().toString() });
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Stops the ticker so no later tick touches this destroyed activity.
    handler.removeCallbacksAndMessages(null);
  }
}
