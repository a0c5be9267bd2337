package com.dorrerel.superphone.user.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

class AgreementWebChromeClient extends WebChromeClient
{
	final View_UserAgreement agreement;
	final WebView webView;
  AgreementWebChromeClient(View_UserAgreement agreement,WebView webView)
  {
	  this.agreement=agreement;
	  this.webView=webView;
  }

  @Override
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    if (paramInt > 50)
    {
      this.agreement.getLoadingDialog(Boolean.valueOf(false)).dismiss();
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.webView.getLayoutParams();
      this.webView.setLayoutParams(localLayoutParams);
    }
  }
}
