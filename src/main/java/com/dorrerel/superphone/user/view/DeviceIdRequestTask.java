/*
 * Provides the async callbacks of a device id request for VerificationActivity. Before the request
 * it calls the activity's initTitleBar and posts a new one-second countdown on the activity's
 * static handler. Afterwards it stores the returned device id only when status is 200 and errno is
 * "0".
 */
package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

import java.util.Map;

class DeviceIdRequestTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationActivity activity;

  DeviceIdRequestTask(VerificationActivity verificationActivity)
  {
    this.activity = verificationActivity;
  }

  @Override
  protected void onPreExecute()
  {
    this.activity.initTitleBar();
    this.activity.countdownTask = new VerificationActivityCountdownTask(this.activity);
    VerificationActivity.uiHandler.post(this.activity.countdownTask);
  }

  @Override
  protected void onPostExecute(Map<String, Object> result)
  {
    Integer status = (Integer)result.get("status");
    // A missing status becomes -2, so the success test below fails instead of unboxing null.
    if (status == null)
      status = Integer.valueOf(-2);
    String errno = (String)result.get("errno");
    if ((200 == status.intValue()) && ("0".equals(errno)))
      this.activity.deviceId = ((String)result.get("deviceid"));
  }
}
