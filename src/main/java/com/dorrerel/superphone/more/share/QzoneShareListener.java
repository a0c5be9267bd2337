/*
 * Receives the QQ SDK's callbacks for a Qzone share started by QzoneShareTask. Completion, cancel
 * and error are all ignored.
 */
package com.dorrerel.superphone.more.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {
	final QzoneShareTask task;

	QzoneShareListener(QzoneShareTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(UiError error) {
	}
}
