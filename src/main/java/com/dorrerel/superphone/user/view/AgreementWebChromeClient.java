/*
 * Dismisses the agreement page's loading dialog once the WebView reports more than half of the
 * page loaded. It also reapplies the WebView's own layout params, which makes the view lay out
 * again.
 */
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
  public void onProgressChanged(WebView view, int newProgress)
  {
    // This runs on every progress step above 50, so the dismiss and the relayout can run several
    // times during one load.
    if (newProgress > 50)
    {
      this.agreement.getLoadingDialog(Boolean.valueOf(false)).dismiss();
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.webView.getLayoutParams();
      this.webView.setLayoutParams(layoutParams);
    }
  }
}
