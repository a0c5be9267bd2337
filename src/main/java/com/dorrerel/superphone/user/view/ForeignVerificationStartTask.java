/*
 * Runs before a code request of VerificationFromSNP4ForeignActivity. It hides the contact tip and
 * replaces the activity's countdown task with a new one starting at zero. It then posts that task
 * to the static handler and shows the countdown view.
 */
package com.dorrerel.superphone.user.view;

import android.view.View;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

import java.util.Map;

class ForeignVerificationStartTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationFromSNP4ForeignActivity activity;

  ForeignVerificationStartTask(VerificationFromSNP4ForeignActivity paramVerificationFromSNP4ForeignActivity)
  {
    this.activity = paramVerificationFromSNP4ForeignActivity;
  }

  @Override
protected void onPreExecute()
  {
    this.activity.contactSecretaryView.setVisibility(View.GONE);
    // Keeping the task on the activity gives it a reference to the ticker that is currently
    // running.
    this.activity.countdownTask = new ForeignVerificationCountdownTask(this.activity);
    VerificationFromSNP4ForeignActivity.uiHandler.post(this.activity.countdownTask);
    this.activity.countView.setVisibility(View.VISIBLE);
  }
}
