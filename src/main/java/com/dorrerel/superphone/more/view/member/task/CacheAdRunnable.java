/*
 * Delayed step of the top-banner fetch: it maps the ad position to a preference key, stores the ad
 * payload under that key, and broadcasts that the ad for that position changed.
 */
package com.dorrerel.superphone.more.view.member.task;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

/**
 * Takes service.adPosition when it is posted, so the key follows the intent whose response it
 * carries.
 */
class CacheAdRunnable implements Runnable {
    final String adData;
    final GetTopBannerAdIntentService service;
    final int adPosition;

    CacheAdRunnable(GetTopBannerAdIntentService service, String adData) {
        this.service = service;
        this.adPosition = service.adPosition;
        this.adData = adData;
    }

    @Override
    public void run() {
        String key = null;
        // Positions 1 to 6 each have their own cache key. Any other value leaves key null, and the
        // run ends without writing or broadcasting.
        switch (adPosition) {
        case 1:
            key = "open_member_activity_member_activity_cache";
            break;
        case 2:
            key = "product_list_activity_member_activity_cache";
            break;
        case 3:
            key = "member_center_activity_member_activity_cache";
            break;
        case 4:
            key = "dial_page_top_banner_ad_cache";
            break;
        case 5:
            key = "key_open_contact_top_ad_cache";
            break;
        case 6:
            key = "key_open_vip_top_ad_cache";
            break;
        default:
            break;
        }
        if (key == null) {
            return;
        }
        // The data is stored before the broadcast, so receivers that read the key already find the
        // new data.
        service.cache.putString2(key, adData);
        BroadcastSender.sendMemberActivityUpdated(adPosition);
    }
}
