/*
 * Passes any download a page starts to IntentLauncher.openViewUrl with its URL. User agent,
 * content disposition, MIME type and length are ignored.
 */
package com.dorrerel.superphone.common.app;

import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    WebViewDownloadListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        IntentLauncher.openViewUrl(this.activity, url, false);
    }
}
