/*
 * Before the background work starts, it sets up the title bar, hides the contact view, starts a
 * fresh countdown on uiHandler and shows the count view. Afterwards it stores the result's
 * "deviceid" only when status is 200 and errno is "0".
 */
package com.dorrerel.superphone.user.view;

import android.view.View;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

import org.apache.http.HttpStatus;

import java.util.Map;

class DeviceIdTask extends AsyncTaskBase<Void, Map<String, Object>> {
    
    final Verification4ForeignActivity activity;
    
    DeviceIdTask(Verification4ForeignActivity aActivity){
        super();
        this.activity = aActivity;
    }

    @Override
    protected void onPreExecute() {
        activity.initTitleBar();
        activity.contactSecretaryView.setVisibility(View.GONE);
        activity.countdownTask = new CountdownRunnable(activity);
        Verification4ForeignActivity.uiHandler.post(activity.countdownTask);
        activity.countView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Map<String, Object> map) {
        Integer status = (Integer)map.get("status");
        // A missing status becomes -2, so the check fails instead of unboxing null.
        Integer code = (status == null) ? -2 : status;
        
        String errno = (String)map.get("errno");
        
        if(HttpStatus.SC_OK == code && "0".equals(errno)){
            activity.deviceId = (String)map.get("deviceid");
        }
    }
    
}
