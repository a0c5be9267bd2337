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

  VerificationActivityLoginTask(VerificationActivity paramVerificationActivity)
  {
    this.activity = paramVerificationActivity;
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
  protected void onPostExecute(Map<String, Object> paramMap)
  {
    try
    {
      Integer localInteger = (Integer)paramMap.get("status");
      if (localInteger == null)
        localInteger = Integer.valueOf(-2);
      String str = (String)paramMap.get("errno");
      if ((200 != localInteger.intValue()) || (!"0".equals(str)))
      {
        String tipStr = (String)paramMap.get("content");
        this.activity.showLongCenterToast(TextUtils.isEmpty(tipStr) ? this.activity.getString(R.string.network_ungeilivale) : tipStr);
      }
      else
      {
        AppUtils.logUmengEvent(3, "");
        PrefsStore localPrefsStore = new PrefsStore(this.activity);
        localPrefsStore.putBoolean2("login_out", Boolean.valueOf(false));
        localPrefsStore.putBoolean2("isShowFriend", Boolean.valueOf(false));
        localPrefsStore.putBoolean2("already_set_pwd", Boolean.valueOf(false));
        localPrefsStore.putLong2("tip_openvip_time", System.currentTimeMillis() + 259200000L);
        UserInfo localUserInfo = (UserInfo)paramMap.get("usinfo");
        Map param = new HashMap<String,Object>();
        param.put("info", localUserInfo);
        new SaveUserInfoTask(this.activity).execute(new Map[] { param });
        LoginApi.saveUserInfo(localUserInfo);
        SipManager.getInstance().saveAccount(localUserInfo.getLoginUserName(), 
                                             localUserInfo.getUserCountry(), 
                                             localUserInfo.getUserPassword(), 
                                             localUserInfo.getUserToken(), 
                                             localUserInfo.getUserId(), true);
        IntentLauncher.openMainWithUser((Activity) this.activity, (String) null, (String) null);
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
