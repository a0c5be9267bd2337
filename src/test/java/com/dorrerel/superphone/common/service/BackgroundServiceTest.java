package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.more.view.UpdateDialogActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The background hub DorrerelService, which the app starts with itself: sync at
 * login, the weekly contact backup on Wi-Fi, foreground and background notices, the upgrade
 * download, the prompt after calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private final AppHost host = new AppHost();

    private PrefsStore prefs() {
        return new PrefsStore(SuperphoneApplication.getAppContext());
    }

    private NotificationManager notifications() {
        return (NotificationManager) SuperphoneApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * When the user logs in, the service fetches the SIP servers, the share texts, the blacklist and
     * the friends; going to the background shows the ongoing notice (when chosen in the settings)
     * and coming back clears the notices and the stored missed-call note.
     */
    @Test
    public void loginSyncsAndForegroundNotices() {
        final int blacklists = StandInServer.requests("contacts/getblacklist.php");
        final int friends = StandInServer.requests("contacts/getfriends.php");
        Accounts.register(host);
        assertNotNull(host.service(DorrerelService.class));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getString("shareInfo").length() > 0 && prefs().getString("voipList").length() > 0
                        && StandInServer.requests("contacts/getblacklist.php") > blacklists
                        && StandInServer.requests("contacts/getfriends.php") > friends;
            }
        }, 10000));
        Accounts.waitRegistered(host);

        prefs().putBoolean("show_ongoing_notification", true);
        prefs().putString("misscallnotifinfo", "13700000000");
        BroadcastSender.sendBackgroundOff(SuperphoneApplication.getAppContext());
        host.pump(200);
        assertNotNull(shadowOf(notifications()).getNotification(2014));
        assertFalse(AppState.isLoggedIn);

        BroadcastSender.sendBackgroundOn(SuperphoneApplication.getAppContext());
        host.pump(200);
        assertNull(shadowOf(notifications()).getNotification(2014));
        assertEquals("", prefs().getString("misscallnotifinfo"));
    }

    /**
     * With automatic backup on and the last backup more than a week old, the service's start backs
     * the phone's contacts up (contacts/backup.php) on Wi-Fi, and not on a mobile network.
     */
    @Test
    public void weeklyContactBackupRunsOnWifiOnly() {
        PhoneContactsProvider.install();
        PhoneContactsProvider.add("张三", CallSteps.newCallee());
        final String phone = Accounts.register(host);
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        prefs().putBoolean("auto_backup_flag" + phone, true);
        prefs().putBoolean("backuped_contacts_flag" + phone, true);
        prefs().putString("backuped_last_datetime" + phone, eightDaysAgo);

        ConnectivityManager cm = (ConnectivityManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        final int backups = StandInServer.requests("contacts/backup.php");
        final int friends = StandInServer.requests("contacts/getfriends.php");
        final List<PtopCallRecordsInfo> records = AppState.callRecords;
        host.kill(DorrerelService.class);
        // the service's sync at its start has run past the backup: the friends, then the call log
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("contacts/getfriends.php") > friends && AppState.callRecords != records;
            }
        }, 10000));
        assertEquals(backups, StandInServer.requests("contacts/backup.php"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.kill(DorrerelService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("contacts/backup.php") == backups + 1
                        && !prefs().getString("backuped_last_datetime" + phone).startsWith(eightDaysAgo.substring(0, 10));
            }
        }, 15000));
    }

    /**
     * An upgrade the server pushed (stored as downloadApk, then the apkinfo notice) is downloaded on
     * Wi-Fi and then offered on the forced update screen; the same version as the installed one is
     * not downloaded.
     */
    @Test
    public void pushedUpgradeIsDownloadedAndOffered() {
        Accounts.register(host);
        File apk = new File(AppDirs.apksDir + AppUtils.getAppVersionName() + "/Superphone.apk");
        apk.delete();
        final int downloads = StandInServer.requests("user/policy.html");

        prefs().putString("downloadApk", upgrade(AppUtils.getAppVersionName()));
        BroadcastSender.sendApkInfoDownload();
        host.pump(100);
        prefs().putString("downloadApk", upgrade("99.0"));
        BroadcastSender.sendApkInfoDownload();
        UpdateDialogActivity screen = host.waitFor(UpdateDialogActivity.class, 15000);
        assertEquals("only the newer version is downloaded", downloads + 1, StandInServer.requests("user/policy.html"));
        assertTrue(apk.exists());
        assertTrue(prefs().getBoolean("downLoadApk"));
        assertEquals("99.0", screen.getIntent().getStringExtra("version"));
        assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        apk.delete();
    }

    private static String upgrade(String version) {
        return "{\"content\":\"修复问题\",\"download\":\"http://" + System.getProperty("superphone.host")
                + "/user/policy.html\",\"upgrade\":1,\"filesize\":100,\"version\":\"" + version + "\"}";
    }

    /**
     * After the third call to the same number that is neither a contact nor a user, hanging up
     * brings the prompt to add it to the contacts.
     */
    @Test
    public void thirdCallToStrangerPromptsToAddContact() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        String stranger = CallSteps.newCallee();
        for (int i = 0; i < 3; i++) {
            final int shown = ShadowDialog.getShownDialogs().size();
            final String invitations = prefs().getString("invitionFriend");
            CallSteps.dial(host, stranger);
            host.waitFor(CallingClientActivity.class, 10000);
            final VHuaCallingService service = host.service(VHuaCallingService.class);
            assertTrue(host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return service.getLastStateCode() == 9;
                }
            }, 10000));
            host.click(R.id.hangupButton);
            host.waitFor(MainFragmentActivity.class, 10000);
            // the app has counted the call towards the prompt (InvitationCounter)
            final boolean third = i == 2;
            assertTrue(host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !invitations.equals(prefs().getString("invitionFriend"))
                            && (!third || ShadowDialog.getShownDialogs().size() > shown);
                }
            }, 10000));
            assertEquals(third ? shown + 1 : shown, ShadowDialog.getShownDialogs().size());
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(prompt).toString(),
                AppHost.texts(prompt).contains("他还不是您的联系人，为方便以后联络，把他加入联系人？"));
    }
}
