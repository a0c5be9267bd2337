/*
 * Receiver owned by MoreFragment that turns each action into a refresh on the fragment. User-info
 * updates reload the header, and VOIP changes re-evaluate the first member bar. Main-activity type
 * 4 and new-version broadcasts refresh the recommendation badge. A new-recommendation broadcast
 * stores share_Recommend as true and shows the badge at once. A null intent, or an action with no
 * branch, changes nothing.
 */
package com.dorrerel.superphone.more.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.common.file.PrefsStore;

class MoreFragmentReceiver extends BroadcastReceiver {
    final MoreFragment fragment;

    MoreFragmentReceiver(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            String action = intent.getAction();
            if("com.dorrerel.update.userinfo.action".equals(action)){
                fragment.loadUserInfo();
            }else if("com.dorrerel.more.version.new.action".equals(action)){
                PrefsStore preferences = new PrefsStore(fragment.getActivity());
                boolean old = preferences.getBoolean("more_about_new");
                boolean isShow = intent.getBooleanExtra("isShow", false);
                // The stored flag becomes old OR isShow, so once true it stays true. False with
                // false stores false, and any true input stores true. The badge refresh that
                // follows reads share_Recommend, not this flag.
                preferences.putBoolean2("more_about_new", (old == false && isShow == false)?false:true);
                fragment.refreshRecommendBadge();

            }else if("com.dorrerel.mainactivity.action".equals(action)){
                int type = intent.getIntExtra("type", 0);
                if(4 == type){
                    fragment.refreshRecommendBadge();
                }
            }else if("com.dorrerel.superphone.intent.action.VOIP_CHANGED".equals(action)){
                fragment.updateVipVisibility();
            }else if("com.dorrerel.superphone.intent.action.TUIJIAN_NEW".equals(action)){
                PrefsStore preferences = new PrefsStore(fragment.getActivity());
                // Storing true keeps the badge visible across later resumes until the recommend
                // row is clicked.
                preferences.putBoolean2("share_Recommend", true);
                fragment.recommendNewBadge.setVisibility(View.VISIBLE);
            }
        }
    }
}
