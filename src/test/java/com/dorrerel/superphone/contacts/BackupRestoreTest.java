/*
 * Runs the server backup flow end to end from the contacts tab: a first backup through the hint
 * screen, a restore that brings back a contact deleted from the phone, and clearing the backup.
 * The backup screen stays open throughout. Each step is checked both on that screen and against
 * the server's record, whose token from ServerApi.queryBackup is parsed as JSON. The restore's
 * progress is captured by a text listener on the wait dialog. text reads any TextView of a screen
 * and is package-visible.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.text.Editable;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.TextWatcherAdapter;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.more.view.BackUpContactActivity;
import com.dorrerel.superphone.more.view.BackUpHintActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 6: back the phone book up on the server, restore it, clear the backup. */
@RunWith(PhoneRunner.class)
public class BackupRestoreTest {
    private final AppHost host = new AppHost();

    /**
     * Three seeded contacts. 李四 has two numbers, a company and a note, so the restore has several
     * kinds of data to rebuild.
     */
    @Test
    @PhoneBook({ "张三 13700000001 org=超级公司", "李四 13700000002 13700000012 org=李氏商行 note=老同学", "王五 13700000003" })
    public void backupRestoreAndClear() throws Exception {
        final ContactsFragment tab = ContactSteps.openContactsTab(host, 3);
        tab.getView().findViewById(R.id.leftButton).performClick();
        // The tab's left button opens a popup menu, and menu3box leads to the backup screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu3box).performClick();
        final BackUpContactActivity screen = host.pump(100).waitFor(BackUpContactActivity.class, 5000);
        // Before any backup, the status line holds the no-backup message.
        assertEquals("暂未备份，备份后换、丢手机不再愁", text(screen, R.id.last_backup_text));

        // the first backup goes through the hint screen
        host.click(R.id.backup_contacts);
        // The first backup is expected to pass through the hint screen. Beginning the backup there
        // returns to the backup screen.
        host.waitFor(BackUpHintActivity.class, 5000);
        host.click(R.id.btn_begin_backup);
        host.waitFor(BackUpContactActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The backup is done when the status line shows a time and the cloud count reads
                // 3, one per seeded contact.
                return text(screen, R.id.last_backup_text).startsWith("上次备份时间:") && "3".equals(text(screen, R.id.cloud_contacts));
            }
        }, 10000));
        // errno 0 with num 3 means the server holds a backup of three contacts.
        JSONObject kept = new JSONObject(ServerApi.queryBackup().token);
        assertEquals(0, kept.getInt("errno"));
        assertEquals(3, kept.getInt("num"));

        // 李四 is lost from the phone; the restore brings him back with both numbers, his company and
        // note, and its progress shows on the wait dialog
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, "_id = ?",
                new String[] { String.valueOf(ContactSteps.contact("李四").contactId) });
        // The cache drops 李四 only once it notices the provider change, so it is polled for up to
        // 10 s.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.contact("李四") == null;
            }
        }, 10000));

        // Starts the restore. The listener is attached right after, because the wait dialog is the
        // latest dialog only once this click has shown it.
        screen.findViewById(R.id.upload_contacts).performClick();
        final List<String> progress = new ArrayList<String>();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wait_text)).addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Records every text set on the wait dialog after this point, in order.
                progress.add(s.toString());
            }
        });
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until both the cache and the tab list hold 李四 again.
                return ContactSteps.contact("李四") != null && ContactSteps.names(tab).contains("李四");
            }
        }, 10000));
        String id = PhoneContactsProvider.current.column("SELECT _id FROM v_raw WHERE display_name = '李四'").get(0);
        // data2 is the phone type and data1 the number. Both numbers come back as type 2, in their
        // original order.
        assertEquals(Arrays.asList("2 13700000002", "2 13700000012"), PhoneContactsProvider.current.column(
                "SELECT data2 || ' ' || data1 FROM data WHERE raw_contact_id = ? AND mimetype = 'vnd.android.cursor.item/phone_v2' ORDER BY _id", id));
        assertEquals(Arrays.asList("李氏商行"), PhoneContactsProvider.current.column(
                "SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = 'vnd.android.cursor.item/organization'", id));
        assertEquals(Arrays.asList("老同学"), PhoneContactsProvider.current.column(
                "SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = 'vnd.android.cursor.item/note'", id));
        // The cache now points at the new raw contact.
        assertEquals(id, String.valueOf(ContactSteps.contact("李四").contactId));
        // With three contacts, exactly 0%, 33% and 66% are set while the listener watches, and no
        // later text reaches the dialog.
        assertEquals(Arrays.asList("0%", "33%", "66%"), progress);
        List<String> recent = new ArrayList<String>();
        for (ContactInfo c : ContactCacheUtils.getRecentlyAddedContacts()) {
            recent.add(c.contactShowName);
        }
        // Only the restored contact counts as recently added. The two still on the phone are not
        // re-added.
        assertEquals(Arrays.asList("李四"), recent);
        // 张三 is on the phone exactly once, so the restore does not duplicate a contact that is
        // already there.
        assertEquals(1, PhoneContactsProvider.current.column("SELECT _id FROM v_raw WHERE display_name = '张三'").size());

        // clear the backup on the server
        host.click(R.id.rightButton);
        // Confirms the clear in the app's own dialog.
        ContactSteps.clickDialog(host, R.id.control_customize_dialog_button_ok);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Completion shows as the 清除完成 toast, polled for up to 10 s.
                return "清除完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // After clearing, the cloud count reads 0 and the server answers errno 1 for the backup
        // query.
        assertEquals("0", text(screen, R.id.cloud_contacts));
        assertEquals(1, new JSONObject(ServerApi.queryBackup().token).getInt("errno"));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * screen has no view with this id.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
