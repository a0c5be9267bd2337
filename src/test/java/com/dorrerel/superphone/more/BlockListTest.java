package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.more.view.BlockPersonListActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 6: the blocked list shows whom the user blocked (kept by the server); a long press unblocks. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    private final AppHost host = new AppHost();

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        MoreFlow.openMoreTab(host);
        String other = otherAccount();
        assertEquals(0, new JSONObject(ServerApi.addBlacklist(other).token).getInt("errno"));

        MoreFlow.openSettings(host);
        host.click(R.id.rl_block_layout);
        final BlockPersonListActivity screen = host.waitFor(BlockPersonListActivity.class, 5000);
        final ListView list = (ListView) screen.findViewById(R.id.block_persons);
        assertTrue("the blocked user is listed", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1;
            }
        }, 10000));
        assertEquals(other, ((BlacklistItem) list.getAdapter().getItem(0)).userId);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue("unblocked", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.block_not_person).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertEquals("已取消屏蔽", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new JSONObject(ServerApi.getBlacklist().token).getJSONArray("list").length());
    }

    /** Another registered user (through the server's register calls, as the app sends them); returns its id. */
    static String otherAccount() throws Exception {
        String number = Accounts.newNumber();
        return Accounts.registerElsewhere(number).getString("userid");
    }
}
