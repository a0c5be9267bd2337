package com.dorrerel.superphone.user.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;

public class View_UserAgreement extends BaseActivity
{
  private TextView titleView;
  private Button leftButton;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.view_web_agreement_load);
    this.titleView = ((TextView)findViewById(R.id.titleTextView));
    this.titleView.setText(R.string.user_login_text_user_greement);
    this.leftButton = ((Button)findViewById(R.id.leftButton));
    this.leftButton.setVisibility(0);
    loadAgreement(ServerApi.getPolicyUrl());
  }

  @Override
  public void onClick(View paramView)
  {
    finish();
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  private void loadAgreement(String paramString)
  {
    ProgressDialogHelper localProgressDialogHelper = getLoadingDialog(Boolean.valueOf(false));
    localProgressDialogHelper.setIcon(CustomzieHelp.DialogsIco.LoadIng);
    localProgressDialogHelper.setMessage("正在加载页面...");
    localProgressDialogHelper.show(0);
    WebView localWebView = (WebView)findViewById(R.id.webView_soft_help);
    WebSettings localWebSettings = localWebView.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSupportZoom(false);
    localWebSettings.setBuiltInZoomControls(false);
    localWebView.setBackgroundColor(0);
    localWebSettings.setCacheMode(-1);
    localWebSettings.setAllowFileAccess(true);
    localWebView.setScrollBarStyle(33554432);
    localWebSettings.setSupportMultipleWindows(false);
    localWebView.requestFocus(130);
    localWebView.loadUrl(paramString);
    localWebView.setFocusable(true);
    localWebView.setWebViewClient(new AgreementWebViewClient(this, localWebView));
    localWebView.setWebChromeClient(new AgreementWebChromeClient(this, localWebView));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    getLoadingDialog(Boolean.valueOf(false)).dismiss();
  }
}
