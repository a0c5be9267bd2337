/*
 * Callback for code verification in VerificationFromSNPActivity, set on FetchAccountWithTokenTask
 * there. It shows a non-cancelable wait dialog held in the activity's loadingDialog18 field. On
 * status 200 with errno "0" it opens the password login screen; otherwise it toasts the server's
 * content or a generic network message.
 */
package com.dorrerel.superphone.user.view;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.util.Map;

class SNPVerifySubmitTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationFromSNPActivity activity;

  SNPVerifySubmitTask(VerificationFromSNPActivity snpActivity)
  {
    this.activity = snpActivity;
  }

  @Override
  protected void onPreExecute()
  {
    this.activity.loadingDialog18 = new WaitDialog(this.activity);
    this.activity.loadingDialog18.setCancelable(false);
    this.activity.loadingDialog18.setCanceledOnTouchOutside(false);
    this.activity.loadingDialog18.showMessage(this.activity.getString(R.string.validating));
  }

  @Override
  protected void onPostExecute(Map<String, Object> result)
  {
    try
    {
      Integer status = (Integer)result.get("status");
      // A missing status is set to -2, so it fails the 200 check instead of unboxing null.
      if (status == null)
        status = Integer.valueOf(-2);
      String errno = (String)result.get("errno");
      if ((200 != status.intValue()) || (!"0".equals(errno)))
      {
        String tipStr = (String)result.get("content");
        this.activity.showLongCenterToast(TextUtils.isEmpty(tipStr) ? this.activity.getString(R.string.network_ungeilivale) : tipStr);
      }
      else
      {
        // Strips "+" from the country code ("+86" becomes "86"), matching how the activity sends
        // its requests.
        IntentLauncher.openLoginWithPassword(this.activity, this.activity.phoneNumber, this.activity.password, this.activity.countryCode.replace("+", ""), true);
      }
    } finally {
      // This runs in finally so the dialog always closes, and the field is nulled so a later
      // submission starts with a new dialog.
      if (this.activity.loadingDialog18 != null)
      {
        this.activity.loadingDialog18.cancel();
        this.activity.loadingDialog18 = null;
      }
    }
  }
}
