/*
 * Checks the record page of a group call, reached from the call log. The test logs in with one
 * friend, makes a group with them, saves a group call record and opens the first log row's detail
 * page. It then checks the member grid, the default title, and the call's texts. Finally, the
 * first item of the page's menu must close the page and remove that record from the log.
 */
package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.view.GroupChatRecordActivity2;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 4: a group row of the call log opens the group call's record page: the group, its members
 * and the call (time, "呼出", its length); its menu deletes the record from the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatRecordTest {
    private final AppHost host = new AppHost();

    @Test
    public void recordPageOfAGroupCall() throws Exception {
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 1);
        String[] group = GroupFixtures.makeGroup(friends.get(0).userId);
        // The saved record is kept so that, at the end, the test can wait for this record to leave
        // the call log.
        final PtopCallRecordsInfo saved = GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        final GroupChatRecordActivity2 page = GroupFixtures.openFirstRowDetail(host);
        final GridView members = (GridView) page.findViewById(R.id.gv_list);
        // The grid should reach two members, the friend and the logged-in user; it is polled
        // because the members are filled in after the page opens.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() == 2;
            }
        }, 5000));
        // The title is the default group name string formatted with the member count, 2.
        assertEquals(page.getString(R.string.group_detail_default_name2, 2),
                ((TextView) page.findViewById(R.id.name_box_text2)).getText().toString());
        List<String> shown = AppHost.texts(page);
        // The record saved above is expected to read as today, outgoing (呼出), and one minute long
        // (1分0秒).
        assertTrue(shown.toString(), shown.contains("今天") && shown.contains("呼出") && shown.contains("1分0秒"));

        host.click(R.id.rightButton);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(GroupFixtures.texts(menu).contains("删除记录"));
        // Only the menu's first child is clicked, which should be the 删除记录 item found above.
        for (View item : new View[] {((android.view.ViewGroup) menu).getChildAt(0)}) {
            item.performClick();
        }
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing() || page.isDestroyed();
            }
        }, 10000));
        // Deleting should also remove the saved record from the call log, which the helper waits
        // for.
        GroupFixtures.waitRecordGone(host, saved);
    }
}
