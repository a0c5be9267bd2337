/*
 * Callback for a code request in VerificationFromSNPActivity. Before the request it posts a fresh
 * countdown starting at zero, which updateCountdown measures against the mode that requestCode has
 * just set.
 */
package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

import java.util.Map;

class SNPCodeRequestTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationFromSNPActivity activity;

  SNPCodeRequestTask(VerificationFromSNPActivity paramVerificationFromSNPActivity)
  {
    this.activity = paramVerificationFromSNPActivity;
  }

  @Override
  protected void onPreExecute()
  {
    VerificationFromSNPActivity.handler.post(new SNPCountdownTask(this.activity));
  }
}
