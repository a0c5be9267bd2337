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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.widget.VoicePopup;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.service.GroupCallingService;
import com.dorrerel.superphone.group.view.GroupCallingClientActivity;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;
import com.milenex.engine.CallEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 2, through the service: the call log's group row, "发起多人通话", calls the group again
 * (GroupChatGlobalReceiver, GroupCallingService and its screen GroupCallingClientActivity): the
 * engine dials the meeting, the members show, hands-free, mute, voice change, the float window
 * while the app is in the background, hang-up and the call's record.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallingServiceTest {
    private final AppHost host = new AppHost();

    @Test
    public void callTheGroupAgainThroughTheService() throws Exception {
        List<String[]> friends = GroupFixtures.loginWithFriends(host, 1);
        String[] group = GroupFixtures.makeGroup(friends.get(0)[0]);
        GroupFixtures.saveGroupRecord(group[0], group[1], "");
        GroupFixtures.waitForGroupRow(host);
        GroupFixtures.longPressFirstRow(host, "发起多人通话");

        final GroupCallingClientActivity screen = host.waitFor(GroupCallingClientActivity.class, 10000);
        final GroupCallingService service = host.service(GroupCallingService.class);
        assertNotNull(service);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.HOLDING
                        && ((GridView) screen.findViewById(R.id.groupMemberGridView)).getAdapter().getCount() == 2
                        && GroupFixtures.shows(screen, "我(发起人)");
            }
        }, 15000));
        Pjsua pjsua = SipManager.getInstance().getPjsua();
        assertTrue(pjsua.isInCall());
        assertTrue(GroupFixtures.shows(screen, "发起多人通话"));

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
        host.pump(300);
        assertTrue(host.top() == screen && !screen.isFinishing());
        assertFalse(shadowWindows.getViews().contains(floatView));

        // hang-up: the engine leaves the meeting and the call log gains the call
        host.click(R.id.ll_group_handup);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE;
            }
        }, 5000));
        assertFalse(pjsua.isInCall());
        PtopCallRecordsInfo record = (PtopCallRecordsInfo) GroupFixtures.callLog(host).getAdapter().getItem(0);
        assertEquals("group", record.calltype);
        assertEquals(group[0], record.userid);
        assertEquals("callout", record.status);
        assertTrue(record.distinct_id.startsWith("meet_"));
        host.pump(500);
        assertTrue("the meeting ended with the last one in it leaving", GroupFixtures.serverMeeting(record.distinct_id).isEmpty());
    }

    /**
     * The service's incoming group call, answered and then refused. Nothing in the app starts it
     * for an incoming call (no message of the app tells of an invitation), so the friend opens a
     * meeting on the server and the service is started with the extras it reads for one.
     */
    @Test
    public void incomingGroupCallAnsweredThenRefused() throws Exception {
        final String[] friend = GroupFixtures.loginWithFriends(host, 1).get(0);
        final String me = com.dorrerel.superphone.more.share.UserSession.getUserId();
        final String[] meet = incoming(friend, me, null);
        final GroupCallingClientActivity screen = host.waitFor(GroupCallingClientActivity.class, 5000);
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
        }, 10000));
        assertTrue(SipManager.getInstance().getPjsua().isInCall());
        host.click(R.id.ll_group_handup);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE && screen.isDestroyed();
            }
        }, 5000));

        // refuse: the server has the refusal, no call, a missed group call in the call log
        final String[] second = incoming(friend, me, meet[0]);
        host.waitFor(GroupCallingClientActivity.class, 5000);
        host.click(R.id.refuseButton);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CallEngine.getInstance().getState() == GroupCallState.IDLE
                        && "2".equals(GroupFixtures.serverMeeting(second[1]).get(me));
            }
        }, 5000));
        assertFalse(SipManager.getInstance().getPjsua().isInCall());
        host.pump(300);
        PtopCallRecordsInfo record = (PtopCallRecordsInfo) GroupFixtures.callLog(host).getAdapter().getItem(0);
        assertEquals(second[1], record.distinct_id);
        assertEquals("miss", record.status);
    }

    /** The friend opens a meeting with the user (of a new group when groupId is null); the user's phone starts the service for it. */
    private String[] incoming(String[] friend, String me, String groupId) throws Exception {
        String meetCallId = "meet_" + friend[0] + "_" + System.nanoTime();
        org.json.JSONObject started = GroupFixtures.asAccount(friend, "group/startmeet.php?groupid=" + (groupId == null ? "" : groupId)
                + "&meetcallid=" + meetCallId + "&userids=" + me);
        GroupFixtures.asAccount(friend, "group/meetstatus.php?meetcallid=" + meetCallId + "&status=join");
        java.util.ArrayList<String> ids = new java.util.ArrayList<String>();
        ids.add(friend[0]);
        ids.add(me);
        host.top().startService(new android.content.Intent(host.top(), GroupCallingService.class)
                .putExtra("groupId", started.getString("groupid")).putStringArrayListExtra("userIdList", ids)
                .putExtra("sessionId", meetCallId).putExtra("callerId", friend[0]).putExtra("incomingFlag", true));
        host.pump(100);
        return new String[] {started.getString("groupid"), meetCallId};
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
