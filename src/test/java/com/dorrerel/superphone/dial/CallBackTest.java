package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.dial.view.activity.VOIPBackDialActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The call-back call (VOIPBackDialActivity, user/callback.php on
 * cba.beta.example). The app opens it for call type 3 (DialUtil.dial) and for a member on a 2G
 * network; no screen of this version passes type 3 and no membership can be had here, so the test
 * places the call through DialUtil as those callers do, for a user without membership.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBackTest {
    private final AppHost host = new AppHost();

    private static String text(int res) {
        return SuperphoneApplication.getAppContext().getString(res);
    }

    /** The server refuses a user without membership (617): the screen closes into the buy prompt. */
    @Test
    public void callBackWithoutMembershipEndsInTheBuyPrompt() {
        Accounts.register(host);
        final Activity main = host.top();
        final String number = DialSteps.newNumber();
        int callbacks = StandInServer.requests("cba.beta.example/user/callback.php");
        int stops = StandInServer.requests("user/callback_stop.php");
        DialUtil.dial(main, "", number, 1, 3);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.top() == main && host.shown.contains("VOIPBackDialActivity") && ShadowDialog.getLatestDialog() != null
                        && DialSteps.dialogTexts().contains(text(R.string.direct_back_call_fail_no_vip_tip_text));
            }
        }, 10000));
        assertTrue(DialSteps.dialogTexts().contains(text(R.string.dialog_goto_buy)));
        assertEquals(callbacks + 1, StandInServer.requests("cba.beta.example/user/callback.php"));
        assertEquals(stops, StandInServer.requests("user/callback_stop.php"));
        assertTrue(Accounts.records(number).isEmpty());
    }

    /**
     * A number the server can't call back (608, here the user's own) leaves the screen on its
     * failure buttons; the phone's own dialer is offered and hanging up stores the attempt.
     */
    @Test
    public void callBackToAnUncallableNumberOffersThePhoneDialer() {
        Accounts.register(host);
        String own = UserSession.getUsername();
        DialUtil.dial(host.top(), "", own, 1, 3);
        final VOIPBackDialActivity screen = host.waitFor(VOIPBackDialActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.systemCallButton2).isShown();
            }
        }, 10000));
        assertTrue(DialSteps.shows(screen, text(R.string.call_failed_by_network_unavailable))
                || DialSteps.shows(screen, text(R.string.call_error_text4)));
        host.click(R.id.systemCallButton2);
        host.waitFor(MainFragmentActivity.class, 5000);
        Intent tel = host.external.get(host.external.size() - 1);
        assertEquals("tel:" + own, tel.getDataString());
        assertEquals("voip", Accounts.records(own).get(0).calltype);
    }
}
