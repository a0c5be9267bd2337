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
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.more.view.BlockPersonListActivity;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 3: the blacklist. The blocked list (更多, 设置, 黑名单) fetches the user's blacklist from
 * contacts/getblacklist.php into the local table (BlacklistSyncTask, BlacklistDao), which the
 * detail pages and the call log read through BlacklistManager; a blocked user's page, opened from
 * the list, unblocks (contacts/delblacklist.php).
 */
@RunWith(PhoneRunner.class)
public class BlacklistTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({"王小明 13610000031"})
    public void blockedListSyncsAndUnblocks() throws Exception {
        FriendSteps.Account wang = FriendSteps.registerAccount("13610000031");
        FriendSteps.startWithFriends(host, wang);
        // Blocked on the server only, as from the user's other phone.
        new ServerApi(SuperphoneApplication.getAppContext());
        ServerApi.addBlacklist(wang.userId);
        assertFalse(BlacklistManager.isBlacklisted(wang.userId));

        host.click(R.id.tab_more);
        host.click(R.id.common_setting_layout);
        host.waitFor(CommonSettingActivity.class, 5000);
        host.click(R.id.rl_block_layout);
        final BlockPersonListActivity blocked = host.waitFor(BlockPersonListActivity.class, 5000);
        final ListView list = (ListView) blocked.findViewById(R.id.block_persons);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 5000));
        assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("王小明"));
        assertTrue(BlacklistManager.isBlacklisted(wang.userId));

        FriendSteps.tapRow(host, list, 0);
        final DorrerelUserDetailActivity detail = host.waitFor(DorrerelUserDetailActivity.class, 5000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("详情"));
        assertTrue(AppHost.texts(detail).contains(wang.number));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_done_block).getVisibility());
        host.click(R.id.rightButton);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delFromBlacklistMenuOutterBox).performClick();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tv_done_block).getVisibility() == View.GONE;
            }
        }, 5000));
        assertFalse(BlacklistManager.isBlacklisted(wang.userId));
        assertEquals(0, FriendDetailTest.serverBlacklist().size());

        host.back();
        host.waitFor(BlockPersonListActivity.class, 5000);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.block_not_person).getVisibility());
    }
}
