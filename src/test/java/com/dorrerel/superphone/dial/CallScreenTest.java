package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Callable;

/** The in-call screen of a call between two users (CallingClientActivity). */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    private static String text(int res) {
        return SuperphoneApplication.getAppContext().getString(res);
    }

    /**
     * In a call to a phone number the keypad's keys send tones. A call coming in from another user
     * rings on the screen and is answered there; the speaker and mute switches reach the engine, the
     * voice changer changes the engine's voice (the buttons beside it still show whole), the
     * collapse button leaves the call in a float window, which brings the screen back; hanging up
     * leaves one accepted record.
     */
    @Test
    public void incomingCallAnsweredWithSpeakerMuteKeypadVoiceFloatAndHangUp() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        // the keypad, in a call to a phone number (a call between users leaves it off)
        DialSteps.call(host, DialSteps.newNumber());
        CallingClientActivity call = host.waitFor(CallingClientActivity.class, 10000);
        DialSteps.waitState(host, 9);
        host.tap(call.findViewById(R.id.keyBoardButton));
        PopupWindow keypad = DialSteps.popup();
        View pad = keypad.getContentView();
        host.tap(pad.findViewById(R.id.button8)).tap(pad.findViewById(R.id.button0)).tap(pad.findViewById(R.id.button0)).tap(pad.findViewById(R.id.numberSignButton));
        assertEquals("800#", ((TextView) pad.findViewById(R.id.numberTextView)).getText().toString());
        host.tap(pad.findViewById(R.id.hideTextView));
        assertFalse(keypad.isShowing());

        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);

        String caller = DialSteps.newNumber();
        String callerId = "" + (900000 + System.nanoTime() % 100000);
        DialSteps.incomingCall(callerId, caller);
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains(caller));
        assertTrue(AppHost.texts(screen).contains(text(R.string.call_status_bareaded)));
        assertTrue(screen.findViewById(R.id.answerButton).isShown());

        host.click(R.id.answerButton);
        final VHuaCallingService service = DialSteps.waitState(host, 9);
        assertTrue(screen.findViewById(R.id.hangupButton).isShown());

        host.click(R.id.handsFreeCheckBox);
        assertTrue(service.isOnHold());
        AudioManager audio = (AudioManager) SuperphoneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        host.click(R.id.muteCheckBox);
        assertFalse(SuperphoneApplication.pjsua.isMicEnabled());

        host.tap(screen.findViewById(R.id.changeVoiceButton));
        PopupWindow voices = DialSteps.popup();
        host.tap(AppHost.withText(voices.getContentView(), "萝莉"));
        for (int id : new int[] { R.id.groupCallButton, R.id.goSystemCallButton }) {
            View button = screen.findViewById(id);
            assertTrue("a button is cut", button.getBottom() <= ((View) button.getParent()).getHeight());
        }
        assertEquals(1, SuperphoneApplication.pjsua.getCurrentVoiceChangeType());
        assertTrue(service.isAutoRecord());

        ShadowSettings.setCanDrawOverlays(true);
        host.click(R.id.collapseButton);
        host.waitFor(MainFragmentActivity.class, 5000);
        assertEquals(9, service.getLastStateCode());
        service.onUnbind(new Intent());
        View floatView = DialSteps.floatWindow(service);
        assertNotNull("no float window", floatView);
        floatView.performClick();
        screen = host.waitFor(CallingClientActivity.class, 5000);

        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        assertFalse(SuperphoneApplication.pjsua.isInCall());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.service(VHuaCallingService.class) == null;
            }
        }, 10000));
        assertEquals(1, Accounts.records(caller).size());
        PtopCallRecordsInfo record = Accounts.records(caller).get(0);
        assertEquals("accepted", record.status);
        assertEquals(callerId, record.userid);
        assertNotNull(record.accepttime);
    }

    /**
     * Refusing a call with a text message. Calling that user back free from the call log: while the
     * user is offline a non-member gets the buy prompt (701) and the screen closes; when the free
     * line fails (608) the screen offers retry, asking the user online (share_2/call_report.php
     * writes the message) and a call through the phone.
     */
    @Test
    public void refuseWithSmsThenFailedFreeCallsOfferBuyRetryAskOnlineAndSystemCall() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        String caller = DialSteps.newNumber();
        String callerId = "" + (900000 + System.nanoTime() % 100000);
        DialSteps.incomingCall(callerId, caller);
        host.waitFor(CallingClientActivity.class, 10000);
        host.click(R.id.incomingCallMsgButton);
        String reply = SuperphoneApplication.getAppContext().getResources().getStringArray(R.array.refuse_msg_array)[0];
        host.pick(reply);
        host.waitFor(MainFragmentActivity.class, 10000);
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + caller, sms.getDataString());
        assertEquals(text(R.string.refuse_msg_dialog_title) + reply, sms.getStringExtra("sms_body"));
        assertFalse(SuperphoneApplication.pjsua.isInCall());
        assertEquals("miss", Accounts.records(caller).get(0).status);

        freeCallFromLog(3);
        host.waitFor(MainFragmentActivity.class, 10000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DialSteps.dialogTexts().contains(text(R.string.p2p_call_fail_tip_text));
            }
        }, 5000));

        waitRetryOffered(freeCallFromLog(608));
        host.tap(host.top().findViewById(R.id.reCallButton));
        DialSteps.waitState(host, 7);
        DialSteps.callState(608);
        DialSteps.waitState(host, 608);
        waitRetryOffered((CallingClientActivity) host.top());
        host.tap(host.top().findViewById(R.id.msgButton));
        host.waitFor(MainFragmentActivity.class, 10000);
        sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + caller, sms.getDataString());
        String ask = sms.getStringExtra("sms_body");
        assertTrue(ask, ask.length() > 0 && !ask.equals(text(R.string.default_notify_online_msg)));
        assertTrue(StandInServer.requests("share_2/call_report.php", "userid=" + UserSession.getUserId()) > 0);
        assertFalse(SuperphoneApplication.pjsua.isInCall());

        waitRetryOffered(freeCallFromLog(608));
        host.click(R.id.systemCallButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        Intent tel = host.external.get(host.external.size() - 1);
        assertEquals("tel:" + caller, tel.getDataString());
        assertFalse(SuperphoneApplication.pjsua.isInCall());
    }

    /** Calls the newest call log row's user free from its menu; the engine reports this failure once it rings. */
    private CallingClientActivity freeCallFromLog(int failure) {
        ListView log = DialSteps.callLog(host);
        DialSteps.waitAnyRow(host, log);
        DialSteps.longPress(host, log, 0);
        host.pick(text(R.string.friend_call));
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        DialSteps.waitState(host, 7);
        DialSteps.callState(failure);
        return screen;
    }

    /** Runs the app until the screen offers what a failed free call leaves: retry, asking the user online, the phone. */
    private void waitRetryOffered(final CallingClientActivity screen) {
        assertTrue(AppHost.texts(screen).toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DialSteps.shows(screen, text(R.string.call_error_text4)) && DialSteps.shows(screen, text(R.string.notify_online));
            }
        }, 10000));
    }
}
