/*
 * Checks two starts of the app: a first run, which Accounts.openLogin drives through the intro to
 * login, and a start with a stored user, which opens the tabs directly.
 */
package com.dorrerel.superphone.common.app;

import static org.junit.Assert.assertNotNull;


import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;
import com.dorrerel.superphone.more.view.fragment.MoreFragment;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsIntroThenLogin() {
        Accounts.openLogin(new AppHost());
    }

    @Test
    public void storedUserGoesStraightToTheTabs() {
        Accounts.signedInBefore("13800000001");
        AppHost host = new AppHost().launch();
        MainFragmentActivity main = host.waitFor(MainFragmentActivity.class, 5000);
        // Each tab's fragment is tagged with its class name, and the dial tab's is there without a
        // click.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(DialTopFragment2.class.getName()));
        // Both fragments are still found after switching on to the more tab.
        host.click(R.id.tab_contact).click(R.id.tab_more);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ContactsFragment.class.getName()));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MoreFragment.class.getName()));
    }
}
