/*
 * WebView client that keeps MemberCdrsActivity's loading state in the activity's own fields
 * (webView, loadingDialog10, timer, timerTask), so the activity's cancelTimer,
 * dismissLoadingDialog and handler act on the same objects.
 */
package com.dorrerel.superphone.more.view.member;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.util.Timer;

/**
 * Every page start shows a wait dialog and starts a timeout timer. Page finish and load errors
 * both cancel the timer and dismiss the dialog.
 */
class MemberCdrsWebViewClient extends WebViewClient {
	
	MemberCdrsWebViewClient(MemberCdrsActivity activity) {
		this.activity = activity;
	}
	
	final MemberCdrsActivity activity;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		activity.webView.setVisibility(View.VISIBLE);
		// Cleared first because a new page can start before the last one finished; overwriting the
		// fields without this would leave the old timer and dialog unreachable.
		activity.cancelTimer();
		activity.dismissLoadingDialog();
		activity.loadingDialog10 = new WaitDialog(activity);
		activity.loadingDialog10.showMessage(activity.getStringOrEmpty(R.string.public_dataload_default_tip));
		
		activity.timer = new Timer();
		activity.timerTask = new PageTimeoutTask(this);
		// After 30000 ms PageTimeoutTask posts a timeout message, unless a finish or error cancels
		// the timer first.
		activity.timer.schedule(activity.timerTask, 30000);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		activity.cancelTimer();
		activity.dismissLoadingDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		activity.cancelTimer();
		activity.dismissLoadingDialog();
	}
}
