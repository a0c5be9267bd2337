/*
 * Drives one contact through the add screen and then the edit screen, and checks that each save
 * reaches every store the app keeps it in: the phone's contacts provider, the contact cache, the
 * contacts tab, the app's own database and the T9 search index. The single test walks the UI in a
 * fixed order (tab, add screen, group dialog, main activity, detail, popup menu, editor), so each
 * step relies on the screen the previous click opened. The helpers read either the open screen or
 * one store. The shared AppHost holds the activity stack and does the waiting between steps.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.contacts.view.activity.ContactDetailActivity;
import com.dorrerel.superphone.contacts.view.activity.EditContactActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 3: add a contact, then edit it. */
@RunWith(PhoneRunner.class)
public class AddEditContactTest {
    /**
     * One host per test instance. The test and chooseGroup both use its clicks and waits, which is
     * why chooseGroup is not static.
     */
    private final AppHost host = new AppHost();

    /**
     * 张三 is seeded so that the tab holds one contact before the add, and the expected list
     * afterwards is 王小明 followed by 张三.
     */
    @Test
    @PhoneBook({ "张三 13700000001" })
    public void addThenEditWritesPhoneCacheDatabaseAndIndex() {
        // The count passed matches the seeded phone book: 1 here, and 0 for the empty phone book
        // in ContactRulesTest.
        final ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 1);
        tab.getView().findViewById(R.id.rightButton).performClick();
        // pump returns the host, so waitFor chains on it. The click starts the add screen rather
        // than showing it at once, hence the wait of up to 5 s.
        AddContactActivity add = host.pump(100).waitFor(AddContactActivity.class, 5000);
        ((EditText) add.findViewById(R.id.center_contact_name)).setText("王小明");
        // The add screen opens with one phone row at index 0. The edit later appends a second row,
        // reached as index 1.
        row(add, 0).setText("13700000009");
        ((EditText) add.findViewById(R.id.center_contact_company)).setText("超级公司");
        // Opens the group dialog. chooseGroup finds it through ShadowDialog.getLatestDialog, so
        // this click must come right before it.
        host.click(R.id.groupModify);
        chooseGroup("同事");
        // Saving returns to the main activity, and every store is checked only after that wait.
        host.click(R.id.rightButton);
        host.waitFor(MainFragmentActivity.class, 5000);

        // the phone's contacts provider
        final String id = PhoneContactsProvider.current.column("SELECT _id FROM v_raw WHERE display_name = '王小明'").get(0);
        // Each data call lists the data1 values of one MIME type for this raw contact: the number,
        // then the company, then the group membership.
        assertEquals(Arrays.asList("13700000009"), data(id, "vnd.android.cursor.item/phone_v2"));
        assertEquals(Arrays.asList("超级公司"), data(id, "vnd.android.cursor.item/organization"));
        // A membership row's data1 must equal the _id of the 同事 group.
        assertEquals(PhoneContactsProvider.current.column("SELECT _id FROM groups WHERE title = '同事'"),
                data(id, "vnd.android.cursor.item/group_membership"));
        // the cache, the tab, the local database and the T9 index
        ContactInfo added = ContactSteps.contact("王小明");
        // The cache entry's contactId is the provider's raw _id, and the later stored(id) lookups
        // rely on that.
        assertEquals(id, String.valueOf(added.contactId));
        // The tab reloads asynchronously, so its order is polled for up to 5 s, with the new
        // contact above 张三.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).equals(Arrays.asList("王小明", "张三"));
            }
        }, 5000));
        // stored is read without waiting, so the app database must already hold the row once the
        // main activity is back. Otherwise stored returns null and this line throws.
        assertEquals("王小明", stored(id).contactShowName);
        // The index is searched by the pinyin initials of the name (wxm) and of the company
        // (cjgs), and each search must lead to exactly this contact's key.
        assertEquals(Arrays.asList(added.getContactKey()), PhoneBookLoadTest.keys("wxm", 1));
        assertEquals(Arrays.asList(added.getContactKey()), PhoneBookLoadTest.keys("cjgs", 3));

        // edit: detail, menu, edit; new name and a second number
        ListView list = ContactSteps.list(tab);
        // The row index in the tab's list is passed as both position and id to performItemClick.
        int at = ContactSteps.position(tab, "王小明");
        list.performItemClick(null, at, at);
        final ContactDetailActivity detail = host.pump(100).waitFor(ContactDetailActivity.class, 5000);
        host.click(R.id.rightButton);
        // The detail title bar's right button opens a popup menu, and its edit entry is clicked
        // through Robolectric's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.editContactMenuOutterBox).performClick();
        EditContactActivity edit = host.pump(100).waitFor(EditContactActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.center_contact_name)).setText("王大明");
        // Adding an attribute offers a list of kinds. Picking 电话 appends the second phone row.
        host.click(R.id.contact_addNewAttribute);
        host.pick("电话");
        row(edit, 1).setText("13700000019");
        // The editor saves through a different title-bar button than the add screen's rightButton.
        host.click(R.id.public_titlebar_layou_image_right);
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(host.top() instanceof EditContactActivity);
            }
        }, 5000);

        // the detail screen under the editor shows the edit
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Up to 20 s: the detail screen must be back on top and show both the new name and
                // the second number.
                return host.top() == detail && AppHost.texts(detail).containsAll(Arrays.asList("王大明", "13700000019"));
            }
        }, 20000));
        // The rename keeps the same raw contact id. The numbers come back in data _id order, old
        // one first.
        assertEquals(Arrays.asList("王大明"), PhoneContactsProvider.current.column("SELECT display_name FROM v_raw WHERE _id = ?", id));
        assertEquals(Arrays.asList("13700000009", "13700000019"), data(id, "vnd.android.cursor.item/phone_v2"));
        // added was fetched from the cache before the edit, so these checks expect the edit to
        // update that object in place.
        assertEquals("王大明", added.contactShowName);
        assertEquals(2, added.phoneList.size());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王大明".equals(stored(id).contactShowName) && stored(id).phoneList.size() == 2;
            }
        }, 5000));
        // The index drops the old initials wxm, gains wdm for 王大明, and keeps the company's cjgs.
        assertEquals(Arrays.asList(added.getContactKey()), PhoneBookLoadTest.keys("wdm", 1));
        assertEquals(Arrays.asList(), PhoneBookLoadTest.keys("wxm", 1));
        assertEquals(Arrays.asList(added.getContactKey()), PhoneBookLoadTest.keys("cjgs", 3));
    }

    /** The number field of the n-th phone row of the add or edit screen. */
    private static EditText row(android.app.Activity screen, int n) {
        // Each child of this box is one phone row. getChildAt returns null past the last row, so n
        // must name an existing row.
        LinearLayout phones = (LinearLayout) screen.findViewById(R.id.public_contact_title_phonelist_box);
        return (EditText) phones.getChildAt(n).findViewById(R.id.control_edit_content);
    }

    /** Ticks the group with this title in the group dialog and confirms. */
    private void chooseGroup(String title) {
        // The group dialog must be the newest dialog, that is, the one opened by the click just
        // before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) dialog.findViewById(R.id.control_dialog_list_title_listview);
        ListAdapter adapter = groups.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item whose name equals title is ticked. If none matches, nothing is ticked and
            // the dialog is still confirmed.
            if (((SyncState) adapter.getItem(i)).name.equals(title)) {
                adapter.getView(i, null, groups).findViewById(R.id.sub_group_list_item_all_box).performClick();
            }
        }
        dialog.findViewById(R.id.control_dialog_button_ok).performClick();
        // Lets the confirm's pending work run before the caller goes on.
        host.pump(100);
    }

    private static List<String> data(String rawId, String mime) {
        // Ordering by data _id gives insertion order, so the callers can compare the lists
        // position by position.
        return PhoneContactsProvider.current.column("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id", rawId, mime);
    }

    /** The contact with this id in the app's own database (null if it has none). */
    private static ContactInfo stored(String id) {
        // Builds a fresh DAO and reads the whole list on each call, so polling callers see new
        // writes. contactId is numeric, so ids are compared as strings.
        for (ContactInfo c : new ContactDao(DatabaseManager.getInstance().getDefaultDatabase(), RuntimeEnvironment.getApplication()).getContactList()) {
            if (String.valueOf(c.contactId).equals(id)) {
                return c;
            }
        }
        return null;
    }
}
