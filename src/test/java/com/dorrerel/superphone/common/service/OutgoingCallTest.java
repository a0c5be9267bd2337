/*
 * Drives the app through outgoing calls started from the dial pad and checks what the engine, the
 * calling service, the screens and the saved call records end up holding. Each test first
 * registers a user and waits for SIP registration, so that dialing reaches the engine. CallSteps
 * types the number and waits for the dial pad or the service to settle. host.until runs the app
 * while it polls a condition, and a false result fails the assertion. Call records are looked up
 * by callee, so each test dials a fresh number from newCallee to keep the expected count at
 * exactly one.
 */
package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** A direct call to a number typed on the dial pad. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * A number typed on the dial pad reaches the in-call screen through
     * ShareCallHelper, DialUtil, CallStarter, DorrerelService and VHuaCallingService; the engine
     * rings and answers (101, 7, 9); the hang-up button ends the call and leaves one call record.
     */
    @Test
    public void dialPadCallReachesInCallScreenHangsUpAndLeavesRecord() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        final String callee = CallSteps.newCallee();

        CallSteps.dial(host, callee);
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        // The service is fetched once and kept, so the later state checks poll this same object.
        assertEquals(2, service.getCallType());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for state 9, the last of the ringing and answering states, makes the
                // isInCall and hang-up checks below run against a connected call.
                return service.getLastStateCode() == 9;
            }
        }, 10000));
        assertTrue(SuperphoneApplication.pjsua.isInCall());
        // The engine's peer name carries 0086 before the typed digits, while the screen shows the
        // number exactly as typed.
        assertEquals("0086" + callee, SuperphoneApplication.pjsua.peerUserName);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains(callee));

        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        assertFalse(SuperphoneApplication.pjsua.isInCall());
        // Records are read only once the main screen is back, after the hang-up has been handled.
        List<PtopCallRecordsInfo> records = Accounts.records(callee);
        assertEquals(1, records.size());
        assertEquals("voip", records.get(0).calltype);
        assertEquals("callout", records.get(0).status);
        assertNotNull(records.get(0).accepttime);
        assertNotNull(records.get(0).endtime);
        CallSteps.waitCallOver(host);
        // waitCallOver lets the calling service stop first, so a second record saved when the
        // service stops would raise this count to 2.
        assertEquals("no second record after the call ended", 1, Accounts.records(callee).size());
    }

    /** The peer hangs up (the engine reports 10): the call-end tone plays, the screen closes, one record. */
    @Test
    public void peerHangUpPlaysEndToneClosesScreenAndLeavesOneRecord() {
        final Pjsua pjsua = SuperphoneApplication.pjsua;
        Accounts.register(host);
        Accounts.waitRegistered(host);
        final String callee = CallSteps.newCallee();
        CallSteps.dial(host, callee);
        host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLastStateCode() == 9;
            }
        }, 10000));

        // Reports state 10 for the call the engine is processing, the way the engine signals that
        // the peer has hung up.
        pjsua.onCallState(pjsua.accState.processingCallId, 10, 200, "");
        host.waitFor(MainFragmentActivity.class, 10000);
        // tonePlayed only checks for the sound file the engine copies before playing, so it stays
        // true after the screen has closed.
        assertTrue(CallSteps.tonePlayed(R.raw.call_end));
        assertFalse(pjsua.isInCall());
        CallSteps.waitCallOver(host);
        List<PtopCallRecordsInfo> records = Accounts.records(callee);
        assertEquals(1, records.size());
        assertNotNull(records.get(0).accepttime);
    }

    /**
     * What the dial path refuses or hands on: a two-digit number gets the invalid-number dialog and
     * no call; an emergency number goes to the system dialer; a call the engine can't place (user
     * not registered: makeCall -14) shows the failure, plays the no-online tone and is reported to
     * user/client_diallog.php.
     */
    @Test
    public void invalidEmergencyAndUnplaceableNumbers() {
        final Pjsua pjsua = SuperphoneApplication.pjsua;
        Accounts.register(host);
        Accounts.waitRegistered(host);

        // Two digits are too short to dial: the invalid-number dialog appears and no calling
        // service starts.
        CallSteps.dial(host, "12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog).contains(host.top().getString(R.string.dial_number_error)));
        dialog.dismiss();
        // Waiting until the pad clears its input keeps the next digits from being appended to the
        // 12 typed here.
        CallSteps.waitInputCleared(host);
        assertNull(host.service(VHuaCallingService.class));

        CallSteps.dial(host, "110");
        // The emergency number never reaches the engine; the newest intent handed outside the app
        // carries it as a tel: URI.
        Intent external = host.external.get(host.external.size() - 1);
        assertEquals("tel:110", external.getDataString());
        CallSteps.waitInputCleared(host);
        assertNull(host.service(VHuaCallingService.class));

        // Logging the user out of the engine makes the next makeCall fail with -14, while the dial
        // path still opens the in-call screen.
        pjsua.userLogout();
        String callee = CallSteps.newCallee();
        CallSteps.dial(host, callee);
        final CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The state, the failure text and the server report can arrive in any order, so
                // all three are polled together; exactly one report is expected.
                return service.getLastStateCode() == 0
                        && AppHost.texts(screen).contains(screen.getString(R.string.call_failed_by_network_error))
                        && StandInServer.requests("user/client_diallog.php", "hangup_cause=-14") == 1;
            }
        }, 10000));
        assertTrue(CallSteps.tonePlayed(R.raw.no_online));
        // Even a failed call leaves the in-call screen open until the hang-up button is pressed.
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }
}
