/*
 * Reacts to broadcasts for the keyboard-background screen, and only to type 2. It refreshes the
 * background list. When the intent carries a name, an id and a logo URL, it shows the preview
 * panel and loads the logo into it. It then wires the use button to apply that resource.
 */
package com.dorrerel.superphone.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.util.StringUtils;

class KeyBackgroundReceiver extends BroadcastReceiver {
	final KeyBackgroundActivity activity;

	KeyBackgroundReceiver(KeyBackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type extra reads as 0 and is ignored.
		int type = intent.getIntExtra("type", 0);
		if (type == 2) {
			activity.backgroundAdapter.notifyDataSetChanged();
			String resourName = intent.getStringExtra("resourName");
			String resourId = intent.getStringExtra("resourId");
			String logoImageUrl = intent.getStringExtra("logoImageUrl");
			// If any of the three extras is missing, only the list refresh happens.
			if (resourName != null && resourId != null && logoImageUrl != null) {
				activity.previewLayout.setVisibility(0);
				// An empty URL still shows the panel and wires the button, just without loading an
				// image.
				if (!StringUtils.isEmpty(logoImageUrl)) {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
							logoImageUrl,
							new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true).build(),
							new KeyBackgroundReceiverImageListener(this));
				}
				activity.enableUseText
						.setOnClickListener(new KeyBackgroundReceiverClickListener(
								this, resourName, resourId));
				return;
			}
		}
	}
}
