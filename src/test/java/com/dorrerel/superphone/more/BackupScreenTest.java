/*
 * Exercises the contact-backup screen, reached from the contacts tab, with a fake phone contacts
 * provider. openBackup registers a user and navigates to the screen; each test then waits for the
 * shown counts to match the provider. The first test adds two contacts, backs up through the hint
 * screen and polls until the cloud count and the last-backup text change. The second leaves the
 * provider empty and checks that restore and backup are both refused with toasts. The provider
 * must be installed before openBackup.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.more.view.BackUpContactActivity;
import com.dorrerel.superphone.more.view.BackUpHintActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 6: the contact backup screen (the sync itself is the contacts area's): reached from the
 * contacts tab, a first backup goes through the hint screen and the screen then shows the cloud
 * copy; with nothing on the phone or in the cloud, backup and restore are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
    /**
     * A new host per test method, since JUnit builds one instance per test.
     */
    private final AppHost host = new AppHost();

    @Test
    public void firstBackupGoesThroughTheHintAndShowsTheCloudCopy() {
        // Installed before the screen opens so that its count is taken from these entries.
        PhoneContactsProvider.install();
        PhoneContactsProvider.add("张三", "13900000001");
        PhoneContactsProvider.add("李四", "13900000002");
        final BackUpContactActivity screen = openBackup();
        // Both the app-wide count and the shown number are polled, since neither need be ready
        // when the screen appears; 2 matches the two contacts added.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppState.getContactCount() == 2 && "2".equals(MoreTabTest.text(screen, R.id.native_contacts));
            }
        }, 10000));
        // A fresh account has nothing in the cloud, so 0 and the not-yet-backed-up hint are
        // expected.
        assertEquals("0", MoreTabTest.text(screen, R.id.cloud_contacts));
        assertEquals("暂未备份，备份后换、丢手机不再愁", MoreTabTest.text(screen, R.id.last_backup_text));

        host.click(R.id.backup_contacts);
        host.waitFor(BackUpHintActivity.class, 5000);
        host.click(R.id.btn_begin_backup);
        // After the hint screen starts the backup, control returns to the backup screen, whose
        // views are then polled.
        host.waitFor(BackUpContactActivity.class, 5000);
        assertTrue("the screen shows the backup", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload takes a server round trip, so up to 15 seconds are allowed; the
                // last-backup text is matched only by its prefix because the time after it varies.
                return "2".equals(MoreTabTest.text(screen, R.id.cloud_contacts))
                        && MoreTabTest.text(screen, R.id.last_backup_text).startsWith("上次备份时间:");
            }
        }, 15000));
    }

    @Test
    public void nothingToBackUpOrRestoreIsRefused() {
        PhoneContactsProvider.install();
        final BackUpContactActivity screen = openBackup();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppState.getContactCount() == 0 && "0".equals(MoreTabTest.text(screen, R.id.native_contacts));
            }
        }, 10000));
        // upload_contacts restores from the cloud; with the cloud empty it is refused by toast at
        // once.
        host.click(R.id.upload_contacts);
        assertEquals("云端暂无联系人", ShadowToast.getTextOfLatestToast());
        host.click(R.id.backup_contacts);
        host.waitFor(BackUpHintActivity.class, 5000);
        host.click(R.id.btn_begin_backup);
        // The local-empty refusal comes only from the hint screen's begin button, not from the
        // backup button itself.
        assertEquals("本地暂无联系人", ShadowToast.getTextOfLatestToast());
        // The hint screen must still be on top, so the refused backup left the user where they
        // were.
        host.waitFor(BackUpHintActivity.class, 1000);
    }

    /**
     * Registers a fresh account through the app, then goes from the contacts tab to the backup
     * tip; callers install the provider first.
     */
    private BackUpContactActivity openBackup() {
        Accounts.register(host);
        host.click(R.id.tab_contact);
        host.click(R.id.backup_contacts_tip);
        return host.waitFor(BackUpContactActivity.class, 5000);
    }
}
