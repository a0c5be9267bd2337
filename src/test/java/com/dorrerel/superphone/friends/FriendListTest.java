/*
 * Tests the friend list screen. The first test covers one friend: the count in the search hint,
 * search by name, by pinyin initials and with no match, clearing the search, pull to refresh, and
 * a long-press delete checked on the server. The second covers the header sections: opening a
 * friend's page clears its new mark, a birthday close ahead fills the birthday section, and a
 * delete without a network fails and keeps the friend. The static helpers read the friend adapter
 * wrapped inside the list's HeaderViewListAdapter, so their indexes and counts leave out header
 * views; FriendDetailTest and FriendSyncTest reuse them.
 */
package com.dorrerel.superphone.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Job 1: the friend list (contacts tab, "我的好友"): a friend is another account among the numbers
 * of the user's phone book; the list searches by name and by pinyin (through the T9 engine),
 * refreshes from contacts/getfriends.php on a pull, and deletes through contacts/delfriends.php.
 */
@RunWith(PhoneRunner.class)
public class FriendListTest {
    /**
     * One AppHost per test instance, because JUnit builds a new instance for each test method.
     */
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({"王小明 13610000011"})
    public void friendListSearchRefreshAndDelete() throws Exception {
        Accounts.Other wang = Accounts.registerElsewhere("13610000011");
        FriendSteps.startWithFriends(host, wang);
        final FriendActivity screen = FriendSteps.openFriendList(host);
        final ListView list = (ListView) screen.findViewById(R.id.list_friend);
        EditText search = (EditText) screen.findViewById(R.id.searchInput);
        // The search hint carries the friend count, here "共1个好友".
        assertEquals("共1个好友", search.getHint().toString());
        assertEquals(1, friendCount(list));
        // rowOf builds the row from the adapter, so the test does not depend on the list having
        // been laid out.
        assertTrue(AppHost.texts(rowOf(list, 0)).contains("王小明"));

        // Filtering updates the list asynchronously, so each search step polls with waitForCount.
        search.setText("小明");
        waitForCount(list, 1);
        // A match keeps the full name in hightShowName, not just the part typed.
        assertEquals("王小明", friendOf(list, 0).hightShowName.toString());
        // Pinyin initials of 王小明 must match through the T9 engine.
        search.setText("wxm");
        waitForCount(list, 1);
        // No friend matches this, so the list empties and the search tip is shown.
        search.setText("赵");
        waitForCount(list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contact_show_search_tip).getVisibility());
        // Tapping chooseimg brings back the full list and hides the tip.
        host.click(R.id.chooseimg);
        waitForCount(list, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.contact_show_search_tip).getVisibility());

        // pullDown feeds touch events straight to the list. The refresh must report "刷新成功" within
        // 10 seconds and leave the count unchanged.
        FriendSteps.pullDown(host, list);
        assertTrue(FriendSteps.waitForText(host, screen, "刷新成功", 10000));
        assertEquals(1, friendCount(list));

        // Position 2 counts the header views, so it is friend index 0.
        FriendSteps.longPressRow(host, list, 2);
        host.pick("删除好友");
        waitForCount(list, 0);
        // An empty friend list shows the contact_show_group_not_member view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contact_show_group_not_member).getVisibility());
        List<DorrerelFriend> onServer = new ServerDataParser().parseFriendList(
                new ServerApi(SuperphoneApplication.getAppContext()).getFriends("0").token);
        assertEquals(0, onServer.size());
    }

    /**
     * The header's sections: a friend found in the phone book is listed under 最近加入 until its
     * page is opened, and a friend whose birthday (from the server) falls within six days under
     * 最近过生日好友. Deleting without a network fails and keeps the friend.
     */
    @Test
    @PhoneBook({"王小明 13610000012", "李小红 13610000013"})
    public void newAndBirthdaySectionsAndOfflineDelete() throws Exception {
        Accounts.Other wang = Accounts.registerElsewhere("13610000012");
        Accounts.Other li = Accounts.registerElsewhere("13610000013");
        // The year is fixed at 1990 and the month and day are two days after today, so only month
        // and day can place the friend in the birthday section. Locale.ROOT keeps the digits
        // ASCII.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 2);
        FriendSteps.setProfile(wang, "birthday", new SimpleDateFormat("1990-MM-dd", Locale.ROOT).format(soon.getTime()));
        FriendSteps.startWithFriends(host, wang, li);
        final FriendActivity screen = FriendSteps.openFriendList(host);
        final ListView list = (ListView) screen.findViewById(R.id.list_friend);
        // 李小红 is adapter item 0 and 王小明 is item 1.
        assertEquals("李小红", friendOf(list, 0).getShowName(false));

        // Position 2 opens 李小红's page. Waiting for the number shows the page loaded, and opening
        // the page must clear its new mark.
        host.tapRow(list, 2);
        FriendDetailActivity detail = host.waitFor(FriendDetailActivity.class, 5000);
        assertTrue(FriendSteps.waitForText(host, detail, li.number, 10000));
        host.back();
        host.waitFor(FriendActivity.class, 5000);
        // 王小明 is new, and has a birthday; 李小红 is no longer new
        assertTrue(AppHost.texts(screen).toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = AppHost.texts(screen);
                return texts.contains("最近过生日好友(1)") && texts.contains("最近加入(1)")
                        && "[王小明, 王小明, 李小红, 王小明]".equals(names(texts).toString());
            }
        }, 10000));

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network makes the app see no network at all.
        network.setActiveNetworkInfo(null);
        // Position 3 is friend index 1, 王小明.
        FriendSteps.longPressRow(host, list, 3);
        host.pick("删除好友");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "移除失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
        // The failed delete keeps both friends in the list.
        assertEquals(2, friendCount(list));
    }

    /** The friends' names among the screen's texts, in order. */
    private static List<String> names(List<String> texts) {
        List<String> out = new ArrayList<String>();
        for (String t : texts) {
            // Duplicates and order are kept, because the check compares the whole sequence of
            // names.
            if (t.equals("王小明") || t.equals("李小红")) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Unwraps the HeaderViewListAdapter so only friends are counted; a list with any other adapter
     * type fails the cast.
     */
    static int friendCount(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Index 0 is the first friend, whereas list positions passed to tapRow and longPressRow also
     * count the header views.
     */
    static DorrerelFriend friendOf(ListView list, int index) {
        return (DorrerelFriend) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
    }

    static View rowOf(ListView list, int index) {
        // A null convertView makes the adapter build a new row view.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    private void waitForCount(final ListView list, final int count) {
        // Polls up to 5 seconds; the failure message names the expected count.
        assertTrue("expected " + count + " friends", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friendCount(list) == count;
            }
        }, 5000));
    }
}
