package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.view.GroupChattingActivity;
import com.dorrerel.superphone.group.view.SelectGroupMemberActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.engine.CallEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 1, the group member picker (SelectGroupMemberActivity). Nothing in the app starts it, so it
 * is started from the main screen with the extras it reads (a group, "create_type" 1, the ids
 * already taking part): it lists the group's other members from the server, filters them by the
 * search text, picks them all, and calls them on the conference screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupMemberTest {
    private final AppHost host = new AppHost();

    @Test
    public void pickGroupMembersAndCallThem() throws Exception {
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 2);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId, friends.get(1).userId);
        ArrayList<String> taking = new ArrayList<String>();
        taking.add(UserSession.getUserId());
        host.top().startActivity(new Intent(host.top(), SelectGroupMemberActivity.class)
                .putExtra("groupid", group[0]).putExtra("groupname", "").putExtra("create_type", 1)
                .putStringArrayListExtra("selectedIds", taking));

        SelectGroupMemberActivity picker = host.waitFor(SelectGroupMemberActivity.class, 5000);
        final ListView list = (ListView) picker.findViewById(R.id.lv_group_user_list);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        }, 5000));
        // the search text keeps the member with that number
        String number = friends.get(1).number;
        ((EditText) picker.findViewById(R.id.et_search_input)).setText(number.substring(5));
        host.pump(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(friends.get(1).userId, ((GroupUserEntity) list.getAdapter().getItem(0)).getUserid());
        ((EditText) picker.findViewById(R.id.et_search_input)).setText("");
        host.pump(100);

        host.click(R.id.cb_select_all);
        assertEquals("确定(2)", ((Button) picker.findViewById(R.id.btn_create_session)).getText().toString());
        host.click(R.id.btn_create_session);

        host.waitFor(GroupChattingActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING
                        && GroupFixtures.serverMeeting(GroupChattingTest.meetingOf(group[0])).size() == 3;
            }
        }, 10000));
    }
}
