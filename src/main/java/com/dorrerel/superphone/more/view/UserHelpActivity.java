/*
 * Shows a help page in a WebView. The URL comes from the launching intent, or from
 * ServerApi.getHelpUrl when none is given. loadPage shows a loading dialog, configures the
 * WebView, loads the page and attaches the help client classes. The back key and the left button
 * dismiss that dialog. Tapping the failure layout hides it and loads the page again.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

public class UserHelpActivity extends BaseActivity {

	private String helpName = "";
	private String url = "";
	TextView titleView;
	private Button rightButton;
	private Button leftButton;
	String title = "";
	final UserInfo userRepository = LoginApi.loadSavedUserInfo();
	WebView webView;
	ProgressDialogHelper helpDialog;
	LinearLayout loadFailLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_help);
		// getStringExtra returns null for a missing extra, so these assignments replace the
		// empty-string defaults with null in that case.
		helpName = getIntent().getStringExtra("helpName");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleView = (TextView) findViewById(R.id.titleTextView);
		rightButton = (Button) findViewById(R.id.rightButton);
		leftButton = (Button) findViewById(R.id.leftButton);
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
			// For this fixed help title, the right button is given a label but stays hidden
			// (GONE).
			if ("用户帮助".equals(title)) {
				rightButton.setText("意见反馈");
				rightButton.setVisibility(View.GONE);
			}
		}
		loadFailLayout = (LinearLayout) findViewById(R.id.ll_load_fail);
		webView = (WebView) findViewById(R.id.webView_soft_help);
		if (StringUtils.isEmpty(url)) {
			loadPage(ServerApi.getHelpUrl());
		} else {
			loadPage(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the loading dialog first, then the key is passed on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (helpDialog != null) {
				helpDialog.dismiss();
				helpDialog = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call creates a fresh loading dialog and reassigns helpDialog, so the back key and the
	 * left button close the most recent one.
	 */
	private void loadPage(String url) {
		helpDialog = getLoadingDialog(false);
		helpDialog.setIcon(DialogsIco.LoadIng);
		helpDialog.setMessage("正在加载页面...");
		helpDialog.show(0);
		WebSettings webSettings = webView.getSettings();
		// 支持运行JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 关闭缩放功能
		webSettings.setSupportZoom(false);
		// 缩放组件支持
		webSettings.setBuiltInZoomControls(false);
		// With a network, the normal cache policy applies. Offline, cached content is used even if
		// it has expired, and the network is tried only when nothing is cached.
		if (NetworkUtil.isNetworkAvailable()) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 是否支持文件存取
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setSupportMultipleWindows(false);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.loadUrl(url);
		webView.setFocusable(true);
		webView.setWebViewClient(new UserHelpWebViewClient(this));
		// 根据传过来的帮助名称加载不同的帮助页面
		if (!StringUtils.isEmpty(helpName)) {
			if (helpName.equals("contacthelp")) {
				webView.loadUrl(ServerApi.BASE_URL
						+ "help/index.html#qaContact");
			} else if (helpName.equals("calling")) {
				webView.loadUrl(ServerApi.BASE_URL + "help/index.html#qaMic");
			} 
		}
		webView.setWebChromeClient(new UserHelpChromeClient(this));

	}

	@Override
	public void onClick(View v) {
		// Leaving by the left button dismisses the dialog first, so it is not left attached to a
		// finishing activity.
		if (v.getId() == R.id.leftButton) {
			if (helpDialog != null) {
				helpDialog.dismiss();
				helpDialog = null;
			}
			finish();
		} else if (v.getId() == R.id.ll_load_fail) {
			loadFailLayout.setVisibility(View.GONE);
			if (StringUtils.isEmpty(url)) {
				loadPage(ServerApi.getHelpUrl());
			} else {
				loadPage(url);
			}
		} 
	}

}
