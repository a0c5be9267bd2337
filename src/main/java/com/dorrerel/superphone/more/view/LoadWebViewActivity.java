/*
 * Shows a web page inside the app, with the heading and address taken from the Intent extras
 * "title" and "load_url". onCreate reads those extras and finds the views, sets up the WebView and
 * its touch, progress and load clients, then calls loadPage. loadPage hides the WebView and starts
 * the load, or, with no network, blanks the view and shows a dialog. The static handleLoginUrl
 * reloads requests for the web-login path with the saved user's auth parameters added.
 */
package com.dorrerel.superphone.more.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.view.widget.RefreshLoadProcessBar;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

/**
 * @description 加载网页
 */
public class LoadWebViewActivity extends BaseActivity {

	private TextView titleTextView;
	private RelativeLayout navBar;
	private Button leftButton;
	
	private LinearLayout moreBgLayout;
	
	/**
	 * Both are overwritten in initTitleBar with the Intent extras, and become null if an extra is
	 * absent.
	 */
	private String title = "";
	private String loadUrl = "";
	
	// 页面是否加载完毕
	boolean loadFinished = false;
	
	RefreshLoadProcessBar processBar;
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_load_webview);
		
		
		// Must run first: it reads the extras and looks up titleTextView and processBar, which the
		// later steps use. The WebView is set up next because loadPage calls loadUrl on it.
		initTitleBar();
		
		isOtherAppOnTop();
		
		loadPage();
		
		// The bar is shown only after the load has started, while the WebView itself is still
		// GONE.
		processBar.setVisibility(View.VISIBLE);
	}
	
	private void initTitleBar() {

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		loadUrl = intent.getStringExtra("load_url");
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(title);

		navBar = (RelativeLayout) findViewById(R.id.navBar);

		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		processBar = (RefreshLoadProcessBar) findViewById(R.id.charge_loadwebdata);
		processBar.setProgressText(R.string.public_dataload_default_tip);
		
		moreBgLayout = (LinearLayout)findViewById(R.id.public_more_bg_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void isOtherAppOnTop() {
		// Settings are applied only once, when the view is first looked up; the three listeners
		// and clients below are attached again on every call.
		if(webView == null){
			webView = (WebView)findViewById(R.id.my_share_webView);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	        webSettings.setAllowFileAccess(true); 
	        webSettings.setSupportZoom(false);
		}		
		webView.setOnTouchListener(new LoadWebViewTouchListener(LoadWebViewActivity.this));
		webView.setWebChromeClient(new WebProgressClient(LoadWebViewActivity.this));		
		webView.setWebViewClient(new WebLoadClient(LoadWebViewActivity.this));
	}

	/**
	 * Returns true only when it has issued a new load itself. Any exception, including a URL whose
	 * path is null, ends in false.
	 */
	public static boolean handleLoginUrl(WebView webView, String url) {
		try {
			UserInfo userInfo = LoginApi.loadSavedUserInfo();
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if (path.equals("/general/weblogin.php")) {
				
				// The auth parameters go straight after "?" and the old query follows them. For
				// example, ".../general/weblogin.php?a=1" becomes ".../general/weblogin.php?" +
				// auth + "&a=1", and a URL without "?" just gets "?" + auth appended.
				int index = url.indexOf("?");
				if (index < 0) {
					webView.loadUrl(url + "?" + ServerApi.buildAuthParams(userInfo));
				} else {
					webView.loadUrl(url.substring(0, index + 1) + ServerApi.buildAuthParams(userInfo)
							+ "&" + url.substring(index+1));
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public void initContentView() {
		webView.setVisibility(View.VISIBLE);
	}

	final void clearWebView() {
		if (webView != null) {
			// Replaces any previous page with an empty document, so no stale content remains when
			// the network is down.
			webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
		}
	}
	
	private void loadPage() {
		// Keeps the WebView hidden and marks the page unfinished before any load starts.
		setWebViewHidden(true);
		loadFinished = false;
		
		Uri uri = Uri.parse(loadUrl);
		if (uri != null) {
			updateTitle(uri);

			if (!NetworkUtil.isNetworkAvailable()) {
				clearWebView();
				AppUtils.showNetworkUnavailableDialog(this);
				
			} else {
				webView.loadUrl(uri.toString());
				if (loadFinished) {
					initContentView();
				}
			}
		}
	}
	
	public void setWebViewHidden(boolean hidden) {

		if (hidden) {
			try {
				webView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	void updateTitle(Uri uri) {
		// A non-blank head_title query parameter in the URL takes precedence over the title passed
		// in the Intent.
		if (!StringUtils.isBlank(getQueryParam(uri, "head_title"))) {
			titleTextView.setText(getQueryParam(uri, "head_title"));
		} else if (!StringUtils.isBlank(title)) {
			titleTextView.setText(title);
		} else {
			titleTextView.setText(title);
		}
	}

	private String getQueryParam(Uri uri, String key) {
		String result = null;

		// Opaque URIs such as "mailto:x" are not hierarchical and cannot be queried, so they yield
		// null.
		if (uri != null && uri.isHierarchical()) {
			result = uri.getQueryParameter(key);
		}
		// Blank values are turned into null, so callers need only one blank check.
		result = StringUtils.isBlank(result) ? null : result;
		return result;
	}
}
