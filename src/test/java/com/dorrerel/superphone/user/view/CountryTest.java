/*
 * Drives the country picker opened from the top screen's country bar, and the user agreement
 * opened from the register screen, through AppHost. The pick helper is shared with other tests: it
 * finds a row by its shown name, clicks it and lets the app run, so the caller goes on from the
 * screen below. picksACountryBySearch checks the list size against the string array and one row's
 * code and letter. It then narrows the list by typing and carries the pick back to the login
 * screen.
 */
package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.HttpHelper;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.model.CountryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The country picker (CounryPosition, R.array.counry_list) and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {
    private final AppHost host = new AppHost();

    /** From the top screen's country bar, picks the country of this name; back on that screen. */
    static void pick(AppHost host, String name) {
        host.click(R.id.select_country_bar);
        CounryPosition picker = host.waitFor(CounryPosition.class, 5000);
        ListView list = (ListView) picker.findViewById(R.id.selectCounry);
        CountryListAdapter adapter = (CountryListAdapter) list.getAdapter();
        // Linear search by exact name, with position and id both passed as i; a name no row has
        // ends in an AssertionError instead of a silent return.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItemAt(i).name)) {
                list.performItemClick(list, i, i);
                // Lets the app run for 200 ms after the click before the caller goes on.
                host.pump(200);
                return;
            }
        }
        throw new AssertionError("no country " + name);
    }

    /**
     * The list holds every entry of the array under its pinyin letter; a search narrows it; the
     * country picked comes back to the login screen as name and code.
     */
    @Test
    public void picksACountryBySearch() {
        LoginActivity login = Accounts.openLogin(host);
        host.click(R.id.select_country_bar);
        CounryPosition picker = host.waitFor(CounryPosition.class, 5000);
        ListView list = (ListView) picker.findViewById(R.id.selectCounry);
        final CountryListAdapter adapter = (CountryListAdapter) list.getAdapter();
        // One row per entry of R.array.counry_list: for 200 entries the adapter must count 200.
        assertEquals(picker.getResources().getStringArray(R.array.counry_list).length, adapter.getCount());
        CountryInfo usa = null;
        // Keeps the last row named 美国, then expects code 001 under letter M; with no match usa
        // stays null and the next line fails.
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("美国".equals(adapter.getItemAt(i).name)) {
                usa = adapter.getItemAt(i);
            }
        }
        assertEquals("001", usa.code);
        assertEquals("M", usa.letter);

        ((AutoCompleteTextView) picker.findViewById(R.id.keywordEditText)).setText("香港");
        // After 香港 is typed, the count is polled for up to 5 s instead of read once, because the
        // narrowing may land after setText returns.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 1;
            }
        }, 5000));
        assertEquals("中国香港", adapter.getItemAt(0).name);
        list.performItemClick(list, 0, 0);
        host.waitFor(LoginActivity.class, 5000);
        // The login screen shows the pick as a name plus a code with a leading plus sign, here
        // +852.
        assertEquals("中国香港", ((TextView) login.findViewById(R.id.countryTextView)).getText().toString());
        assertEquals("+852", ((TextView) login.findViewById(R.id.countryCodeTextView)).getText().toString());
    }

    /** 注册 > 《用户协议》 shows the server's user/policy.html in a WebView. */
    @Test
    public void showsTheUserAgreement() {
        Accounts.openLogin(host);
        host.click(R.id.registerTextView);
        host.waitFor(RegisterActivity.class, 5000);
        host.click(R.id.protocolTextView);
        View_UserAgreement agreement = host.waitFor(View_UserAgreement.class, 5000);
        assertTrue(AppHost.texts(agreement).contains("用户协议"));
        WebView page = (WebView) agreement.findViewById(R.id.webView_soft_help);
        assertEquals(ServerApi.BASE_URL + "user/policy.html", shadowOf(page).getLastLoadedUrl());
        // Fetches the loaded URL again with HttpHelper and expects 200 and a page that holds 用户协议.
        HttpConfig served = new HttpHelper().get(shadowOf(page).getLastLoadedUrl());
        assertEquals(200, served.timeoutMs);
        assertTrue(served.token.contains("用户协议"));
        // The agreement's left button leaves it and returns to the register screen.
        host.click(R.id.leftButton);
        host.waitFor(RegisterActivity.class, 5000);
    }
}
