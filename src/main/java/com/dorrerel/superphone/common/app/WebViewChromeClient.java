/*
 * Chrome client for WebViewActivity. It dismisses the progress dialog once loading reaches 80
 * percent. It also asks the user, in a dialog that shows the requesting origin, whether the page
 * may use geolocation.
 */
package com.dorrerel.superphone.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // For example, progress 50 keeps the dialog up and 85 dismisses it. Later updates and
        // onPageFinished may call dismiss again.
        if (newProgress >= 80) {
            this.activity.progressHelper.dismiss();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // A finishing activity cannot show a dialog, so the request is denied at once.
        if (this.activity.isFinishing()) {
            // The last argument is false, so the answer is not remembered and the page asks again
            // next time.
            callback.invoke(origin, false, false);
            return;
        }
        // The dialog cannot be cancelled, so the callback always gets an answer from one of the
        // two buttons.
        new AlertDialog.Builder(this.activity)
                .setMessage(origin)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
