/*
 * Shows the page from ServerApi.getPolicyUrl in a WebView under a title bar. A loading dialog from
 * getLoadingDialog(false) appears before the load. AgreementWebViewClient and
 * AgreementWebChromeClient dismiss it on an error or once progress passes half, and onDestroy
 * dismisses it too. Any click finishes the screen.
 */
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
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_web_agreement_load);
    this.titleView = ((TextView)findViewById(R.id.titleTextView));
    this.titleView.setText(R.string.user_login_text_user_greement);
    this.leftButton = ((Button)findViewById(R.id.leftButton));
    this.leftButton.setVisibility(0);
    loadAgreement(ServerApi.getPolicyUrl());
  }

  @Override
  public void onClick(View view)
  {
    // Every click closes the screen, whichever view sent it.
    finish();
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  private void loadAgreement(String url)
  {
    // The dialog is shown before the load starts, so it covers the page until a client callback
    // dismisses it.
    ProgressDialogHelper progressDialog = getLoadingDialog(Boolean.valueOf(false));
    progressDialog.setIcon(CustomzieHelp.DialogsIco.LoadIng);
    progressDialog.setMessage("正在加载页面...");
    progressDialog.show(0);
    WebView webView = (WebView)findViewById(R.id.webView_soft_help);
    WebSettings webSettings = webView.getSettings();
    // JavaScript is enabled for the policy page, and both zoom settings are off.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    webSettings.setBuiltInZoomControls(false);
    // A background color of 0 is fully transparent.
    webView.setBackgroundColor(0);
    webSettings.setCacheMode(-1);
    webSettings.setAllowFileAccess(true);
    webView.setScrollBarStyle(33554432);
    webSettings.setSupportMultipleWindows(false);
    webView.requestFocus(130);
    webView.loadUrl(url);
    webView.setFocusable(true);
    // Both clients receive this activity so they can reach its loading dialog.
    webView.setWebViewClient(new AgreementWebViewClient(this, webView));
    webView.setWebChromeClient(new AgreementWebChromeClient(this, webView));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismisses the dialog in case the page never reached the progress or error callbacks.
    getLoadingDialog(Boolean.valueOf(false)).dismiss();
  }
}
