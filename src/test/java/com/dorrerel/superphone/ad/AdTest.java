/*
 * Three tests drive the app through AppHost. Each prepares an account, either through the app's
 * screens or directly in its database, then runs the app's message loop with until or pump until a
 * condition holds or a timeout passes. The checks then read the views, the per-user adinfo table
 * and the server's log file.
 */
package com.dorrerel.superphone.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.dao.AdDao;
import com.dorrerel.superphone.ad.entity.AdInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.SelectCourseActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Job 6: ads. The contacts tab's flipping banner (AdFlipLayout, fed by the server's banners for
 * the contacts page) opens its link; the full-screen ad whose id a push stored (AdDao) is
 * fetched by the main screen at its start (AdFetchTask, ad/getad.php): an ad the server has
 * (its seed/ads.txt) shows its page in the main screen's web view; one it doesn't know stays
 * stored, while an ad that failed three times is dropped unfetched.
 */
@RunWith(PhoneRunner.class)
public class AdTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host and no
     * screen state carries over.
     */
    private final AppHost host = new AppHost();

    @Test
    public void contactsBannerOpensItsLinkAndCloses() {
        Accounts.register(host);
        host.click(R.id.tab_contact);
        final String text = "开通会员，拨打电话享会员资费";
        // The banner fills in only after the server answers, so the test polls for up to 10
        // seconds instead of looking once.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.withText(host.top().findViewById(R.id.adBox), text) != null;
            }
        }, 10000));
        AppHost.withText(host.top().findViewById(R.id.adBox), text).performClick();
        host.waitFor(SelectCourseActivity.class, 5000);
        host.back();
        // Back returns to the main screen, where the close button must make the whole ad view
        // GONE, not just INVISIBLE.
        Activity main = host.waitFor(MainFragmentActivity.class, 5000);
        host.click(R.id.closeAdImageView);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void storedAdIsFetchedAtStartAndFailedAdDropped() throws Exception {
        // The number is set up as signed in before the app starts, so its database can hold ads
        // before the main screen first opens.
        String user = Accounts.newNumber();
        Accounts.signedInBefore(user);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(user);
        AdDao ads = new AdDao(db, SuperphoneApplication.getAppContext());
        // Three saves, two ids: the second save of id 7 is not stored, so the row for 7 keeps
        // failtime "0", as the end of the test checks, and id 5 is stored with failtime "3".
        ads.saveAd(ad("7", "0"));
        ads.saveAd(ad("7", "2"));
        ads.saveAd(ad("5", "3"));
        assertEquals("a pushed id already stored is not stored again", 2, count(db));

        host.launch();
        host.waitFor(MainFragmentActivity.class, 10000);
        // The request for id 7 appearing in the server log shows the start-up fetch ran; the short
        // pump after it lets the app finish handling the answer before the table is counted.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverLog().contains("ad/getad.php?adid=7");
            }
        }, 10000));
        host.pump(500);
        // One row is left: id 7, which the server does not know, stays with failtime still "0". Id
        // 5, at three failures, is gone, and the log shows no request for it.
        assertEquals(1, count(db));
        AdInfo kept = ads.getLatestAd();
        assertNotNull(kept);
        assertEquals("7", kept.getId());
        assertEquals("0", kept.getFailtime());
        assertTrue(!serverLog().contains("ad/getad.php?adid=5"));
    }

    @Test
    public void pushedAdShowsItsPageAtTheNextStart() throws Exception {
        Accounts.register(host);
        // A push in the form the app reads from a SIP MESSAGE: JSON, then Base64 without line
        // breaks. The MsgID includes nanoTime, so each run sends a new id.
        JSONObject push = new JSONObject().put("errno", 0).put("MsgID", "ad" + System.nanoTime())
                .put("cmd", "ad_fullscreen").put("content", "").put("data", new JSONObject().put("adid", "1"));
        SipManager.getInstance().getPjsua().onPager("sip:8000", "sip:me",
                Base64.encodeToString(push.toString().getBytes("UTF-8"), Base64.NO_WRAP), "");
        final AdDao ads = new AdDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getLatestAd() != null;
            }
        }, 10000));

        // Finishing the top screen and launching again gives the next start, at which the stored
        // ad is fetched.
        host.top().finish();
        host.launch();
        final MainFragmentActivity main = host.waitFor(MainFragmentActivity.class, 10000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric's shadow of the web view records the last URL loaded, which must be
                // the page the server gives for ad 1.
                return "http://app.example/ad/1.html".equals(shadowOf(main.webView).getLastLoadedUrl());
            }
        }, 10000));
        assertTrue(main.webView.isShown());
    }

    /**
     * Only the id and the failure count are set, the two values these tests depend on.
     */
    private static AdInfo ad(String id, String failtime) {
        AdInfo ad = new AdInfo();
        ad.setId(id);
        ad.setFailtime(failtime);
        return ad;
    }

    /**
     * Counts the rows of adinfo directly in SQLite rather than through AdDao. The cursor is closed
     * even if reading it throws.
     */
    private static int count(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM adinfo", null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Reads the whole log as UTF-8 on every call, from the directory named by the
     * superphone.server.data property; a missing file throws and fails the test.
     */
    private static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File(System.getProperty("superphone.server.data"), "server.log").toPath()),
                StandardCharsets.UTF_8);
    }
}
