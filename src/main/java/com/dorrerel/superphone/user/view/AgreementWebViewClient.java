package com.dorrerel.superphone.user.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.AppUtils;

class AgreementWebViewClient extends WebViewClient
{
	final View_UserAgreement agreement;
	final WebView webView;
  AgreementWebViewClient(View_UserAgreement agreement,WebView webView)
  {
	  this.agreement=agreement;
	  this.webView=webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Any exception here is swallowed, so an error callback never takes the activity down.
    try
    {
      this.agreement.getLoadingDialog(Boolean.valueOf(false)).dismiss();
      if (webView != null)
        this.webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    if (url.startsWith("ailiao://"))
    {
      String command = url.substring(9);
      if (command != null)
      {
        String[] parts = command.split("\\|");
        if ((parts != null) && (parts.length > 0) && 
          (!parts[0].equals("invite")) && (parts[0].equals("targeturl")))
        {
          if (!NetworkUtil.isNetworkAvailable())
          {
            // When there is no network, the dialog is shown instead of opening the target.
            AppUtils.showNetworkUnavailableDialog(this.agreement);
          }
          else
          {
            IntentLauncher.openViewUrl(this.agreement, parts[1], false);
          }
        }
      }
      else if (!NetworkUtil.isNetworkReady(false))
      {
        AppUtils.showNetworkUnavailableDialog(this.agreement);
      }
      else
      {
        view.loadUrl(url);
      }
    }
    else if (!NetworkUtil.isNetworkReady(false))
    {
      AppUtils.showNetworkUnavailableDialog(this.agreement);
    }
    else
    {
      view.loadUrl(url);
    }

    // Returning true means the WebView never navigates by itself, so every load goes through the
    // loadUrl calls above.
    return true;
  }
}
