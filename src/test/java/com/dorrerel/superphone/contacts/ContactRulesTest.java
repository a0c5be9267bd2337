/*
 * Checks boundary rules of the contacts tab, the add screen and group management, each test
 * starting from its own seeded phone book. The first test opens with no contacts and checks the
 * empty state. It then checks that saving without a name is refused and that a name without a
 * number is saved. The second test enters group management and tries a blank name, built-in names
 * and an existing name. It then tries to remove members from an empty group.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.contacts.view.activity.ContactPopActivity;
import com.dorrerel.superphone.contacts.view.activity.ManageGroupListActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshBase;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The rules the contacts tab, the add screen and the groups rest on. */
@RunWith(PhoneRunner.class)
public class ContactRulesTest {
    /**
     * One host per test instance, handling the clicks, the waits and the activity stack.
     */
    private final AppHost host = new AppHost();

    /** An empty phone book: the tab says so; a contact needs a name, and may have no number. */
    @Test
    public void emptyPhoneBookAndTheAddScreensRules() {
        // With 0 contacts, the tab shows the empty text, hides search and the letter bar, and
        // turns pull-to-refresh off.
        final ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 0);
        View page = tab.getView();
        assertTrue(AppHost.texts(host.top()).contains("通讯录里还没有联系人"));
        assertEquals(View.GONE, page.findViewById(R.id.contact_search_outlayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.right_letter_bar).getVisibility());
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getMode());

        page.findViewById(R.id.rightButton).performClick();
        AddContactActivity add = host.pump(100).waitFor(AddContactActivity.class, 5000);
        host.click(R.id.rightButton);
        // The missing name is refused through a dialog, and nothing is written to raw_contacts.
        assertTrue(ContactSteps.dialogTexts().contains("姓名不能为空"));
        assertEquals(0, PhoneContactsProvider.current.column("SELECT _id FROM raw_contacts").size());
        ((EditText) add.findViewById(R.id.center_contact_name)).setText("无号码");
        host.click(R.id.rightButton);
        host.waitFor(MainFragmentActivity.class, 5000);
        // The contact is stored with its name only.
        assertEquals(Arrays.asList("无号码"), PhoneContactsProvider.current.column("SELECT display_name FROM v_raw"));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).equals(Arrays.asList("无号码"));
            }
        }, 5000));
        // Search comes back once the tab has a contact.
        assertEquals(View.VISIBLE, page.findViewById(R.id.contact_search_outlayout).getVisibility());
    }

    /** A group's name may be neither blank, nor a built-in one, nor one in use; an empty group has no one to remove. */
    @Test
    @PhoneBook({ "张三 13700000001" })
    public void groupNameRules() {
        ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 1);
        tab.getView().findViewById(R.id.leftButton).performClick();
        // menu2box in the tab's left popup leads to group management.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu2box).performClick();
        host.pump(100).waitFor(ManageGroupListActivity.class, 5000);
        host.click(R.id.rightButton);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.public_view_input);
        // The same input dialog stays open across every attempt below, because each refused name
        // leaves it open for the next one.
        final android.app.Dialog input = ShadowDialog.getLatestDialog();
        // A name of only spaces counts as empty: a toast appears and no group is created.
        name.setText("  ");
        input.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(100);
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        // 未分组 and 最近添加 are built-in names and 朋友 is an existing group. Each is refused with the
        // same dialog text.
        for (String taken : new String[] { "未分组", "最近添加", "朋友" }) {
            name.setText(taken);
            input.findViewById(R.id.control_customize_dialog_button_ok).performClick();
            host.pump(100);
            assertTrue(taken, ContactSteps.dialogTexts().contains("分组名称已存在，请重新编辑"));
        }
        // After every attempt, the groups table still holds only the four seeded groups, in _id
        // order.
        assertEquals(Arrays.asList("朋友", "家庭", "同事", "同学"), PhoneContactsProvider.current.column("SELECT title FROM groups ORDER BY _id"));

        // 家庭 has no members: nothing to remove
        input.dismiss();
        // Opens 家庭 from the group list of the screen on top.
        GroupsTest.open(host, (android.widget.ListView) host.top().findViewById(R.id.list_contact_group), "家庭");
        host.waitFor(ContactPopActivity.class, 5000);
        host.click(R.id.rightButton);
        // delContactMenuOutterBox is the remove-members entry of the group screen's popup menu.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delContactMenuOutterBox).performClick();
        host.pump(100);
        assertTrue(ContactSteps.dialogTexts().contains("该分组没有成员可删除"));
        // After the refusal, the group screen stays on top.
        assertTrue(host.top() instanceof ContactPopActivity);
    }
}
