package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertTrue;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.activity.SaveMoneyTipActivityOld;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The money-saved tip after a free call between users (SaveMoneyTipActivityOld). */
@RunWith(RobolectricTestRunner.class)
public class SaveMoneyTipTest {
    private final AppHost host = new AppHost();

    private static String text(int res) {
        return SuperphoneApplication.getAppContext().getString(res);
    }

    /**
     * A free call to another user that lasts past the server's holding time (60 s, gkconfig) ends
     * in the tip of the minutes talked and the money saved (0.2 yuan a minute, gkconfig's unitchange).
     */
    @Test
    public void longFreeCallEndsInMoneySavedTip() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        String caller = DialSteps.newNumber();
        DialSteps.incomingCall("" + (900000 + System.nanoTime() % 100000), caller);
        host.waitFor(CallingClientActivity.class, 10000);
        host.click(R.id.refuseButton);
        host.waitFor(MainFragmentActivity.class, 10000);

        ListView log = DialSteps.callLog(host);
        DialSteps.waitRows(host, log, 1);
        DialSteps.longPress(host, log, 0);
        host.pick(text(R.string.friend_call));
        host.waitFor(CallingClientActivity.class, 10000);
        DialSteps.answeredSecondsAgo(host, DialSteps.waitState(host, 9), 61);
        host.click(R.id.hangupButton);

        SaveMoneyTipActivityOld tip = host.waitFor(SaveMoneyTipActivityOld.class, 5000);
        String shown = AppHost.texts(tip).toString();
        assertTrue(shown, shown.contains(SuperphoneApplication.getAppContext().getString(R.string.format_savemoney_tip_text_start, "2")));
        assertTrue(shown, shown.contains(SuperphoneApplication.getAppContext().getString(R.string.format_savemoney_tip_text_end, "0.4")));
        host.waitFor(MainFragmentActivity.class, 10000);
    }

    /** The same tip where the decimal mark is a comma. */
    @Test
    public void moneySavedTipUnderCommaDecimalMark() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            longFreeCallEndsInMoneySavedTip();
        } finally {
            Locale.setDefault(before);
        }
    }
}
