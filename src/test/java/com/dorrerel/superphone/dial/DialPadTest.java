package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.fragment.T9SearchResultFragment;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The dial pad with T9 search on the main screen's dial tab. */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {
    private final AppHost host = new AppHost();

    /**
     * A contact saved in the phone's contacts is found by the number typed on the dial pad, shown
     * with its number and area (the carrier of its prefix), the typed number's area above; tapping
     * it places the call.
     */
    @Test
    public void typedDigitsFindPhoneContactAndTapCallsIt() {
        PhoneContactsProvider.install();
        Accounts.register(host);
        Accounts.waitRegistered(host);
        final String number = DialSteps.newNumber();
        DialSteps.waitIndexed(host, PhoneContactsProvider.add("韩梅梅", number), number);

        DialSteps.type(host, number);
        T9SearchResultFragment search = DialSteps.search(host);
        ListView results = (ListView) search.getView().findViewById(R.id.t9ResultListView);
        DialSteps.waitRows(host, results, 1);
        List<String> row = DialSteps.rows(results).get(0);
        assertTrue(row.toString(), row.contains("韩梅梅") && row.contains(number) && row.contains("移动"));
        final TextView area = (TextView) search.getView().findViewById(R.id.phoneAddrTextView);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "移动".equals(area.getText().toString()) && area.isShown();
            }
        }, 5000));

        host.tapRow(results, 0);
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains("韩梅梅"));
        assertEquals(number, host.service(VHuaCallingService.class).getCallRecord().phone);
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }
}
