package com.dorrerel.superphone.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.widget.VoicePopup;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.service.GroupCallingService;
import com.dorrerel.superphone.group.view.GroupCallingClientActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;
import com.milenex.engine.CallEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 2, through the service: the call log's group row, "发起多人通话", calls the group again
 * (GroupChatGlobalReceiver, GroupCallingService and its screen GroupCallingClientActivity): the
 * engine dials the meeting, the members show with their state in the meeting as the server has it,
 * hands-free, mute, voice change, the float window while the app is in the background, hang-up and
 * the call's record.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallingServiceTest {
    private final AppHost host = new AppHost();

    @Test
    public void callTheGroupAgainThroughTheService() throws Exception {
        final List<Accounts.Other> friends = GroupFixtures.loginWithFriends(host, 2);
        final String[] group = GroupFixtures.makeGroup(friends.get(0).userId, friends.get(1).userId);
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.longPressFirstRow(host, "发起多人通话");

        final GroupCallingClientActivity screen = host.waitFor(GroupCallingClientActivity.class, 10000);
        final GroupCallingService service = host.service(GroupCallingService.class);
        assertNotNull(service);
        final GridView grid = (GridView) screen.findViewById(R.id.groupMemberGridView);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING && grid.getAdapter().getCount() == 3
                        && GroupFixtures.shows(screen, "我(发起人)");
            }
        }, 20000));
        Pjsua pjsua = SipManager.getInstance().getPjsua();
        assertTrue(pjsua.isInCall());
        assertTrue(GroupFixtures.shows(screen, "发起多人通话"));

        // on their phones one friend joins and the other refuses: the grid shows each as the server
        // has them once the engine next reads the meeting (CallEngine's poll)
        final String meeting = GroupChattingTest.meetingOf(group[0]);
        GroupFixtures.asAccount(friends.get(0), "group/meetstatus.php?meetcallid=" + meeting + "&status=join");
        GroupFixtures.asAccount(friends.get(1), "group/meetstatus.php?meetcallid=" + meeting + "&status=refuse");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cell(grid, friends.get(0).userId).contains("通话中") && cell(grid, friends.get(1).userId).contains("已拒绝");
            }
        }, 20000));

        // hands-free: the speaker, the call goes on
        screen.findViewById(R.id.handsFreeCheckBox).performClick();
        assertTrue(Pjsua.speakerOnFlag);
        assertTrue(pjsua.isInCall());
        // mute: the microphone, the speaker stays
        screen.findViewById(R.id.muteCheckBox).performClick();
        assertFalse(pjsua.isMicEnabled());
        assertTrue(Pjsua.speakerOnFlag);
        // voice change: the second voice of the menu
        host.click(R.id.changeVoiceButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String voice = screen.getResources().getStringArray(R.array.voiceTitleArray)[1];
        clickButtonWithText(popup.getContentView(), voice);
        host.pump(100);
        assertEquals(VoicePopup.ORDER.get(1).intValue(), pjsua.getCurrentVoiceChangeType());
        assertEquals(voice, ((TextView) screen.findViewById(R.id.changeVoiceButton)).getText().toString());

        // the float window while the app is in the background, and back to the call with it
        host.home();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWindows = Shadow.extract(windows);
        View floatView = null;
        for (View v : shadowWindows.getViews()) {
            if (v.findViewById(R.id.callingTipTextView) != null) {
                floatView = v;
            }
        }
        assertNotNull("the float window shows", floatView);
        floatView.performClick();
        final View shownFloat = floatView;
        final List<View> windowViews = shadowWindows.getViews();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.top() == screen && !screen.isFinishing() && !windowViews.contains(shownFloat);
            }
        }, 10000));

        // hang-up: the engine leaves the meeting and the call log gains the call
        host.click(R.id.ll_group_handup);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE;
            }
        }, 5000));
        assertFalse(pjsua.isInCall());
        final ListView log = GroupFixtures.callLog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !group[1].equals(((PtopCallRecordsInfo) log.getAdapter().getItem(0)).distinct_id);
            }
        }, 10000));
        final PtopCallRecordsInfo record = (PtopCallRecordsInfo) log.getAdapter().getItem(0);
        assertEquals("group", record.calltype);
        assertEquals(group[0], record.userid);
        assertEquals("callout", record.status);
        assertEquals(meeting, record.distinct_id);
        assertTrue("the app left the meeting on the server", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !GroupFixtures.serverMeeting(meeting).containsKey(UserSession.getUserId());
            }
        }, 10000));
    }

    /**
     * The service's incoming group call, answered, then refused, then answered after the caller has
     * left (the meeting is over: nothing to join). Nothing in the app starts it for an incoming call
     * (no message of the app tells of an invitation), so the friend opens a meeting on the server
     * and the service is started with the extras it reads for one.
     */
    @Test
    public void incomingGroupCallAnsweredThenRefused() throws Exception {
        final Accounts.Other friend = GroupFixtures.loginWithFriends(host, 1).get(0);
        final String me = UserSession.getUserId();
        final String[] meet = incoming(friend, me, null);
        final GroupCallingClientActivity screen = host.waitFor(GroupCallingClientActivity.class, 10000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.incomingCallfunctionButtonLayout).getVisibility());
        assertEquals(GroupCallState.INCOMING, CallEngine.getInstance().getState());
        assertFalse(SipManager.getInstance().getPjsua().isInCall());

        // answer: the engine joins the meeting
        host.click(R.id.answerButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.functionButtonLayout).getVisibility());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING
                        && "200".equals(GroupFixtures.serverMeeting(meet[1]).get(me));
            }
        }, 20000));
        assertTrue(SipManager.getInstance().getPjsua().isInCall());
        host.click(R.id.ll_group_handup);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE && screen.isDestroyed();
            }
        }, 10000));

        // refuse: the server has the refusal, no call, a missed group call in the call log
        final String[] second = incoming(friend, me, meet[0]);
        host.waitFor(GroupCallingClientActivity.class, 10000);
        host.click(R.id.refuseButton);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE
                        && "2".equals(GroupFixtures.serverMeeting(second[1]).get(me));
            }
        }, 10000));
        assertFalse(SipManager.getInstance().getPjsua().isInCall());
        final ListView log = GroupFixtures.callLog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second[1].equals(((PtopCallRecordsInfo) log.getAdapter().getItem(0)).distinct_id);
            }
        }, 10000));
        assertEquals("miss", ((PtopCallRecordsInfo) log.getAdapter().getItem(0)).status);

        // the caller leaves before the user answers: the meeting is over, the screen closes, no call
        final String[] gone = incoming(friend, me, meet[0]);
        final GroupCallingClientActivity late = host.waitFor(GroupCallingClientActivity.class, 10000);
        GroupFixtures.asAccount(friend, "group/meetstatus.php?meetcallid=" + gone[1] + "&status=leave");
        host.click(R.id.answerButton);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return late.isDestroyed() && CallEngine.getInstance().getState() == GroupCallState.IDLE;
            }
        }, 10000));
        assertEquals("通话结束", ShadowToast.getTextOfLatestToast());
        assertFalse(SipManager.getInstance().getPjsua().isInCall());
    }

    /** The friend opens a meeting with the user (of a new group when groupId is null); the user's phone starts the service for it. */
    private String[] incoming(Accounts.Other friend, String me, String groupId) throws Exception {
        String meetCallId = "meet_" + friend.userId + "_" + System.nanoTime();
        org.json.JSONObject started = GroupFixtures.asAccount(friend, "group/startmeet.php?groupid=" + (groupId == null ? "" : groupId)
                + "&meetcallid=" + meetCallId + "&userids=" + me);
        GroupFixtures.asAccount(friend, "group/meetstatus.php?meetcallid=" + meetCallId + "&status=join");
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
        ids.add(friend.userId);
        ids.add(me);
        host.top().startService(new android.content.Intent(host.top(), GroupCallingService.class)
                .putExtra("groupId", started.getString("groupid")).putStringArrayListExtra("userIdList", ids)
                .putExtra("sessionId", meetCallId).putExtra("callerId", friend.userId).putExtra("incomingFlag", true));
        host.pump(100);
        return new String[] {started.getString("groupid"), meetCallId};
    }

    /** The texts of the call screen's grid cell of this member: its name and its state. */
    private static List<String> cell(GridView grid, String userId) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (userId.equals(((GroupUserEntity) grid.getAdapter().getItem(i)).getUserid())) {
                return AppHost.texts(grid.getAdapter().getView(i, null, grid));
            }
        }
        return Collections.emptyList();
    }

    private static void clickButtonWithText(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickButtonWithText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
