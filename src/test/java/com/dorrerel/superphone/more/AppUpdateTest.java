/*
 * Checks the update path, with the server's settings made once before the class through an admin
 * page. A test walks from the more tab to settings and then to about, where it expects the
 * new-version mark. It taps check to reach the update screen, then taps install, which must send
 * an ACTION_VIEW intent for an APK file. setConfig is the only way the tests change the server,
 * and it fails unless the answer holds errno 0. The AfterClass step blanks the version for later
 * classes.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.view.AboutActivity;
import com.dorrerel.superphone.more.view.UpdateDialogActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Job 5: the server offers a newer release (its operators' setting, made before the app starts):
 * the about screen marks it, the check opens the update screen, which hands the package to the
 * installer (the package itself is downloaded ahead only on the push command "auto_upgrade").
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * JUnit makes one instance per test method, so the host starts fresh for each test.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void serverOffersARelease() throws Exception {
        // These five settings together describe the offered release; version 9.9 is above the
        // installed V1.0 asserted below, which is why an update is flagged.
        setConfig("upgrade_content", "修复若干问题");
        setConfig("upgrade_download", "http://app.example/download/superphone.apk");
        setConfig("upgrade_filesize", "22");
        setConfig("upgrade_mode", "1");
        setConfig("upgrade_version", "9.9");
    }

    @AfterClass
    public static void serverWithdrawsIt() throws Exception {
        // Only the version is reset; the other four settings stay on the server.
        setConfig("upgrade_version", "");
    }

    @Test
    public void newReleaseIsOfferedForInstall() {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_about_layout);
        AboutActivity about = host.waitFor(AboutActivity.class, 5000);
        // The installed version shown must be V1.0, lower than the 9.9 the server offers.
        assertEquals("V1.0", MoreTabTest.text(about, R.id.tv_version_code));
        assertEquals(View.VISIBLE, about.findViewById(R.id.img_check_update_newico).getVisibility());

        host.click(R.id.btn_check_update);
        // The check asks the server, hence the longer 10 second wait for the update screen.
        UpdateDialogActivity update = host.waitFor(UpdateDialogActivity.class, 10000);
        assertEquals("9.9", MoreTabTest.text(update, R.id.tv_dialog_title_version));
        assertEquals("修复若干问题", MoreTabTest.text(update, R.id.tv_update_log));
        assertEquals(View.VISIBLE, update.findViewById(R.id.install_layout).getVisibility());
        host.click(R.id.install_btn);
        // The last intent in host.external is the one the install tap sent out of the app.
        Intent install = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path is the failure message; only its tail under apks/1.0 is fixed, so the check
        // ignores the directory in front of it.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/apks/1.0/Superphone.apk"));
        // Once the installer is launched, the update screen must close back to the about screen.
        host.waitFor(AboutActivity.class, 5000);
    }

    /**
     * Only the value is URL-encoded as UTF-8, so Chinese text survives the query while the name
     * must already be query-safe; an empty value, as in serverWithdrawsIt, sends nothing after
     * value=.
     */
    public static void setConfig(String name, String value) throws Exception {
        String answer = WebPagesTest.page("http://" + System.getProperty("superphone.host") + "/admin/set_config.php?name="
                + name + "&value=" + URLEncoder.encode(value, "UTF-8"));
        assertTrue(answer, answer.contains("\"errno\":0"));
    }
}
