package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** A call coming in from the engine (onIncomingCallNotify). */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final AppHost host = new AppHost();

    /** A caller's id: numeric, as the engine hands it (caller "meet_..." ids are group calls). */
    private static String callerId() {
        return String.valueOf(900000 + System.nanoTime() % 90000);
    }

    /**
     * The ways an incoming call ends unanswered, each leaving a "miss" record and no call in the
     * engine: the user rejects it; the caller hangs up while it rings (10); the user silences the
     * ringing (volume key) and nobody answers for 60 s.
     */
    @Test
    public void rejectedCallerHungUpAndUnansweredCallsAreMissed() {
        final Pjsua pjsua = SuperphoneApplication.pjsua;
        Accounts.register(host);
        Accounts.waitRegistered(host);

        String rejected = CallSteps.newCallee();
        pjsua.onIncomingCall(0, callerId(), rejected, "sip-" + rejected);
        host.waitFor(CallingClientActivity.class, 10000);
        host.click(R.id.refuseButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        assertMissed(rejected);
        assertNull(host.service(VHuaCallingService.class));

        String hungUp = CallSteps.newCallee();
        pjsua.onIncomingCall(0, callerId(), hungUp, "sip-" + hungUp);
        host.waitFor(CallingClientActivity.class, 10000);
        pjsua.onCallState(pjsua.accState.processingCallId, 10, 487, "");
        host.waitFor(MainFragmentActivity.class, 10000);
        assertMissed(hungUp);

        String unanswered = CallSteps.newCallee();
        pjsua.onIncomingCall(0, callerId(), unanswered, "sip-" + unanswered);
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        host.home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.waitFor(MainFragmentActivity.class, 10000);
        assertMissed(unanswered);
    }

    private void assertMissed(final String caller) {
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Accounts.records(caller).size() == 1;
            }
        }, 5000));
        assertEquals("miss", Accounts.records(caller).get(0).status);
        assertFalse(SuperphoneApplication.pjsua.isInCall());
        CallSteps.waitCallOver(host);
        assertEquals(1, Accounts.records(caller).size());
    }
}
