package com.milenex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The group call engine's rules the group screens rest on: the server's call statuses as the
 * screens read them; a meeting the server no longer has is not joined; one group call at a time;
 * an invitation the server refuses is told to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEngineTest {
    private final AppHost host = new AppHost();
    private final List<Intent> told = new ArrayList<Intent>();

    @After
    public void hangUp() {
        CallEngine.getInstance().hangUp();
    }

    @Test
    public void serverCallStatusesReadAsTheScreensCallStates() {
        assertEquals(1, CallEngine.toCallState("200"));
        assertEquals(402, CallEngine.toCallState("2"));
        assertEquals(180, CallEngine.toCallState("180"));
        assertEquals(180, CallEngine.toCallState(""));
        assertEquals(180, CallEngine.toCallState("?"));
    }

    @Test
    public void goneMeetingBusyEngineAndRefusedInvite() throws Exception {
        Accounts.register(host);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.group.not.in.session.action");
        filter.addAction("com.dorrerel.group.ending.action");
        filter.addAction("com.dorrerel.group.inviting.error.action");
        SuperphoneApplication.getAppContext().registerReceiver(receiver, filter);
        final CallEngine engine = CallEngine.getInstance();

        // a meeting the server no longer has: not joined, no call
        engine.join("", "meet_1_gone");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told("com.dorrerel.group.ending.action") != null && engine.getState() == GroupCallState.IDLE;
            }
        }, 5000));
        assertEquals("meet_1_gone", told("com.dorrerel.group.not.in.session.action").getStringExtra("meetcallid"));
        assertEquals(10, told("com.dorrerel.group.ending.action").getIntExtra("errcode", -1));
        assertFalse(SipManager.getInstance().getPjsua().isInCall());

        // a call of the user's own: a second one is refused while it is on
        String meet = "meet_" + UserSession.getUserId() + "_" + System.nanoTime();
        engine.startCall("", meet, new String[0]);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return engine.getState() == GroupCallState.HOLDING;
            }
        }, 10000));
        assertEquals(-1, engine.prepareCall("", "meet_other"));
        assertEquals(GroupCallState.HOLDING, engine.getState());
        assertTrue(SipManager.getInstance().getPjsua().isInCall());

        // inviting a user the server doesn't have is told, and the call goes on
        engine.addMembers(new String[] {"1"});
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told("com.dorrerel.group.inviting.error.action") != null;
            }
        }, 5000));
        assertEquals("用户1不存在", told("com.dorrerel.group.inviting.error.action").getStringExtra("content"));
        assertEquals(GroupCallState.HOLDING, engine.getState());

        engine.hangUp();
        assertEquals(GroupCallState.IDLE, engine.getState());
        assertFalse(SipManager.getInstance().getPjsua().isInCall());
        SuperphoneApplication.getAppContext().unregisterReceiver(receiver);
    }

    private Intent told(String action) {
        for (Intent intent : told) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
