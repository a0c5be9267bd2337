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
  static final Handler handler = new Handler();
  Button completeButton;
  ImageView clearCodeImageView;
  private TextView titleView;
  private Button leftButton;
  private TextView verifyTipView;
  private EditText codeEditText;
  private TextView contactSecretaryView;
  private TextView countdownView;
  private int countdownMode = 0;

  private final int audioCountdownSeconds = new ServerConfigUpdater().loadCachedGkInfo().getAudiotime();
  private final int smsCountdownSeconds = new ServerConfigUpdater().loadCachedGkInfo().getSmstime();
  String phoneNumber;
  String countryCode;
  String password;
  WaitDialog loadingDialog18;
  private AsyncTaskBase<Void, Map<String, Object>> smsRequestTask = new SNPCodeRequestTask(this);
  private AsyncTaskBase<Void, Map<String, Object>> verifyRequestTask = new SNPVerifySubmitTask(this);

  // Lets the countdown runnable reach the private updateCountdown
  static void updateCountdown(VerificationFromSNPActivity activity, int elapsedSeconds)
  {
    activity.updateCountdown(elapsedSeconds);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent localIntent = getIntent();
    if (localIntent == null)
    {
      finish();
      return;
    }
    this.phoneNumber = localIntent.getStringExtra("number");
    this.countryCode = localIntent.getStringExtra("country_code");
    this.password = localIntent.getStringExtra("password");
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
    handler.post(new SNPCountdownTask(this));
  }

  // When the SMS countdown ends a voice code is requested; when the voice countdown ends the contact tip is shown
  private void updateCountdown(int paramInt)
  {
    ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(Color.rgb(11, 181, 94));
    SpannableStringBuilder localSpannableStringBuilder;
    if (this.countdownMode == 0)
    {
      int i = this.smsCountdownSeconds - paramInt;
      if (i == 0)
      {
        handler.removeCallbacksAndMessages(null);
        requestCode(1);
        return;
      }
      localSpannableStringBuilder = new SpannableStringBuilder(getString(R.string.format_receive_msg_verify_code_count_text, new Object[] { Integer.valueOf(i) }));
      localSpannableStringBuilder.setSpan(localForegroundColorSpan, 0, String.valueOf(i).length() + 1, 33);
    }
    else
    {
      int j = this.audioCountdownSeconds - paramInt;
      if (j == 0)
      {
        handler.removeCallbacksAndMessages(null);
        this.countdownView.setVisibility(8);
        this.contactSecretaryView.setVisibility(0);
        return;
      }
      localSpannableStringBuilder = new SpannableStringBuilder(getString(R.string.format_receive_phone_verify_code_count_text, new Object[] { Integer.valueOf(j) }));
      localSpannableStringBuilder.setSpan(localForegroundColorSpan, 0, String.valueOf(j).length() + 1, 33);
    }
    this.countdownView.setText(localSpannableStringBuilder);
  }

  private void requestCode(int paramInt)
  {
    this.countdownMode = paramInt;
    if (NetworkUtil.isNetworkAvailable())
    {
      String str = this.countdownMode == 0 ? "sms" : "audio";
      FetchAccountTask localFetchAccountTask = new FetchAccountTask();
      localFetchAccountTask.setCallback(smsRequestTask);
      localFetchAccountTask.execute(new String[] { this.phoneNumber, this.countryCode.replace("+", ""), str });
    }
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
      case R.id.leftButton:
        finish();
        break;
      case R.id.clearVerifyCodeImageView:
        this.codeEditText.getText().clear();
        break;
      case R.id.completeRegisterButton:
        initTitleBar();
    }
  }

  private void initTitleBar()
  {
    if (!NetworkUtil.isNetworkAvailable())
      showLongCenterToastRes(R.string.network_ungeilivale);
    else {
      FetchAccountWithTokenTask localFetchAccountWithTokenTask = new FetchAccountWithTokenTask();
      localFetchAccountWithTokenTask.setCallback(verifyRequestTask);
      localFetchAccountWithTokenTask.execute(new String[] { this.phoneNumber, this.countryCode.replace("+", ""), this.password, this.codeEditText.getText().toString() });
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }
}
