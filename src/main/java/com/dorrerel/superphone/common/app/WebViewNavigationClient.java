/*
 * Navigation client for WebViewActivity. tel: links go to the dialer and http or https links load
 * in the same WebView. Page start and finish show and hide the progress dialog.
 */
package com.dorrerel.superphone.common.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerel.superphone.common.util.LinkClickSpan;

class WebViewNavigationClient extends WebViewClient {


    final WebViewActivity activity;

    WebViewNavigationClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("tel:")) {
            // substring(4) strips the "tel:" prefix, so "tel:123" dials "123".
            IntentLauncher.dialNumber((Context) this.activity, url.substring(4));

        } else if (url.startsWith("http")) {
            // The "http" prefix also matches "https".
            view.loadUrl(url);

        } else {
            // Every other scheme goes to LinkClickSpan.handleUrl.
            LinkClickSpan.handleUrl(url);

        }

        // Returning true for every URL means the WebView never follows a link by itself. http
        // links load only through the explicit loadUrl above.
        return true;
    }

    /**
     * Load errors are ignored. The progress dialog is then closed only by onPageFinished or by
     * progress reaching 80.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        this.activity.progressHelper.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
        // Shown on every page start, including redirects.
        this.activity.progressHelper.show();
    }
}
