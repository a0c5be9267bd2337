/*
 * Change-password screen with an old and a new password field, each with a clear image and a
 * visibility checkbox. The commit button runs isOtherAppOnTop, which validates the input through
 * initTitleBar. It then sends the old and new passwords with QueryBaseEntityTask, using
 * updatePassTask as the callback. initContentView enables commit only when both fields have text.
 * The find-password link opens the reset screen with the stored username and country code.
 */
package com.dorrerel.superphone.user.view;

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
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.QueryBaseEntityTask;

import java.util.Map;

public class View_User_UpdatePass extends BaseActivity
{
  private Button leftButton;
  private TextView titleView;
  EditText oldPwdEditText;
  EditText newPwdEditText;
  ImageView clearOldPwdImageView;
  ImageView clearNewPwdImageView;
  Button commitButton;
  private CheckBox visibleOldPwdCheckBox;
  private CheckBox visibleNewPwdCheckBox;
  WaitDialog loadingDialog19;
  /**
   * The task is created once per screen and reused as the callback for each submission.
   */
  private AsyncTaskBase<Void, Map<String, Object>> updatePassTask = new UpdatePassTask(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_setting_update_pass);
    this.titleView = ((TextView)findViewById(R.id.titleTextView));
    this.titleView.setText(R.string.settingtop_user_updatepass);
    this.leftButton = ((Button)findViewById(R.id.leftButton));
    this.leftButton.setVisibility(View.VISIBLE);
    this.commitButton = ((Button)findViewById(R.id.commitButton));
    this.clearOldPwdImageView = ((ImageView)findViewById(R.id.clearOldPwdImageView));
    this.oldPwdEditText = ((EditText)findViewById(R.id.oldPwdEditText));
    this.oldPwdEditText.addTextChangedListener(new UpdatePassClearBtnWatcher(this));
    this.clearNewPwdImageView = ((ImageView)findViewById(R.id.clearNewPwdImageView));
    this.newPwdEditText = ((EditText)findViewById(R.id.newPwdEditText));
    this.newPwdEditText.addTextChangedListener(new UpdatePassConfirmClearWatcher(this));
    this.newPwdEditText.setOnEditorActionListener(new UpdatePassEditorActionListener(this));
    this.visibleNewPwdCheckBox = ((CheckBox)findViewById(R.id.visibleNewPwdCheckBox));
    this.visibleNewPwdCheckBox.setOnCheckedChangeListener(new UpdatePassPasswordToggleListener(this));
    this.visibleOldPwdCheckBox = ((CheckBox)findViewById(R.id.visibleOldPwdCheckBox));
    this.visibleOldPwdCheckBox.setOnCheckedChangeListener(new UpdatePassOldPasswordToggleListener(this));
  }

  /**
   * Commit is enabled only when both fields hold at least one character, so an old "abc" with an
   * empty new field leaves it disabled.
   */
  final void initContentView()
  {
    this.commitButton.setEnabled((this.oldPwdEditText.getText().length() > 0) && (this.newPwdEditText.getText().length() > 0));
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.leftButton:
        finish();
        break;
      case R.id.clearOldPwdImageView:
        this.oldPwdEditText.getText().clear();
        break;
      case R.id.clearNewPwdImageView:
        this.newPwdEditText.getText().clear();
        break;
      case R.id.commitButton:
        // Validates the input and submits it through isOtherAppOnTop.
        isOtherAppOnTop();
        break;
      case R.id.findPasswordTextView:
        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
        String username = prefs.getString("username");
        String countryCode = prefs.getString("countryCode");
        // A stored code with a leading "00", such as "0086", is passed on as "86".
        if (countryCode.startsWith("00"))
          countryCode = countryCode.substring(2);
        IntentLauncher.openSetNewPassword(this, username, countryCode);
    }
  }

  /**
   * Checks in order and toasts the first failure: a network, an old password of at least 6
   * characters, a new one of at least 6, and the two must differ. For example, old "abc123" and
   * new "abc123" pass both length checks but fail the last one.
   */
  private boolean initTitleBar()
  {
    boolean valid = false;
    if (!NetworkUtil.isNetworkAvailable())
      showLongCenterToastRes(R.string.network_ungeilivale);
    else if (this.oldPwdEditText.getText().toString().length() < 6)
      showLongCenterToastRes(R.string.public_more_user_updatepass_old_err);
    else if (this.newPwdEditText.getText().toString().length() < 6)
      showLongCenterToastRes(R.string.public_more_user_updatepass_new_err);
    else if (this.oldPwdEditText.getText().toString().equals(this.newPwdEditText.getText().toString()))
      showLongCenterToastRes(R.string.public_more_user_updatepass_single);
    else {
      valid = true;
    }
    return valid;
  }

  private void isOtherAppOnTop()
  {
    // Nothing is sent unless every check passed.
    if (initTitleBar())
    {
      QueryBaseEntityTask queryTask = new QueryBaseEntityTask();
      queryTask.setCallback(updatePassTask);
      // The parameters are the old password and then the new one, exactly as typed.
      queryTask.execute(new String[] { this.oldPwdEditText.getText().toString(), this.newPwdEditText.getText().toString() });
    }
  }
}
