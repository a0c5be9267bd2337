/*
 * Exercises contact groups on a three-entry phone book as an already signed-in user. One contact
 * is first added in the app, giving a recently-added count of 1 and an ungrouped count of 4. Then,
 * in order, a group is created, filled, trimmed, renamed and deleted, and the city groups are
 * opened. Group state is checked both on screen, through the list helpers, and in the phone's
 * contacts, through SQL on the contacts provider. The steps share one ManageGroupListActivity flow
 * and rely on each step's end state, so they must stay in this order.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.CityInfo;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.contacts.view.activity.ContactPopActivity;
import com.dorrerel.superphone.contacts.view.activity.ManageGroupListActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectCityActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectContactForGroupActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectedContactForGroupActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 5: contact groups (create, add and remove members, rename, delete) and city groups. */
@RunWith(PhoneRunner.class)
public class GroupsTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001", "李四 13700010002", "王五 13700000003" })
    public void groupsRecentAndCities() {
        // Signs in from stored settings instead of registering, and waits for the 3 phone-book
        // contacts to show.
        final ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 3);
        // one contact added in the app: the only recently added one
        tab.getView().findViewById(R.id.rightButton).performClick();
        // The tab's right button opens the add-contact screen. pump returns the host, so the wait
        // chains on it.
        AddContactActivity add = host.pump(100).waitFor(AddContactActivity.class, 5000);
        ((EditText) add.findViewById(R.id.center_contact_name)).setText("新朋友");
        ((EditText) ((LinearLayout) add.findViewById(R.id.public_contact_title_phonelist_box)).getChildAt(0)
                .findViewById(R.id.control_edit_content)).setText("13700000009");
        // On the add screen, the same right button id saves the contact and returns to the main
        // screen.
        host.click(R.id.rightButton);
        host.waitFor(MainFragmentActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list grows from 3 to 4 once the new contact is read back.
                return ContactSteps.names(tab).size() == 4;
            }
        }, 5000));

        tab.getView().findViewById(R.id.leftButton).performClick();
        // The second entry of the tools popup opens group management; the contacts tab test uses
        // the third for backup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu2box).performClick();
        ManageGroupListActivity manage = host.pump(100).waitFor(ManageGroupListActivity.class, 5000);
        ListView groups = (ListView) manage.findViewById(R.id.list_contact_group);
        // Each entry is a name and its member count. The city group count of 2 matches the two
        // cities asserted at the end, and the ungrouped count of 4 is every contact.
        assertEquals(Arrays.asList("最近添加 1", "城市分组 2", "朋友 0", "家庭 0", "同事 0", "同学 0", "未分组 4"), groups(groups));
        open(host, groups, "最近添加");
        final ContactPopActivity recent = host.waitFor(ContactPopActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the contact added in the app counts as recent, not the three from the phone
                // book.
                return names(recent.findViewById(R.id.list_contact)).equals(Arrays.asList("新朋友"));
            }
        }, 5000));
        host.back();
        host.waitFor(ManageGroupListActivity.class, 5000);

        // a new group
        host.click(R.id.rightButton);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.public_view_input)).setText("球友");
        // Confirming the name dialog creates the group in the phone's contacts, checked right
        // after by title.
        ContactSteps.clickDialog(host, R.id.control_customize_dialog_button_ok);
        assertEquals(1, PhoneContactsProvider.current.column("SELECT _id FROM groups WHERE title = '球友'").size());
        // The new group with 0 members sits just before the ungrouped entry.
        assertEquals(Arrays.asList("最近添加 1", "城市分组 2", "朋友 0", "家庭 0", "同事 0", "同学 0", "球友 0", "未分组 4"), groups(groups));
        open(host, groups, "球友");
        ContactPopActivity group = host.waitFor(ContactPopActivity.class, 5000);

        // add two members
        host.click(R.id.contact_show_group_add_member);
        // Each picker ticks 张三 and 王五, then confirms and pumps 300 ms so the membership is
        // written.
        pick(SelectContactForGroupActivity.class, "张三", "王五");
        // The members query orders by raw contact id, so this follows phone-book order, not tick
        // order.
        assertEquals(Arrays.asList("张三", "王五"), members("球友"));
        // The group screen's title carries the member count in parentheses.
        assertEquals("球友(2)", ((TextView) group.findViewById(R.id.titleTextView)).getText().toString());

        // remove one member through the group's menu
        groupMenu(R.id.delContactMenuOutterBox);
        SelectContactForGroupActivity remove = host.waitFor(SelectContactForGroupActivity.class, 5000);
        final ListView removeList = (ListView) remove.findViewById(R.id.list_contact);
        // The removal picker lists the group's own members, in its own order, which differs from
        // the members query.
        assertEquals(Arrays.asList("王五", "张三"), names(removeList));
        // a search lists members only: 李四 is not one
        ((EditText) remove.findViewById(R.id.searchInput)).setText("李");
        // The poll's result is ignored; the assertion below reports the outcome.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(removeList).size() != 2;
            }
        }, 5000);
        // 李四 is not a member, so searching "李" on the removal picker must show nothing.
        assertEquals(Arrays.asList(), names(removeList));
        ((EditText) remove.findViewById(R.id.searchInput)).setText("");
        // Clearing the search waits for both members to return before one is ticked.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(removeList).size() == 2;
            }
        }, 5000);
        // through the chosen-members screen, whose search keeps to the chosen: 张三 is not one
        PickContactsTest.tick(removeList, "王五");
        // After ticking 王五 for removal, the count button opens the screen listing only the ticked
        // contacts.
        host.click(R.id.select_layout_number_button);
        SelectedContactForGroupActivity chosen = host.pump(100).waitFor(SelectedContactForGroupActivity.class, 5000);
        final ListView chosenList = (ListView) chosen.findViewById(R.id.list_contact);
        ((EditText) chosen.findViewById(R.id.searchInput)).setText("张");
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !names(chosenList).equals(Arrays.asList("王五"));
            }
        }, 5000);
        // Only 王五 is chosen, so searching "张" there finds nothing, though 张三 is a member.
        assertEquals(Arrays.asList(), names(chosenList));
        // Confirming removes the chosen 王五, leaving 张三 as the only member.
        host.click(R.id.select_layout_ok_button);
        host.pump(300);
        assertEquals(Arrays.asList("张三"), members("球友"));

        // rename, then delete
        groupMenu(R.id.renameGroupMenuOutterBox);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.public_view_input)).setText("好友");
        ContactSteps.clickDialog(host, R.id.control_customize_dialog_button_ok);
        // Querying both titles and getting only the new one shows that the rename replaced the
        // title and added no second group.
        assertEquals(Arrays.asList("好友"), PhoneContactsProvider.current.column("SELECT title FROM groups WHERE title IN ('球友', '好友')"));
        // the screen goes on under the new name: its title after a member joins, the delete question
        groupMenu(R.id.addContactMenuOutterBox);
        pick(SelectContactForGroupActivity.class, "王五");
        // Adding 王五 back brings the count to 2 under the new name, so the screen kept the renamed
        // group.
        assertEquals("好友(2)", ((TextView) group.findViewById(R.id.titleTextView)).getText().toString());
        groupMenu(R.id.delGroupMenuOutterBox);
        // The delete question quotes the group's current name.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog()).contains("确定删除分组\"好友\"？"));
        ContactSteps.clickDialog(host, R.id.control_customize_dialog_button_ok);
        host.waitFor(ManageGroupListActivity.class, 5000);
        // The group row is gone from the phone's contacts after confirming.
        assertEquals(0, PhoneContactsProvider.current.column("SELECT _id FROM groups WHERE title = '好友'").size());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled on the top screen, which shows the list again without the deleted group.
                return groups((ListView) host.top().findViewById(R.id.list_contact_group)).equals(Arrays.asList("最近添加 1", "城市分组 2", "朋友 0", "家庭 0", "同事 0", "同学 0", "未分组 4"));
            }
        }, 5000));

        // cities: the numbers' home areas
        open(host, (ListView) host.top().findViewById(R.id.list_contact_group), "城市分组");
        // City entries are CityInfo items with a city name and how many of the contacts' numbers
        // fall in it.
        SelectCityActivity cities = host.waitFor(SelectCityActivity.class, 5000);
        ListView cityList = (ListView) cities.findViewById(R.id.list_contact_city);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
            CityInfo city = (CityInfo) cityList.getAdapter().getItem(i);
            found.add(city.cityName + " " + city.includeNumber);
        }
        // Of the four numbers, three count for 北京 and one for 上海. The 北京 list below shows that 李四
        // is not in it.
        assertEquals(Arrays.asList("北京 3", "上海 1"), found);
        // Builds row 0 fresh from the adapter and clicks its inner box; the row's click handler
        // opens the contacts for that city.
        cityList.getAdapter().getView(0, null, cityList).findViewById(R.id.inner_root).performClick();
        final ContactPopActivity beijing = host.pump(100).waitFor(ContactPopActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three 北京 contacts, in the order the city screen lists them.
                return names(beijing.findViewById(R.id.list_contact)).equals(Arrays.asList("王五", "新朋友", "张三"));
            }
        }, 5000));
    }

    /** The group list's entries: name and member count. */
    static List<String> groups(ListView list) {
        // Casts every adapter item to SyncState, so an item of another type fails with a
        // ClassCastException.
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            SyncState group = (SyncState) adapter.getItem(i);
            out.add(group.name + " " + group.memberCount);
        }
        return out;
    }

    /** Taps the group list's entry with this name. */
    static void open(AppHost host, ListView list, String name) {
        // Matches the first entry whose name equals the argument exactly.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SyncState) adapter.getItem(i)).name.equals(name)) {
                // Clicks the outer box of a row built fresh for this position rather than a row on
                // screen, then pumps 100 ms.
                adapter.getView(i, null, list).findViewById(R.id.control_group_list_outter_allbox).performClick();
                host.pump(100);
                return;
            }
        }
        // Reached only when no entry has that name.
        throw new AssertionError("no group " + name);
    }

    /** The group screen's menu entry with this id; the menu button is tapped where it shows. */
    private void groupMenu(int entry) {
        // Taps the right button on the top screen, then clicks the entry in the popup that tap
        // opened.
        host.tap(host.top().findViewById(R.id.rightButton));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        host.pump(100);
    }

    /** On the picker on top, ticks these contacts and confirms. */
    private void pick(Class<? extends Activity> picker, String... names) {
        // Waits for the picker to be on top before ticking, since it opens after the menu or
        // button tap.
        Activity screen = host.waitFor(picker, 5000);
        for (String name : names) {
            PickContactsTest.tick((ListView) screen.findViewById(R.id.list_contact), name);
        }
        // Confirms every tick at once, then pumps 300 ms so the membership is written before
        // callers query it.
        host.click(R.id.select_layout_ok_button);
        host.pump(300);
    }

    /** The members of the group with this title in the phone's contacts, by name. */
    private static List<String> members(String title) {
        // Joins group-membership data rows to raw contacts and to groups, where data1 holds the
        // group id. The title is bound as a parameter, and the result is ordered by raw contact
        // id.
        return PhoneContactsProvider.current.column("SELECT r.display_name FROM data d JOIN v_raw r ON r._id = d.raw_contact_id"
                + " JOIN groups g ON g._id = d.data1 WHERE d.mimetype = 'vnd.android.cursor.item/group_membership'"
                + " AND g.title = ? ORDER BY r._id", title);
    }

    /**
     * Same reading as ContactSteps.names, but for any ListView passed as a View; skips items that
     * are not ContactInfo.
     */
    static List<String> names(android.view.View list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = ((ListView) list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof ContactInfo) {
                out.add(((ContactInfo) o).contactShowName);
            }
        }
        return out;
    }
}
