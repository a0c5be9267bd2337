/*
 * Opens two pages in UserHelpActivity: help from the about screen, and the pay description from
 * the dial tab. For each page it checks the URL the WebView was last told to load, and the body
 * that an HTTP GET of that URL returns. shownUrl reads the URL through Robolectric's WebView
 * shadow, so no page rendering is involved, while page fetches the same URL separately. Between
 * the two pages, the help, about and settings screens are finished in turn until the main screen
 * is on top.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.AboutActivity;
import com.dorrerel.superphone.more.view.UserHelpActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Job 5: the help and rate pages open in the app's web screen, on pages the server answers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final AppHost host = new AppHost();

    @Test
    public void helpAndRatePagesAreShown() throws Exception {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_about_layout);
        host.waitFor(AboutActivity.class, 5000);
        host.click(R.id.btn_user_help);
        UserHelpActivity help = host.waitFor(UserHelpActivity.class, 5000);
        assertEquals("用户帮助", MoreTabTest.text(help, R.id.titleTextView));
        String url = shownUrl(help);
        // The user id is a query parameter, so both expected URLs change with each registered
        // user.
        assertEquals("http://i.alpha.example/user/help.php?user_id=" + UserSession.getUserId(), url);
        assertTrue(page(url).contains("使用帮助"));
        help.finish();
        host.waitFor(AboutActivity.class, 5000).finish();
        // Each finish comes after a wait for that screen, so three screens are unwound in order,
        // top first.
        host.waitFor(com.dorrerel.superphone.more.view.CommonSettingActivity.class, 5000).finish();
        host.waitFor(MainFragmentActivity.class, 5000);

        host.click(R.id.tab_dial);
        host.click(R.id.textViewPayDescription);
        help = host.waitFor(UserHelpActivity.class, 5000);
        url = shownUrl(help);
        assertEquals("http://app.example/help/pay_directions.php?user_id=" + UserSession.getUserId(), url);
        assertTrue(page(url).contains("元/分钟"));
    }

    private static String shownUrl(UserHelpActivity help) {
        // getLastLoadedUrl gives the argument of the most recent loadUrl call on the shadowed
        // WebView.
        return shadowOf((WebView) help.findViewById(R.id.webView_soft_help)).getLastLoadedUrl();
    }

    /** The page at url as the server answers it (example hosts reach the stand-in through the JVM's proxy settings). */
    public static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Checking for status 200 first, with the URL as the message, names the failing address
        // instead of letting getInputStream throw an IOException on an error status.
        assertEquals(url, 200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; each chunk is appended as
        // read.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 so the Chinese text the callers look for compares
        // correctly.
        return out.toString("UTF-8");
    }
}
