package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.view.GroupChatRecordActivity2;
import com.dorrerel.superphone.group.view.GroupChattingActivity;
import com.dorrerel.superphone.group.view.SelectDorreRelFriendsActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;
import com.milenex.engine.CallEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 2, the conference screen: a group's call record page, "发起多人通话", calls the group
 * (GroupChattingActivity on the call engine: the meeting on the server, the call to its id on the
 * SIP engine); the screen shows the call going on, turns the speaker and the microphone, invites
 * one more friend into the call, and leaving ends the call and records it in the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChattingTest {
    private final AppHost host = new AppHost();

    @Test
    public void conferenceOnTheChatScreen() throws Exception {
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 2);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId);
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.openFirstRowDetail(host);
        host.click(R.id.btn_group_chat);

        final GroupChattingActivity chat = host.waitFor(GroupChattingActivity.class, 5000);
        Pjsua pjsua = SipManager.getInstance().getPjsua();
        // the microphone turns while the call is still being set up
        host.click(R.id.iv_group_chatting_mute);
        assertFalse(pjsua.isMicEnabled());
        host.click(R.id.iv_group_chatting_mute);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING
                        && "通话中".equals(((TextView) chat.findViewById(R.id.tv_group_chatting_state)).getText().toString());
            }
        }, 10000));
        assertTrue(pjsua.isInCall());
        final ListView members = (ListView) ((com.dorrerel.superphone.group.view.widget.PullToRefreshListView)
                chat.findViewById(R.id.plv_chatting_friends)).getRefreshableView();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() == 2;
            }
        }, 5000));

        // the caller starts on the speaker; the speaker and the microphone turn
        assertTrue(Pjsua.speakerOnFlag);
        host.click(R.id.iv_group_chatting_speaker);
        assertFalse(Pjsua.speakerOnFlag);
        host.click(R.id.iv_group_chatting_mute);
        assertFalse(pjsua.isMicEnabled());
        host.click(R.id.iv_group_chatting_mute);
        assertTrue(pjsua.isMicEnabled());

        // invite the second friend: the picker leaves out who is in the call
        host.click(R.id.iv_invite_friend);
        SelectDorreRelFriendsActivity picker = host.waitFor(SelectDorreRelFriendsActivity.class, 5000);
        final ListView friendList = (ListView) picker.findViewById(R.id.lv_group_user_list);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friendList.getAdapter().getCount() == 2;
            }
        }, 10000));
        assertEquals(friends.get(1).userId, ((GroupUserEntity) friendList.getAdapter().getItem(1)).getUserid());
        host.tapRow(friendList, 1);
        host.tap(picker.findViewById(R.id.btn_select_group));
        host.waitFor(GroupChattingActivity.class, 5000);
        final String invited = friends.get(1).userId;
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return members.getAdapter().getCount() == 3 && "180".equals(GroupFixtures.serverMeeting(meetingOf(group[0])).get(invited));
            }
        }, 10000));

        // leaving: confirm, the engine hangs up and the call log gains the call
        host.click(R.id.iv_chatting_back);
        GroupFixtures.confirmDialog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.isDestroyed() && CallEngine.getInstance().getState() == GroupCallState.IDLE;
            }
        }, 5000));
        assertFalse(pjsua.isInCall());
        host.waitFor(GroupChatRecordActivity2.class, 5000);
        host.back();
        final ListView log = GroupFixtures.callLog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !group[1].equals(((PtopCallRecordsInfo) log.getAdapter().getItem(0)).distinct_id);
            }
        }, 5000));
        PtopCallRecordsInfo row = (PtopCallRecordsInfo) log.getAdapter().getItem(0);
        assertEquals("group", row.calltype);
        assertEquals(group[0], row.userid);
        assertEquals("共3人", row.phone);
    }

    /**
     * A member of the call who is no friend: a tap on the conference screen opens that user's
     * details from the server, the birthday as a date and as a lunar date.
     */
    @Test
    public void memberWhoIsNoFriendOpensTheirDetails() throws Exception {
        List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 1);
        final Accounts.Other stranger = Accounts.registerElsewhere();
        GroupFixtures.asAccount(stranger, "user/mod_userinfo.php?birthday=1990-10-03");
        String[] group = GroupFixtures.makeGroup(friends.get(0).userId, stranger.userId);
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.openFirstRowDetail(host);
        host.click(R.id.btn_group_chat);
        GroupChattingActivity chat = host.waitFor(GroupChattingActivity.class, 5000);
        final ListView members = (ListView) ((com.dorrerel.superphone.group.view.widget.PullToRefreshListView)
                chat.findViewById(R.id.plv_chatting_friends)).getRefreshableView();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getAdapter().getCount() == 3;
            }
        }, 10000));
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (stranger.userId.equals(((GroupUserEntity) members.getAdapter().getItem(i)).getUserid())) {
                host.tapRow(members, i);
            }
        }
        final DorrerelUserDetailActivity detail = host.waitFor(DorrerelUserDetailActivity.class, 5000);
        assertTrue(AppHost.texts(detail).toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the Mid-Autumn day of 1990
                return AppHost.texts(detail).contains("10月3日 农历 1990年八月十五");
            }
        }, 10000));
        host.back();
        host.waitFor(GroupChattingActivity.class, 5000);
        host.click(R.id.iv_chatting_back);
        GroupFixtures.confirmDialog(host);
        host.waitFor(GroupChatRecordActivity2.class, 5000);
    }

    /** The group's meeting going on, from the server's list of the group's meetings. */
    static String meetingOf(String groupId) throws Exception {
        org.json.JSONObject body = new org.json.JSONObject(new com.dorrerel.superphone.group.api.GroupCallApi(
                com.dorrerel.superphone.common.app.SuperphoneApplication.getAppContext()).getMeets(groupId).token);
        return body.getJSONArray("meets").getJSONObject(0).getString("meetcallid");
    }
}
