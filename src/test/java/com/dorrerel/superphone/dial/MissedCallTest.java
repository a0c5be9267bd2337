/*
 * Feeds the server's missed_call message into the SIP engine's pager callback three times, for a
 * friend made on another account, and checks the result through the shadowed NotificationManager,
 * the call records and MissedCallNotifyStore's count. Each round waits until notification 1000 is
 * up and the count for the number is exactly 1, then ends the notification a different way: its
 * delete intent, the text action or the call-back action. After each one the count has to be back
 * to 0 before the next push, so the rounds only work in this order. The last round also opens the
 * calling screen and hangs up.
 */
package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONObject;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.more.share.UserSession;
import com.milenex.audio.SipManager;
import com.dorrerel.superphone.dial.database.MissedCallNotifyStore;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

/**
 * The server's missed-call message, as the SIP engine hands it in, posts the
 * notification and keeps the call; the notification's actions (missCallReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
    /**
     * Drives the app under Robolectric; its external list is read here as the intents the app
     * sends to other apps, newest last.
     */
    private final AppHost host = new AppHost();

    /**
     * With FLAG_NO_CREATE this returns only a PendingIntent the app already made with the same
     * request code and action, and null otherwise, so it can only be sent once a notification has
     * posted its buttons.
     */
    private static PendingIntent action(int request, String action) {
        return PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), request, new Intent(action),
                PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Builds the push as the server would send it, with a fresh MsgID from nanoTime for every
     * call, then Base64-encodes its UTF-8 bytes without line breaks and hands it to onPager as if
     * it came in over SIP.
     */
    private static void missedCall(String userId, String number, String callId) throws Exception {
        JSONObject push = new JSONObject().put("errno", 0).put("MsgID", "missed" + System.nanoTime())
                .put("cmd", "missed_call").put("content", "#username# 给你打过电话").put("callId", callId)
                .put("data", new JSONObject().put("time", "2026-12-01 10:00:00").put("callerID", userId).put("callerTel", number));
        SipManager.getInstance().getPjsua().onPager("sip:8000", "sip:me",
                Base64.encodeToString(push.toString().getBytes("UTF-8"), Base64.NO_WRAP), "");
    }

    /** Runs the app until the missed call of this number is notified and counted. */
    private void waitNotified(final NotificationManager nm, final String number) {
        // Both halves must hold together: notification id 1000 is posted and this number has
        // exactly one stored missed call.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(1000) != null && MissedCallNotifyStore.countMissedCalls(number) == 1;
            }
        }, 10000));
    }

    /** Swiping the notification away forgets the call; its buttons text and call the caller back. */
    @Test
    public void missedCallNotificationForgetsTextsAndCallsBack() throws Exception {
        PhoneContactsProvider.install();
        Accounts.Other friend = Accounts.registerElsewhere();
        Accounts.register(host);
        Accounts.waitRegistered(host);
        DialSteps.befriend(host, "李雷", friend);
        final String number = friend.number;
        final NotificationManager nm = (NotificationManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The first push uses the fixed call id c1 so the call record can be looked up by it; the
        // later pushes use nanoTime ids so each one differs.
        missedCall(friend.userId, number, "c1");
        waitNotified(nm, number);
        // The call record is read from the database named after the signed-in user.
        assertTrue(new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext()).hasCallId("c1"));
        // Sending the delete intent acts like swiping the notification away.
        shadowOf(nm).getNotification(1000).deleteIntent.send();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MissedCallNotifyStore.countMissedCalls(number) == 0;
            }
        }, 10000));

        missedCall(friend.userId, number, "c" + System.nanoTime());
        waitNotified(nm, number);
        // The size before the action is kept, so only an intent sent after it counts.
        final int sent = host.external.size();
        // Request code 2 with this action is the notification's text button; it must send an smsto
        // intent for the caller.
        action(2, "com.dorrerel.misscallmessage.action").send();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.external.size() > sent;
            }
        }, 10000));
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + number, sms.getDataString());
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));

        missedCall(friend.userId, number, "c" + System.nanoTime());
        waitNotified(nm, number);
        // Request code 3 is the call-back button; it opens the calling screen, and the call's
        // record must carry the friend's user id.
        action(3, "com.dorrerel.misscallcall.action").send();
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertEquals(friend.userId, DialSteps.waitState(host, 9).getCallRecord().userid);
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));
        // Hanging up returns to the main screen so the test ends with no call left open.
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }
}
