/*
 * Resets the emoticon panel to its first tab: the first tab button gets the chating_down_emo_s
 * background, the second chating_down_emo_n, page one is shown and page two removed from layout.
 * Any view not yet assigned is skipped.
 */
package com.dorrerel.superphone.chat.view;

import android.view.View;

import com.dorrerel.superphone.R;

class EmoticonTabResetRunnable implements Runnable {
	final ViewChatingActivity activity;

	EmoticonTabResetRunnable(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.faceTabNormal != null){
			activity.faceTabNormal.setBackgroundResource(R.drawable.chating_down_emo_s);
		}
		if(activity.faceTabEmo != null){
			activity.faceTabEmo.setBackgroundResource(R.drawable.chating_down_emo_n);
		}
		if(activity.faceListPage1 != null){
			activity.faceListPage1.setVisibility(View.VISIBLE);
		}
		if(activity.faceListPage2 != null){
			activity.faceListPage2.setVisibility(View.GONE);
		}
	}
}
