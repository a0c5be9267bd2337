/*
 * Turns the task's result map into InCallFloatWindowService state. When "online" is true, it sets
 * resultReceived and takes contactName from "userid"; otherwise, including a null map, the service
 * stops itself.
 */
package com.dorrerel.superphone.common.service;

import java.util.Map;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;

class OnlineStatusCallback extends AsyncTaskBase<Void, Map<String, Object>> {

    final InCallFloatWindowService service;

    OnlineStatusCallback(InCallFloatWindowService service) {
        this.service = service;
    }

    @Override
    protected void onPostExecute(Map<String, Object> map) {
        service.resultReceived = map != null && map.get("online") != null && (Boolean) map.get("online");
        if (service.resultReceived) {
            service.contactName = (String) map.get("userid");
        } else {
            service.stopSelf();
        }
    }
}
