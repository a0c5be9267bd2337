package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 8: contacts who use the app become friends, when the phone book is uploaded and when they register later. */
@RunWith(PhoneRunner.class)
public class MatchFriendsTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001" })
    public void contactsWhoUseTheAppBecomeFriends() throws Exception {
        final Accounts.Other wang = Accounts.registerElsewhere();
        final ContactsFragment tab = ContactSteps.openContactsTab(host, 1);
        // two more contacts: one uses the app already, the other registers later
        final String later = Accounts.newNumber();
        PhoneContactsProvider.add("老王", wang.number);
        PhoneContactsProvider.add("小李", later);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).size() == 3;
            }
        }, 10000));
        // opening the tab uploads the phone book: 老王 comes back as a friend
        host.click(R.id.tab_dial).click(R.id.tab_contact);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friendId("老王") == Long.parseLong(wang.userId) && ContactSteps.contact("小李").ifHasUploaded == 1;
            }
        }, 10000));
        assertEquals(0, friendId("小李"));
        assertEquals(View.VISIBLE, row(tab, "老王").findViewById(R.id.contactlist_showv).getVisibility());
        assertTrue(row(tab, "张三").findViewById(R.id.contactlist_showv).getVisibility() != View.VISIBLE);

        // 小李 registers; a pull on the list fetches the friends again
        Accounts.Other account = Accounts.registerElsewhere(later);
        ContactSteps.pullDown((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list));
        final long liId = Long.parseLong(account.userId);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friendId("小李") == liId;
            }
        }, 10000));
        boolean listed = false;
        for (DorrerelFriend f : AppState.friends) {
            listed |= f.userId == liId;
        }
        assertTrue(listed);
        JSONArray friends = new JSONObject(new ServerApi(RuntimeEnvironment.getApplication()).getFriends("0").token).getJSONArray("list");
        assertEquals(2, friends.length());

        // the phone book is read again (another app saves a contact): the friends keep their mark
        PhoneContactsProvider.add("阿强", "13700000099");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).size() == 4;
            }
        }, 10000));
        assertEquals(Long.parseLong(wang.userId), friendId("老王"));
        assertEquals(liId, friendId("小李"));
    }

    /** The friend id the contact with this name carries on its first number, 0 if none. */
    static long friendId(String name) {
        ContactInfo c = ContactSteps.contact(name);
        return c == null ? -1 : c.phoneList.get(0).dorrerelFriendId;
    }

    /** The list row of the contact with this name, as the list draws it. */
    static View row(ContactsFragment tab, String name) {
        ListView list = ContactSteps.list(tab);
        int at = ContactSteps.position(tab, name);
        return list.getAdapter().getView(at, null, list);
    }
}
