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
      String str = url.substring(9);
      if (str != null)
      {
        String[] arrayOfString = str.split("\\|");
        if ((arrayOfString != null) && (arrayOfString.length > 0) && 
          (!arrayOfString[0].equals("invite")) && (arrayOfString[0].equals("targeturl")))
        {
          if (!NetworkUtil.isNetworkAvailable())
          {
            AppUtils.showNetworkUnavailableDialog(this.agreement);
          }
          else
          {
            IntentLauncher.openViewUrl(this.agreement, arrayOfString[1], false);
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

    return true;
  }
}
