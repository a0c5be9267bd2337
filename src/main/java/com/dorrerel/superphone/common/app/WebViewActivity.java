/*
 * Shows a web page under a title bar. The intent's "url" extra is loaded on creation and on every
 * new intent, and a missing intent or empty URL finishes the activity. Page navigation goes
 * through WebViewNavigationClient and progress and geolocation prompts through
 * WebViewChromeClient. Both of them show or hide the shared progressHelper dialog. Downloads go to
 * WebViewDownloadListener. The left button and the back key step back through page history when
 * they can; the right button closes.
 */
package com.dorrerel.superphone.common.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.SdkUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private String currentUrl;

    /**
     * Package-private so the navigation and chrome clients can show and dismiss it.
     */
    WaitDialog progressHelper;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        progressHelper = new WaitDialog(this);

        titleView = (TextView) findViewById(R.id.titleTextView);
        // With no intent or no "title" extra, setText(null) shows empty text.
        String title = getIntent() == null ? null : getIntent().getStringExtra("title");
        titleView.setText(title);

        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.close);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.contact_pick_selected, 0);
        // Converts 7dp to pixels, rounded to the nearest pixel. At density 1.5, 10.5 + 0.5 = 11.0
        // gives 11 px.
        rightButton.setCompoundDrawablePadding((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                7, getResources().getDisplayMetrics()) + 0.5));


        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();

        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);

        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation data is stored under the app's private files directory.
        settings.setGeolocationDatabasePath(getFilesDir().getPath());

        // The clients and listener are installed before loadIntent, so the first load already goes
        // through them.
        webView.setWebViewClient(new WebViewNavigationClient(WebViewActivity.this));
        webView.setWebChromeClient(new WebViewChromeClient(WebViewActivity.this));

        webView.setDownloadListener(new WebViewDownloadListener(WebViewActivity.this));

        loadIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        loadIntent(intent);
    }


    /**
     * Shared by onCreate and onNewIntent, so a new intent replaces the page in the same activity.
     */
    private void loadIntent(Intent intent){
        if(intent == null){
            finish();

        } else {
            currentUrl = intent.getStringExtra("url");

            // Catches both a null and an empty "url".
            if(TextUtils.isEmpty(currentUrl)){
                finish();

            } else {
                AppLogs.logWarning("WebViewActivity", "Load " + currentUrl);

                webView.loadUrl(currentUrl);
            }
        }
    }


    /**
     * The back key is consumed only when there is history. Otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * The left button acts like back, and finishes once history runs out.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leftButton:
                if(webView.canGoBack()){
                    webView.goBack();

                }else{
                    finish();
                }
                break;
            case R.id.rightButton:
                finish();
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();

        if(SdkUtils.hasHoneycomb()){
            webView.onResume();
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();

        if(SdkUtils.hasHoneycomb()) {
            webView.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed once the activity goes away and is not used afterwards.
        super.onDestroy();

        webView.destroy();
    }

}
