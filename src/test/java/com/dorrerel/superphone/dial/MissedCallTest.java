package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/**
 * Job 8 of issue 9: the server's missed-call message, as the SIP engine hands it in, posts the
 * notification and keeps the call; the notification's actions (missCallReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
    private final AppHost host = new AppHost();

    private static PendingIntent action(int request, String action) {
        return PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), request, new Intent(action),
                PendingIntent.FLAG_NO_CREATE);
    }

    private static void missedCall(String userId, String number, String callId) throws Exception {
        JSONObject push = new JSONObject().put("errno", 0).put("MsgID", "missed" + System.nanoTime())
                .put("cmd", "missed_call").put("content", "#username# 给你打过电话").put("callId", callId)
                .put("data", new JSONObject().put("time", "2026-12-01 10:00:00").put("callerID", userId).put("callerTel", number));
        SipManager.getInstance().getPjsua().onPager("sip:8000", "sip:me",
                Base64.encodeToString(push.toString().getBytes("UTF-8"), Base64.NO_WRAP), "");
    }

    /** Swiping the notification away forgets the call; its buttons text and call the caller back. */
    @Test
    public void missedCallNotificationForgetsTextsAndCallsBack() throws Exception {
        PhoneContactsProvider.install();
        String[] friend = DialSteps.otherAccount();
        Accounts.register(host);
        DialSteps.waitRegistered(host);
        DialSteps.befriend(host, "李雷", friend);
        String number = friend[1];
        NotificationManager nm = (NotificationManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        missedCall(friend[0], number, "c1");
        host.pump(500);
        assertNotNull(shadowOf(nm).getNotification(1000));
        assertTrue(new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext()).hasCallId("c1"));
        assertEquals(1, MissedCallNotifyStore.countMissedCalls(number));
        shadowOf(nm).getNotification(1000).deleteIntent.send();
        host.pump(200);
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));

        missedCall(friend[0], number, "c" + System.nanoTime());
        host.pump(500);
        action(2, "com.dorrerel.misscallmessage.action").send();
        host.pump(200);
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + number, sms.getDataString());
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));

        missedCall(friend[0], number, "c" + System.nanoTime());
        host.pump(500);
        action(3, "com.dorrerel.misscallcall.action").send();
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertEquals(friend[0], DialSteps.waitState(host, 9).getCallRecord().userid);
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }
}
