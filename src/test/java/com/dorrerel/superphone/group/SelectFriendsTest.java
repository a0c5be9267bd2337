/*
 * Drives the friend picker opened from the call log's long-press menu and checks what a confirmed
 * pick leads to: a call in progress, a two-person group on the server, and an idle engine after
 * leaving. The second test walks the picker's refusals in order, each time checking that the
 * picker is still on top. It ends with no network, so that even a valid selection starts no call.
 */
package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.view.GroupChattingActivity;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.engine.CallEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 1: picking friends to start a group call. A friend is another account among the numbers of
 * the user's phone book; the call log's group row of a call that made no group ("发起多人通话")
 * opens the picker, and the picked friends are called together (extending a call with the picker
 * is in GroupChattingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendsTest {
    private final AppHost host = new AppHost();

    /**
     * Saves a record with empty group and meet ids, the kind of row whose menu offers to start a
     * group call. It then waits until the list shows one header row plus one row per friend, so
     * callers must have logged in with that many friends.
     */
    private SelectDorreRelFriendsActivity openPicker(final int friends) {
        GroupFixtures.saveGroupRecord("", "", "多人通话");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.longPressFirstRow(host, "发起多人通话");
        SelectDorreRelFriendsActivity picker = host.waitFor(SelectDorreRelFriendsActivity.class, 5000);
        final ListView list = (ListView) picker.findViewById(R.id.lv_group_user_list);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the list's header, then the friends
                return list.getAdapter().getCount() == friends + 1;
            }
        }, 10000));
        return picker;
    }

    @Test
    public void pickAFriendAndCallTogether() throws Exception {
        // loginWithFriends with 1 puts one other account in the phone book, so the picker lists
        // exactly one friend.
        Accounts.Other friend = GroupFixtures.loginWithFriends(host, 1).get(0);
        SelectDorreRelFriendsActivity picker = openPicker(1);
        ListView list = (ListView) picker.findViewById(R.id.lv_group_user_list);
        assertEquals("共1个好友", ((EditText) picker.findViewById(R.id.et_search_input)).getHint().toString());
        // Position 0 is the header, so the first friend sits at position 1.
        assertEquals(friend.userId, ((GroupUserEntity) list.getAdapter().getItem(1)).getUserid());
        host.tapRow(list, 1);
        // The count button shows how many friends are picked, here one.
        assertEquals("1", ((Button) picker.findViewById(R.id.btn_select_number1)).getText().toString());
        host.click(R.id.btn_create_session);

        final GroupChattingActivity chat = host.waitFor(GroupChattingActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call counts as started once the engine reports HOLDING and the screen shows
                // the calling text; both may lag behind the screen opening.
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING
                        && GroupFixtures.shows(chat, "呼叫中...");
            }
        }, 10000));
        // the meeting on the server has the friend invited
        assertTrue(AppHost.texts(chat).toString(), GroupFixtures.shows(chat, friend.number.substring(friend.number.length() - 4)));

        // leaving records the call under the group the server made of the two
        host.click(R.id.iv_chatting_back);
        // confirmDialog accepts the leave dialog that the back button raises.
        GroupFixtures.confirmDialog(host);
        final ListView log = GroupFixtures.callLog(host);
        // The newest row's userid is polled until it is non-empty, which is when the call is
        // recorded under the group the server made.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String groupId = ((PtopCallRecordsInfo) log.getAdapter().getItem(0)).userid;
                return groupId != null && groupId.length() > 0;
            }
        }, 5000));
        String groupId = ((PtopCallRecordsInfo) log.getAdapter().getItem(0)).userid;
        JSONObject group = GroupFixtures.serverGroup(groupId).getJSONObject("group");
        assertEquals(2, group.getJSONArray("users").length());
        // The id is matched with its quotes, so a longer id that merely contains it cannot pass.
        assertTrue(group.getJSONArray("users").toString().contains("\"" + friend.userId + "\""));
        // Leaving must also return the engine to IDLE.
        assertSame(GroupCallState.IDLE, CallEngine.getInstance().getState());
    }

    @Test
    public void noPickTooManyPicksAndNoNetworkStartNoCall() throws Exception {
        // Ten friends plus the user is one more person than the group allows, while nine friends
        // plus the user still pass the count check.
        GroupFixtures.loginWithFriends(host, 10);
        SelectDorreRelFriendsActivity picker = openPicker(10);
        ListView list = (ListView) picker.findViewById(R.id.lv_group_user_list);

        // nothing picked: nothing happens
        host.click(R.id.btn_create_session);
        // With nothing picked, the button leaves the picker on top.
        assertSame(picker, host.top());

        // ten friends and the user are more than a group holds
        for (int i = 1; i <= 10; i++) {
            host.tapRow(list, i);
        }
        assertEquals("10", ((Button) picker.findViewById(R.id.btn_select_number1)).getText().toString());
        host.click(R.id.btn_create_session);
        // The refusal comes as a dialog, and its whole view tree is searched for the limit text.
        assertTrue(GroupFixtures.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("群人数已达上限"));
        assertSame(picker, host.top());

        // nine are fine, but not without a network
        host.tapRow(list, 10);
        // Clearing the shadowed active network makes the app see no connection.
        shadowOf((ConnectivityManager) SuperphoneApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        host.click(R.id.btn_create_session);
        assertEquals(picker.getString(R.string.group_network_tips), ShadowToast.getTextOfLatestToast());
        assertSame(picker, host.top());
        // host.shown lists the activities shown during the test; the chat screen must never have
        // appeared, and the engine must still be IDLE.
        assertFalse(host.shown.contains("GroupChattingActivity"));
        assertSame(GroupCallState.IDLE, CallEngine.getInstance().getState());
    }
}
