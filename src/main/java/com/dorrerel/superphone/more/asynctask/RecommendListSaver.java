/*
 * Runnable that stores the fetched recommendation JSON string in the service's preferences under
 * recommend_app_list. It then broadcasts that the recommended app list has changed.
 */
package com.dorrerel.superphone.more.asynctask;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

class RecommendListSaver implements Runnable {

    final GetRecommendAppListIntentService service;
    final String json;

    RecommendListSaver(GetRecommendAppListIntentService service, String json) {
        this.service = service;
        this.json = json;
    }

    @Override
    public void run() {
        service.preferences.putString2("recommend_app_list", json);
        BroadcastSender.sendRecommendAppListUpdated();
    }
}
