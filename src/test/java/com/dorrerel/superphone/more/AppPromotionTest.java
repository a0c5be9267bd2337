/*
 * Drives the promotion list end to end through AppHost. It registers a user, opens the more tab,
 * taps the common-app row and waits for the list to fill from the server. It then taps the single
 * entry and checks that the download was recorded in the app's database and queued with
 * Robolectric's shadow DownloadManager. The record table is what links the app id to the
 * DownloadManager id the check reads.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.more.entity.AppInfo;
import com.dorrerel.superphone.more.view.AppPromotionActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 7: the recommended apps the server lists; a tap downloads the app. */
@RunWith(RobolectricTestRunner.class)
public class AppPromotionTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    public void recommendedAppIsListedAndDownloaded() {
        MoreFlow.openMoreTab(host);
        // The entry row has to be visible on the tab for the user to reach the promotion screen at
        // all.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.common_app_layout).getVisibility());
        host.click(R.id.common_app_layout);
        AppPromotionActivity screen = host.waitFor(AppPromotionActivity.class, 5000);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // The list fills from the server, so the count is polled for up to 10 seconds; exactly 1
        // is required, so an extra or missing entry fails here.
        assertTrue("the server's app is listed", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 10000));
        AppInfo app = (AppInfo) list.getAdapter().getItem(0);
        assertEquals("示例应用", app.getTitle());

        // The tap goes through performItemClick with the row view the adapter builds for position
        // 0; the pump then lets the click's work run.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.pump(200);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest record is read first ("_id desc"), so an older download of the same app can't
        // stand in for the one just started.
        Cursor record = DatabaseManager.getInstance().getDefaultDatabase().query("system_download_records", null,
                "appId=?", new String[] {app.getId()}, null, null, "_id desc");
        assertTrue("the download is kept for the app", record.moveToFirst());
        // downloadId is stored as text, hence the parse to the long id that the shadow
        // DownloadManager keys its requests by.
        long id = Long.parseLong(record.getString(record.getColumnIndex("downloadId")));
        record.close();
        // The queued request's URI must be the server's download link, which proves the tap queued
        // the right package.
        assertEquals("http://app.example/download/recommend_1.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }
}
