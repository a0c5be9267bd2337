/*
 * Exercises the call log fragment under the dial pad through AppHost and DialSteps, checking both
 * what the list shows and the call records Accounts reads back. The first test chains one call, a
 * call-back from its row, the row's long-press menu entries and a full clear, waiting on the
 * list's row count before each next step. The second installs an empty phone book, takes the
 * fragment's texts while the user has no friend and compares them with its texts once a friend is
 * added.
 */
package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The call log under the dial pad. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    private final AppHost host = new AppHost();

    /**
     * Reads a string resource through the application context, so the asserted texts match the
     * app's own.
     */
    private static String text(int res) {
        return SuperphoneApplication.getAppContext().getString(res);
    }

    /**
     * A call made on the dial pad is listed; tapping its row calls the number back and the row
     * counts both calls; the row's menu opens the phone's own call log and deletes the row; a second
     * number's menu clears the whole log.
     */
    @Test
    public void callsAreListedCalledBackDeletedAndCleared() {
        Accounts.register(host);
        // Registration has finished before the first call is placed.
        Accounts.waitRegistered(host);
        final String number = DialSteps.newNumber();
        DialSteps.callAndHangUp(host, number);
        host.waitFor(MainFragmentActivity.class, 10000);

        ListView log = DialSteps.callLog(host);
        DialSteps.waitRows(host, log, 1);
        // The failure message lists every row the log shows.
        assertTrue(DialSteps.rows(log).toString(), DialSteps.rows(log).get(0).contains(number));

        host.tapRow(log, 0);
        host.waitFor(CallingClientActivity.class, 10000);
        DialSteps.waitState(host, 9);
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        final ListView list = DialSteps.callLog(host);
        // Calling back from the row keeps one row, which now shows a 2, while Accounts holds two
        // records for the number.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && DialSteps.rows(list).get(0).contains("2");
            }
        }, 10000));
        assertEquals(2, Accounts.records(number).size());

        DialSteps.longPress(host, list, 0);
        host.pick("查看系统通话记录");
        // The long-press entry hands the phone's call log to another app; the latest intent
        // AppHost recorded must be a view of call log entries.
        Intent systemLog = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, systemLog.getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, systemLog.getType());

        DialSteps.longPress(host, list, 0);
        host.pick(text(R.string.dial_item_long_menu_delete));
        // Deleting the row also removes both of the number's records.
        DialSteps.waitRows(host, list, 0);
        assertEquals(0, Accounts.records(number).size());

        String other = DialSteps.newNumber();
        DialSteps.callAndHangUp(host, other);
        host.waitFor(MainFragmentActivity.class, 10000);
        DialSteps.waitRows(host, list, 1);
        DialSteps.longPress(host, list, 0);
        host.pick(text(R.string.clear_call_logs));
        DialSteps.confirm(host);
        DialSteps.waitRows(host, list, 0);
        // Clearing the log leaves the second number with no records.
        assertEquals(0, Accounts.records(other).size());
    }

    /**
     * While the log is empty it offers a friend to call for free (user/getcost.php): the plain tip
     * while the user has no friend, the friend's name and number once one is found.
     */
    @Test
    public void emptyLogOffersAFriendToCallFree() throws Exception {
        // This runner installs no provider, so an empty phone book is registered here, before the
        // user signs up.
        PhoneContactsProvider.install();
        Accounts.Other friend = Accounts.registerElsewhere();
        Accounts.register(host);
        final CallLogFragment fragment = (CallLogFragment) DialSteps.child(host, CallLogFragment.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getView().findViewById(R.id.no_call_log_tip).isShown();
            }
        }, 10000));
        // The texts while the user has no friend, kept to compare with those shown later.
        List<String> plain = AppHost.texts(fragment.getView());
        // The fragment asked for this user's cost at least once while the log was empty.
        assertTrue(StandInServer.requests("user/getcost.php?userid=" + UserSession.getUserId()) > 0);

        DialSteps.befriend(host, "李雷", friend);
        final String number = friend.number;
        // The failure message gives the texts the fragment shows when the wait runs out.
        assertTrue(AppHost.texts(fragment.getView()).toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(fragment.getView()).toString().contains(number);
            }
        }, 10000));
        assertTrue(plain.toString(), !plain.toString().contains(number));
    }
}
