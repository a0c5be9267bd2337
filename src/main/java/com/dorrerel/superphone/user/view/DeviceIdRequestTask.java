package com.dorrerel.superphone.user.view;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

import java.util.Map;

class DeviceIdRequestTask extends AsyncTaskBase<Void, Map<String, Object>>
{
  final VerificationActivity activity;

  DeviceIdRequestTask(VerificationActivity paramVerificationActivity)
  {
    this.activity = paramVerificationActivity;
  }

  @Override
  protected void onPreExecute()
  {
    this.activity.initTitleBar();
    this.activity.countdownTask = new VerificationActivityCountdownTask(this.activity);
    VerificationActivity.uiHandler.post(this.activity.countdownTask);
  }

  @Override
  protected void onPostExecute(Map<String, Object> paramMap)
  {
    Integer localInteger = (Integer)paramMap.get("status");
    if (localInteger == null)
      localInteger = Integer.valueOf(-2);
    String str = (String)paramMap.get("errno");
    if ((200 == localInteger.intValue()) && ("0".equals(str)))
      this.activity.deviceId = ((String)paramMap.get("deviceid"));
  }
}
