/*
 * Blocks two users on the server only, a friend in the phone book and a stranger, then checks that
 * opening the blocked list (更多, 设置, 黑名单) pulls both into the local table that BlacklistManager
 * reads. The friend's row opens their detail page, whose popup unblocks them; the list, shown
 * again on going back, keeps only the stranger. A long press on that last row unblocks it too,
 * leaving the empty-list view, the 已取消屏蔽 toast and an empty server blacklist. Each step depends on
 * the one before, since the row positions and counts change as users are unblocked.
 */
package com.dorrerel.superphone.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.more.view.BlockPersonListActivity;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 3: the blacklist. The blocked list (更多, 设置, 黑名单) fetches the user's blacklist from
 * contacts/getblacklist.php into the local table (BlacklistSyncTask, BlacklistDao), which the
 * detail pages and the call log read through BlacklistManager; a blocked user's page, opened from
 * the list, unblocks (contacts/delblacklist.php), and so does a long press on a row.
 */
@RunWith(PhoneRunner.class)
public class BlacklistTest {
    /**
     * Drives the app under Robolectric; waitFor returns the screen once it is on top, and until
     * polls a condition up to a time limit.
     */
    private final AppHost host = new AppHost();

    /**
     * The phone book holds 王小明 on the number that account is registered with, and the list row is
     * expected to show that name.
     */
    @Test
    @PhoneBook({"王小明 13610000031"})
    public void blockedListSyncsAndUnblocks() throws Exception {
        Accounts.Other wang = Accounts.registerElsewhere("13610000031");
        final Accounts.Other stranger = Accounts.registerElsewhere();
        FriendSteps.startWithFriends(host, wang);
        // Blocked on the server only, as from the user's other phone: a friend and a user the
        // phone book doesn't have.
        new ServerApi(SuperphoneApplication.getAppContext());
        ServerApi.addBlacklist(wang.userId);
        ServerApi.addBlacklist(stranger.userId);
        // Right after the server calls the local table still lacks the block; only the blocked
        // list's sync fills it.
        assertFalse(BlacklistManager.isBlacklisted(wang.userId));

        host.click(R.id.tab_more);
        host.click(R.id.common_setting_layout);
        host.waitFor(CommonSettingActivity.class, 5000);
        host.click(R.id.rl_block_layout);
        final BlockPersonListActivity blocked = host.waitFor(BlockPersonListActivity.class, 5000);
        final ListView list = (ListView) blocked.findViewById(R.id.block_persons);
        // The list counts as synced once both server entries are in the adapter.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        }, 5000));
        assertTrue(AppHost.texts(list.getAdapter().getView(row(list, wang.userId), null, list)).contains("王小明"));
        assertTrue(BlacklistManager.isBlacklisted(wang.userId));

        // Rows are found by user id with row(), as the order of the two entries is not fixed by
        // the test.
        host.tapRow(list, row(list, wang.userId));
        final DorrerelUserDetailActivity detail = host.waitFor(DorrerelUserDetailActivity.class, 5000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("详情"));
        assertTrue(AppHost.texts(detail).contains(wang.number));
        // The visible tv_done_block marks the user as blocked; it must go to GONE after
        // unblocking.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_done_block).getVisibility());
        host.click(R.id.rightButton);
        // The popup opened by the right button is taken as the latest popup window of the
        // application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delFromBlacklistMenuOutterBox).performClick();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tv_done_block).getVisibility() == View.GONE;
            }
        }, 5000));
        assertFalse(BlacklistManager.isBlacklisted(wang.userId));
        // The server is left with one entry, the stranger.
        assertEquals(1, FriendDetailTest.serverBlacklist().size());

        host.back();
        host.waitFor(BlockPersonListActivity.class, 5000);
        // Back on the list, the same adapter now holds only the stranger, who is at position 0.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(stranger.userId, ((BlacklistItem) list.getAdapter().getItem(0)).userId);

        // a long press on the row unblocks
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The long-press listener is called directly with a null view for position 0;
        // block_not_person showing means the list is empty.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blocked.findViewById(R.id.block_not_person).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertEquals("已取消屏蔽", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, FriendDetailTest.serverBlacklist().size());
    }

    /** The position of this user's row in the blocked list. */
    private static int row(ListView list, String userId) {
        // A linear scan of the adapter by user id; a missing user fails the test instead of
        // returning a position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (userId.equals(((BlacklistItem) list.getAdapter().getItem(i)).userId)) {
                return i;
            }
        }
        throw new AssertionError(userId + " is not in the blocked list");
    }
}
