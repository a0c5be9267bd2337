/*
 * Drives the contacts tab end to end in one long test on an eleven-entry phone book. It checks, in
 * order, the pinyin sort and letter bar, the search box, long-press delete, pull to refresh, the
 * server banner and the tools menu. Each step works on the state the previous one left, so
 * reordering steps changes what the assertions see. The private search helper sets the search text
 * and polls the tab's contact names until they match or time out.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.more.view.BackUpContactActivity;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 1: the contacts tab. */
@RunWith(PhoneRunner.class)
public class ContactsTabTest {
    /**
     * A fresh host for each test, since JUnit builds a new instance per test method.
     */
    private final AppHost host = new AppHost();

    /**
     * Each entry is a name and a number separated by a space, loaded into the phone's contacts
     * before the test runs.
     */
    @Test
    @PhoneBook({ "张三 13700000001", "李四 13700000002", "王五 13700000003", "赵六 13700000004", "孙七 13700000005",
            "周八 13700000006", "吴九 13700000007", "郑一 13700000008", "冯一 13700000009", "陈二 13700000010",
            "Alice 13700000011" })
    public void listSearchDeleteRefreshMenuAndBanner() {
        // Returns only once all 11 contacts show and the app reports it is syncing, so everything
        // below starts from a loaded list.
        final ContactsFragment tab = ContactSteps.openContactsTab(host, 11);
        final View page = tab.getView();
        // sorted by pinyin letter, with the letter bar
        assertEquals(Arrays.asList("Alice", "陈二", "冯一", "李四", "孙七", "王五", "吴九", "张三", "赵六", "郑一", "周八"),
                ContactSteps.names(tab));
        SideBar bar = (SideBar) page.findViewById(R.id.right_letter_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // a tap on the bar's "W" band (★ A C F L S W Z) jumps there and shows the letter
        float y = 6.5f * (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.5f, bar.getResources().getDisplayMetrics()) + 0.5);
        long t = SystemClock.uptimeMillis();
        // The y above is 6.5 band heights, each band taken as 13.5dp rounded to whole pixels, so
        // it lands in the middle of the seventh band, W. At density 1.0 that is (int)(13.5 + 0.5)
        // = 14 px per band, so y = 91. Down and up share one time and spot, so this is a tap, not
        // a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        // Lets the app handle the tap before the popup and letter are checked.
        host.pump(100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.quickLocatePopTipView).getVisibility());
        assertEquals("W", ((TextView) page.findViewById(R.id.letterTextView)).getText().toString());
        // the list's top row is the letter's first contact
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled, because the jump may land after the pump; 王五 sorts before 吴九, so it is
                // W's first contact.
                ListView list = ContactSteps.list(tab);
                Object top = list.getAdapter().getItem(list.getFirstVisiblePosition());
                return top instanceof ContactInfo && "王五".equals(((ContactInfo) top).contactShowName);
            }
        }, 5000));

        // search by T9 letters (pinyin initials), by number, by name
        search(tab, "zs", "张三");
        // "zs" above matches the initials of 张三. "0000003" occurs only in 13700000003, so only 王五
        // should remain.
        search(tab, "0000003", "王五");
        search(tab, "李", "李四");
        search(tab, "xyz");
        // After a search with no match, the empty list is not enough: the no-result tip must also
        // be shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultTipTextView).getVisibility());
        // An empty search must bring back the full sorted list, in the same order as at the start.
        search(tab, "", "Alice", "陈二", "冯一", "李四", "孙七", "王五", "吴九", "张三", "赵六", "郑一", "周八");

        // long press, delete, confirm: gone from the list and from the phone
        ListView list = ContactSteps.list(tab);
        int at = ContactSteps.position(tab, "李四");
        // Calls the list's long-click listener directly, with both position and id set to 李四's
        // adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), at, at);
        host.pump(100);
        host.pick("删除联系人");
        ContactSteps.clickDialog(host, R.id.control_customize_dialog_button_ok);
        assertFalse(ContactSteps.names(tab).contains("李四"));
        // An empty column means no raw contact with that name remains in the phone's contacts, not
        // just in the app's list.
        assertEquals(Arrays.asList(), PhoneContactsProvider.current.column("SELECT _id FROM v_raw WHERE display_name = '李四'"));

        // pull to refresh: the app syncs with the server and the pull's header closes again
        final PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
        // The drag moves from y 5 to y 600 on the pull list view itself, not on the inner
        // ListView.
        ContactSteps.pullDown(pull);
        ListView rows = ContactSteps.list(tab);
        // Adapter position 0 renders the pull header; its first child is the text that shows the
        // refresh state.
        final TextView header = (TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0);
        // Read right after the pull, before any pump, to catch the refreshing state.
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header counts as closed only when its height is back to 0 and it shows the
                // idle pull text again.
                return header.getLayoutParams().height == 0 && "下拉刷新".equals(header.getText().toString());
            }
        }, 10000));

        // the top banner of position 5 comes from the server
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // The banner content is also cached in preferences under this key; the check reads the
        // cache, not the view.
        assertTrue(new PrefsStore(RuntimeEnvironment.getApplication()).getString("key_open_contact_top_ad_cache").contains("开通会员"));

        // tools menu: backup
        page.findViewById(R.id.leftButton).performClick();
        // The tools menu is a popup window, so it is found through the application shadow's latest
        // popup, not the page.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.menu3box).performClick();
        host.waitFor(BackUpContactActivity.class, 5000);
    }

    /**
     * Sets the search text, then polls the tab's names for up to 5 seconds. With no expected
     * names, it waits for an empty list.
     */
    private void search(final ContactsFragment tab, String text, final String... expected) {
        ((EditText) tab.getView().findViewById(R.id.searchEditText)).setText(text);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).equals(Arrays.asList(expected));
            }
        }, 5000)) {
            // Reached only on timeout; repeats the comparison so the failure shows the list
            // actually on screen.
            assertEquals(Arrays.asList(expected), ContactSteps.names(tab));
        }
    }
}
