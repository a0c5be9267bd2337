/*
 * Runnable that starts a Qzone share through the Tencent SDK, using its stored context and
 * parameters and a new QzoneShareListener.
 */
package com.dorrerel.superphone.more.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

final class QzoneShareTask implements Runnable {
	final Tencent tencent;
	final Context context;
	final Bundle bundle;
	QzoneShareTask(Tencent tencent, Context context, Bundle bundle) {
		this.tencent = tencent;
		this.context = context;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// The context must be an Activity, or this cast throws.
		tencent.shareToQzone((Activity)context, bundle, new QzoneShareListener(this));
	}
}
