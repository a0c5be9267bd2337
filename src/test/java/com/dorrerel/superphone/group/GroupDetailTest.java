/*
 * Drives the group detail screens end to end through AppHost. Each test logs in with friends, has
 * the server make a group and stores a group call row, then opens the record page from that row
 * and the detail page from the record page's names. Name and nickname edits both go through the
 * settings page's single text field. Each result is checked on screen and in the server's
 * group/info answer. The detail and record activities are held in locals, so later assertions read
 * the same instances after navigating back to them.
 */
package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.view.GroupChatRecordActivity2;
import com.dorrerel.superphone.group.view.GroupDetailActivity;
import com.dorrerel.superphone.group.view.GroupDetailSettingActivity;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 3: a group's detail page (from its call record page's names) lists the members, and its
 * settings page names the group and sets the user's nickname in it; the message switch is saved
 * when the page is left; its add tile adds a friend through the friend picker. Each change is read
 * back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {
    /**
     * JUnit builds a new instance for each test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    public void nameTheGroupAndSetMyNickname() throws Exception {
        // The user must be logged in before makeGroup, which starts the meeting as the session's
        // user; group[0] is the group id and group[1] the meet call id.
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 1);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId);
        // The empty name gives the record no group name, which is why the detail page below is
        // expected to show its unnamed placeholder.
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        // openFirstRowDetail reads row 0 of the call log, so the group row must be there and
        // newest before it runs.
        GroupFixtures.waitForGroupRow(host);
        final GroupChatRecordActivity2 record = GroupFixtures.openFirstRowDetail(host);
        final GroupDetailActivity detail = openDetail();
        assertEquals("未命名", text(detail, R.id.tv_group_name));

        host.click(R.id.rl_group_name);
        GroupDetailSettingActivity setting = host.waitFor(GroupDetailSettingActivity.class, 5000);
        assertEquals("群名称", text(setting, R.id.titleTextView));
        ((EditText) setting.findViewById(R.id.et_single_content)).setText("周末群");
        host.click(R.id.rightButton);
        host.waitFor(GroupDetailActivity.class, 5000);
        // detail is the instance opened earlier, so this assertion needs the returned-to page to
        // update its own text rather than a new page being opened.
        assertEquals("周末群", text(detail, R.id.tv_group_name));

        host.click(R.id.rl_group_my_nicename);
        setting = host.waitFor(GroupDetailSettingActivity.class, 5000);
        assertEquals("我在本群的昵称", text(setting, R.id.titleTextView));
        ((EditText) setting.findViewById(R.id.et_single_content)).setText("老王");
        host.click(R.id.rightButton);
        host.waitFor(GroupDetailActivity.class, 5000);
        assertEquals("老王", text(detail, R.id.tv_group_my_nicename));

        // The toggle is only checked on the server after leftButton has left the detail page;
        // acceptmsg is then expected to read 1 after this single toggle.
        host.click(R.id.rl_group_msg_switch);
        host.click(R.id.leftButton);
        host.waitFor(GroupChatRecordActivity2.class, 5000);
        // Polls for up to five seconds, and all three fields must hold in the same group/info
        // answer.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject saved = GroupFixtures.serverGroup(group[0]).getJSONObject("group");
                return "周末群".equals(saved.getString("groupname")) && "老王".equals(saved.getString("gnickname"))
                        && saved.getInt("acceptmsg") == 1;
            }
        }, 5000));
        // the record page takes the new name
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record page is given a longer ten-second wait, since it must pick up the new
                // name after the server has it.
                return "周末群".equals(text(record, R.id.name_box_text1));
            }
        }, 10000));
    }

    @Test
    public void addAFriendThroughTheAddTile() throws Exception {
        final List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 2);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId);
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.openFirstRowDetail(host);
        final GroupDetailActivity detail = openDetail();
        // The grid holds the two members and then the add tile, so position 2 is the tile; getView
        // with no recycled view builds it, and performClick runs the click listener the adapter
        // set on it.
        final GridView grid = (GridView) detail.findViewById(R.id.gv_friends_list);
        grid.getAdapter().getView(2, null, grid).performClick();

        // the picker's 确定, tapped where it shows, adds the picked friend
        SelectDorreRelFriendsActivity picker = host.waitFor(SelectDorreRelFriendsActivity.class, 5000);
        final ListView list = (ListView) picker.findViewById(R.id.lv_group_user_list);
        // A one-slot array lets the anonymous Callable record the matching row. The value -1 means
        // not found yet, and if the friend appeared twice, the last row would win.
        final int[] row = {-1};
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker may fill its list after opening, so the scan repeats inside until()
                // for up to ten seconds; rows that are not GroupUserEntity fail the instanceof
                // test.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof GroupUserEntity && friends.get(1).userId.equals(((GroupUserEntity) item).getUserid())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }, 10000));
        // row[0] is valid here because the assertion above passes only once it has been set.
        host.tapRow(list, row[0]);
        host.tap(picker.findViewById(R.id.btn_select_group));
        host.waitFor(GroupDetailActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Four cells means three members plus the add tile. The server check only looks
                // for the friend's id anywhere in the group/info text.
                return grid.getAdapter().getCount() == 4
                        && GroupFixtures.serverGroup(group[0]).toString().contains(friends.get(1).userId);
            }
        }, 10000));
    }

    @Test
    public void blankNameIsRefusedAndQuittingLeavesTheGroup() throws Exception {
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 1);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId);
        final PtopCallRecordsInfo saved = GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        final GroupChatRecordActivity2 record = GroupFixtures.openFirstRowDetail(host);
        final GroupDetailActivity detail = openDetail();

        // a blank group name is not taken
        host.click(R.id.rl_group_name);
        GroupDetailSettingActivity setting = host.waitFor(GroupDetailSettingActivity.class, 5000);
        ((EditText) setting.findViewById(R.id.et_single_content)).setText("   ");
        host.click(R.id.rightButton);
        // Being refused means the settings page stays on top and is not finishing.
        assertTrue(host.top() == setting && !setting.isFinishing());
        // a longer name is cut at 12 characters, and the counter follows the text
        ((EditText) setting.findViewById(R.id.et_single_content)).setText("一二三四五六七八九十甲乙丙");
        assertEquals("一二三四五六七八九十甲乙", text(setting, R.id.et_single_content));
        // The counter reads 24/24 for the twelve kept characters, so each of these characters
        // counts as two toward a limit of 24.
        assertEquals("24/24", text(setting, R.id.tv_content_count));
        // leftButton leaves the page; the two checks below expect neither the screen nor the
        // server to have taken the cut name.
        host.click(R.id.leftButton);
        host.waitFor(GroupDetailActivity.class, 5000);
        assertEquals("未命名", text(detail, R.id.tv_group_name));
        // The server still holds an empty groupname, which the detail page shows as its unnamed
        // placeholder.
        assertEquals("", GroupFixtures.serverGroup(group[0]).getJSONObject("group").getString("groupname"));

        // quitting takes the user out of the group on the server and closes the page, and the
        // record page under it: the group's call leaves the call log, as the quit dialog says
        host.click(R.id.btn_quit_group);
        // confirmDialog taps OK on the latest dialog, here the quit confirmation.
        GroupFixtures.confirmDialog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isDestroyed();
            }
        }, 5000));
        // After quitting, the user's own group/info request for this group is expected to answer
        // with errno 103.
        assertEquals(103, GroupFixtures.serverGroup(group[0]).getInt("errno"));
        // The record page may still be finishing rather than fully destroyed when this runs, so
        // either state passes.
        assertTrue(record.isFinishing() || record.isDestroyed());
        // Checks the call log list first, then the database, for the saved record's callid.
        GroupFixtures.waitRecordGone(host, saved);
    }

    /** Opens the group's detail page from its record page's names: the creator's page, both members and the "add" tile. */
    private GroupDetailActivity openDetail() {
        // Must be called with the record page on top, since the click targets that page's names
        // layout.
        host.click(R.id.ll_names_layout);
        GroupDetailActivity detail = host.waitFor(GroupDetailActivity.class, 5000);
        final GridView grid = (GridView) detail.findViewById(R.id.gv_friends_list);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A two-person group shows three cells; the count rises to four once a friend is
                // added.
                return grid.getAdapter().getCount() == 3;
            }
        }, 5000));
        return detail;
    }

    /**
     * Works for any TextView subclass, so it also reads an EditText's content; an id that is
     * missing or not a TextView would throw.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
