/*
 * Runnable that starts a QQ share through the Tencent SDK, using its stored context and parameters
 * and a new QqShareListener.
 */
package com.dorrerel.superphone.more.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

final class QqShareTask implements Runnable {
	final Tencent tencent;
	final Context context;
	final Bundle bundle;
	QqShareTask(Tencent tencent, Context context, Bundle bundle) {
		this.tencent = tencent;
		this.context = context;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// The context must be an Activity, or this cast throws.
		tencent.shareToQQ((Activity)context, bundle, new QqShareListener(this));
	}
}
