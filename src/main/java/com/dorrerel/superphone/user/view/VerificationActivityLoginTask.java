/*
 * Callback for the register-and-login request of VerificationActivity. Before the request, a
 * non-cancelable wait dialog is stored in the activity's loadingDialog field. Afterwards the
 * result map either produces a toast or completes the login. On success it resets preference
 * flags, saves the returned UserInfo through SaveUserInfoTask and LoginApi, registers the account
 * with SipManager, opens the main screen and finishes the activity. The finally block closes and
 * clears the dialog on both paths.
 */
package com.dorrerel.superphone.user.view;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.login.SaveUserInfoTask;
import com.dorrerel.superphone.user.model.UserInfo;
import com.milenex.audio.SipManager;

import java.util.HashMap;
import java.util.Map;

class VerificationActivityLoginTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationActivity activity;

  VerificationActivityLoginTask(VerificationActivity verificationActivity)
  {
    this.activity = verificationActivity;
  }

  @Override
  protected void onPreExecute()
  {
    this.activity.loadingDialog = new WaitDialog(this.activity);
    this.activity.loadingDialog.setCancelable(false);
    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
    this.activity.loadingDialog.showMessage(this.activity.getString(R.string.register_validating));
  }

  @Override
  protected void onPostExecute(Map<String, Object> result)
  {
    try
    {
      Integer status = (Integer)result.get("status");
      // A missing status becomes -2, so it is treated as a failure rather than unboxing null.
      if (status == null)
        status = Integer.valueOf(-2);
      String errno = (String)result.get("errno");
      if ((200 != status.intValue()) || (!"0".equals(errno)))
      {
        String tipStr = (String)result.get("content");
        // Empty or missing content falls back to the generic network message.
        this.activity.showLongCenterToast(TextUtils.isEmpty(tipStr) ? this.activity.getString(R.string.network_ungeilivale) : tipStr);
      }
      else
      {
        AppUtils.logUmengEvent(3, "");
        PrefsStore prefs = new PrefsStore(this.activity);
        prefs.putBoolean2("login_out", Boolean.valueOf(false));
        prefs.putBoolean2("isShowFriend", Boolean.valueOf(false));
        prefs.putBoolean2("already_set_pwd", Boolean.valueOf(false));
        // Stores the time 259200000 ms (72 hours) after now under tip_openvip_time.
        prefs.putLong2("tip_openvip_time", System.currentTimeMillis() + 259200000L);
        // The user info is read from the "usinfo" key and handed on under "info" in a one-entry
        // map for SaveUserInfoTask.
        UserInfo userInfo = (UserInfo)result.get("usinfo");
        Map param = new HashMap<String,Object>();
        param.put("info", userInfo);
        new SaveUserInfoTask(this.activity).execute(new Map[] { param });
        LoginApi.saveUserInfo(userInfo);
        // This needs a non-null userInfo; the account is saved with its login name, country,
        // password, token and id.
        SipManager.getInstance().saveAccount(userInfo.getLoginUserName(), 
                                             userInfo.getUserCountry(), 
                                             userInfo.getUserPassword(), 
                                             userInfo.getUserToken(), 
                                             userInfo.getUserId(), true);
        IntentLauncher.openMainWithUser((Activity) this.activity, (String) null, (String) null);
        // Closes this screen only after the main screen has been started.
        this.activity.finish();
      }
    } finally {
      if (this.activity.loadingDialog != null)
      {
        this.activity.loadingDialog.cancel();
        this.activity.loadingDialog = null;
      }
    }
  }
}
