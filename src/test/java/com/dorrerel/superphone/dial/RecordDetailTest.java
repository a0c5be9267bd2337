/*
 * Covers a friend's call record detail screen from end to end: a T9 search on the dial pad finds
 * the friend, the dial button places a free call, and the call log row's right icon opens
 * RecordDetailActivity. The detail screen's right-button popup blocks the friend (toast,
 * BlacklistManager and a request to contacts/addblacklist.php), then the same popup shows the
 * unblock entry instead. Tapping the number calls the friend again, and after one more call to a
 * new number, deleting the friend's history leaves one log row and one record, both for that
 * number.
 */
package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.activity.RecordDetailActivity;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A call record's detail screen, opened from its row in the call log. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {
    /**
     * Drives the app under Robolectric; click, tap and waitFor act on the topmost screen.
     */
    private final AppHost host = new AppHost();

    /**
     * A friend found by number on the dial pad is called free; the detail of
     * that call shows the friend, the number and the call; its menu blocks
     * and unblocks the friend (contacts/addblacklist.php, delblacklist.php); the number calls the
     * friend; after a call to a number, deleting the friend's history drops the friend's row and
     * records and keeps the number's.
     */
    @Test
    public void friendCallDetailShowsCallBlocksUnblocksCallsAndDeletesHistory() throws Exception {
        PhoneContactsProvider.install();
        final Accounts.Other friend = Accounts.registerElsewhere();
        Accounts.register(host);
        Accounts.waitRegistered(host);
        DialSteps.befriend(host, "李雷", friend);
        // Typing the friend's number fills the T9 result list, whose first row has to be the
        // friend before dialing.
        DialSteps.type(host, friend.number);
        ListView results = (ListView) DialSteps.search(host).getView().findViewById(R.id.t9ResultListView);
        DialSteps.waitAnyRow(host, results);
        assertTrue(DialSteps.rows(results).toString(), DialSteps.rows(results).get(0).contains("李雷"));
        // The dial button is looked up on the top screen, the dial pad, and pressed there.
        host.tap(host.top().findViewById(R.id.dialButton));
        host.waitFor(CallingClientActivity.class, 10000);
        // A call to a user found as a friend has to go out as the free type p2p.
        assertEquals("p2p", DialSteps.waitState(host, 9).getCallRecord().calltype);
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);

        ListView log = DialSteps.callLog(host);
        DialSteps.waitRows(host, log, 1);
        // The row view is built fresh from the adapter and its right icon clicked directly, which
        // opens the detail screen for row 0.
        log.getAdapter().getView(0, null, log).findViewById(R.id.control_calllist_rightico).performClick();
        final RecordDetailActivity detail = host.waitFor(RecordDetailActivity.class, 5000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("李雷")
                && DialSteps.shows(detail, friend.number));

        host.click(R.id.rightButton);
        // Before the block, the popup has to show the block entry; blocking also needs the confirm
        // dialog.
        PopupWindow menu = DialSteps.popup();
        assertTrue(menu.getContentView().findViewById(R.id.addToBlacklistOutterMenuBox).isShown());
        menu.getContentView().findViewById(R.id.addToBlacklistOutterMenuBox).performClick();
        DialSteps.confirm(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已屏蔽".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // The block is kept both locally (BlacklistManager) and on the server (at least one
        // request to addblacklist.php).
        assertTrue(BlacklistManager.isBlacklisted(friend.userId));
        assertTrue(StandInServer.requests("contacts/addblacklist.php") > 0);

        host.click(R.id.rightButton);
        menu = DialSteps.popup();
        // Once blocked, the popup shows the unblock entry instead, and unblocking takes no confirm
        // dialog.
        assertTrue(menu.getContentView().findViewById(R.id.delFromBlacklistOutterMenuBox).isShown());
        menu.getContentView().findViewById(R.id.delFromBlacklistOutterMenuBox).performClick();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已取消屏蔽".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        assertFalse(BlacklistManager.isBlacklisted(friend.userId));
        assertTrue(StandInServer.requests("contacts/delblacklist.php") > 0);

        // The number row on the detail screen calls the friend; hanging up returns to the detail
        // screen, and the left button leaves it.
        host.click(R.id.control_look_numberlist_left_layout);
        host.waitFor(CallingClientActivity.class, 10000);
        DialSteps.waitState(host, 9);
        host.click(R.id.hangupButton);
        host.waitFor(RecordDetailActivity.class, 10000);
        host.click(R.id.leftButton);
        String number = DialSteps.newNumber();
        DialSteps.callAndHangUp(host, number);
        host.waitFor(MainFragmentActivity.class, 10000);
        log = DialSteps.callLog(host);
        // With two rows, index 1 is the friend's, since the row left after the deletion holds the
        // new number.
        DialSteps.waitRows(host, log, 2);
        log.getAdapter().getView(1, null, log).findViewById(R.id.control_calllist_rightico).performClick();
        host.waitFor(RecordDetailActivity.class, 5000);

        host.click(R.id.rightButton);
        DialSteps.popup().getContentView()
                .findViewById(R.id.delContactMenuOutterBox).performClick();
        // Pressing this dialog button goes ahead with deleting the friend's history and returns to
        // the main screen, as the checks below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_cancel).performClick();
        host.waitFor(MainFragmentActivity.class, 5000);
        log = DialSteps.callLog(host);
        DialSteps.waitRows(host, log, 1);
        assertTrue(DialSteps.rows(log).toString(), DialSteps.rows(log).get(0).contains(number));
        // The friend's records are gone, while the single record of the other number stays.
        assertEquals(0, Accounts.records(friend.number).size());
        assertEquals(1, Accounts.records(number).size());
    }
}
