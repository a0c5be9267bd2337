package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.NotificationUtils;
import com.dorrerel.superphone.dial.database.MissedCallNotifyStore;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8 of issue 9: the actions of the missed-call notification (missCallReceiver). The
 * notification is posted by NotificationUtils.showMissedCallNotification, as the push message of a
 * missed call does (that message's call id is read under a blank key, so it can't be sent here).
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        DialSteps.hangUpAll();
    }

    private static PendingIntent action(int request, String action) {
        return PendingIntent.getBroadcast(SuperphoneApplication.getAppContext(), request, new Intent(action),
                PendingIntent.FLAG_NO_CREATE);
    }

    /** Swiping the notification away forgets the call; its buttons text and call the caller back. */
    @Test
    public void missedCallNotificationForgetsTextsAndCallsBack() throws Exception {
        PhoneBook.install();
        String[] friend = DialSteps.otherAccount();
        DialSteps.startEngine();
        Accounts.register(host);
        DialSteps.waitRegistered(host);
        DialSteps.befriend(host, "李雷", friend);
        String number = friend[1];
        NotificationManager nm = (NotificationManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationUtils.showMissedCallNotification("未接来电", "李雷 给你打过电话", new Intent(), number, false);
        assertNotNull(shadowOf(nm).getNotification(1000));
        assertEquals(1, MissedCallNotifyStore.countMissedCalls(number));
        shadowOf(nm).getNotification(1000).deleteIntent.send();
        host.pump(200);
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));

        NotificationUtils.showMissedCallNotification("未接来电", "李雷 给你打过电话", new Intent(), number, false);
        action(2, "com.dorrerel.misscallmessage.action").send();
        host.pump(200);
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + number, sms.getDataString());
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));

        NotificationUtils.showMissedCallNotification("未接来电", "李雷 给你打过电话", new Intent(), number, false);
        action(3, "com.dorrerel.misscallcall.action").send();
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertEquals(friend[0], DialSteps.waitState(host, 9).getCallRecord().userid);
        assertNull(shadowOf(nm).getNotification(1000));
        assertEquals(0, MissedCallNotifyStore.countMissedCalls(number));
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }
}
