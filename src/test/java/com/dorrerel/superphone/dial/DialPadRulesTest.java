/*
 * Tests that drive the main screen's dial tab in Robolectric through AppHost and the shared
 * DialSteps helpers. Each test signs an account in, types digits or long-presses pad keys, and
 * runs the app with until or pump. It then checks the dialogs, the T9 search fragment's views, and
 * the activities or external intents the app opens. The host field must be set before any
 * DialSteps call, because those read host.top() and the dial tab's fragments.
 */
package com.dorrerel.superphone.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.contacts.view.activity.AddContactActivity;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.dial.view.fragment.T9SearchResultFragment;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;
import com.dorrerel.superphone.more.view.OneTouchDialSettingActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The dial pad's branches: nothing found, short input, speed dial keys, paste, the menu key. */
@RunWith(RobolectricTestRunner.class)
public class DialPadRulesTest {
    /**
     * Set anew in each test, by start() or directly, so no test sees another's app state.
     */
    private AppHost host;

    /**
     * Resolved through the app's resources, so expected texts follow whatever locale the resources
     * load.
     */
    private static String text(int res) {
        return SuperphoneApplication.getAppContext().getString(res);
    }

    /** A user the app already has (a later start): straight to the dial tab. */
    private MainFragmentActivity start() {
        // The account is stored before launch(), so the first activity already finds it signed in.
        Accounts.signedInBefore("13800000003");
        host = new AppHost().launch();
        return host.waitFor(MainFragmentActivity.class, 5000);
    }

    /** A number nobody has: no results, but new contact, add to a contact and SMS for it. */
    @Test
    public void unknownNumberOffersNewContactAndSms() {
        start();
        String number = DialSteps.newNumber();
        DialSteps.type(host, number);
        final T9SearchResultFragment search = DialSteps.search(host);
        final ListView actions = (ListView) search.getView().findViewById(R.id.noResultFunctionListView);
        // until re-checks the condition while running the app for up to 5000 ms; the no-result
        // list may appear only after the search has run.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return actions.isShown();
            }
        }, 5000));
        assertEquals(View.GONE, search.getView().findViewById(R.id.t9ResultListView).getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.rightButton).getVisibility());
        // Passing every row's texts as the message shows the whole list when the check fails; rows
        // 0 and 2 are the new-contact and SMS entries.
        assertTrue(DialSteps.rows(actions).toString(), DialSteps.rows(actions).get(0).contains(text(R.string.create_new_contact))
                && DialSteps.rows(actions).get(2).contains(text(R.string.send_msg2)));

        host.tapRow(actions, 0);
        AddContactActivity add = host.waitFor(AddContactActivity.class, 5000);
        assertEquals(number, add.getIntent().getStringExtra("phoneNum"));
        // The editor is closed and the main screen awaited so the next tapRow acts on the dial
        // tab's list again.
        add.finish();
        host.waitFor(MainFragmentActivity.class, 5000);
        host.tapRow(actions, 2);
        // host.external records launched intents in order, so the SMS intent is the last one, read
        // straight after the tap.
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:" + number, sms.getDataString());
    }

    /**
     * Two digits are no number: the call button refuses them and the input clears. A long press on
     * a key without speed dial offers its setting; with a number set, it calls that number directly.
     */
    @Test
    public void shortInputIsRefusedAndKeysLongPressedUseSpeedDial() {
        host = new AppHost();
        Accounts.register(host);
        Accounts.waitRegistered(host);
        MainFragmentActivity main = host.waitFor(MainFragmentActivity.class, 5000);
        DialSteps.type(host, "12");
        // Two digits are too short to dial, so this tap must raise the dial_number_error dialog
        // instead of a call.
        host.tap(host.top().findViewById(R.id.dialButton));
        assertTrue(DialSteps.dialogTexts().contains(text(R.string.dial_number_error)));
        final T9SearchResultFragment search = DialSteps.search(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search fragment hides once the refused input is cleared.
                return !search.isVisible();
            }
        }, 5000));

        main.findViewById(R.id.control_dial_input_5).performLongClick();
        // pump runs the app briefly so the long press's dialog exists before getLatestDialog reads
        // it.
        host.pump(100);
        // The tip's format takes the key's digit, here 5.
        assertTrue(DialSteps.dialogTexts().toString(), DialSteps.dialogTexts().contains(
                String.format(text(R.string.dial_input_fash_call_tip), 5)));
        DialSteps.confirm(host);
        host.waitFor(OneTouchDialSettingActivity.class, 5000);
        host.back();
        host.waitFor(MainFragmentActivity.class, 5000);

        String number = DialSteps.newNumber();
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        OneTouchNumber slot = store.getOneTouchNumber(5);
        slot.setName("小明");
        slot.setNumber(number);
        // Slot 5 is written straight to the store, so the next long press on key 5 reads it and
        // dials.
        store.updateOneTouchNumber(slot);
        main.findViewById(R.id.control_dial_input_5).performLongClick();
        CallingClientActivity screen = host.waitFor(CallingClientActivity.class, 10000);
        assertTrue(AppHost.texts(screen).toString(), DialSteps.shows(screen, number));
        // State 9 is the answered call; its record must be a voip call.
        assertEquals("voip", DialSteps.waitState(host, 9).getCallRecord().calltype);
        // The engine's peer is the number with 0086 before it, e.g. 13712345678 becomes
        // 008613712345678.
        assertEquals("0086" + number, SuperphoneApplication.pjsua.peerUserName);
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 10000);
    }

    /**
     * Paste from the call log title's menu puts the clipboard's digits, and only them, on the pad;
     * the menu key's popup adds a contact.
     */
    @Test
    public void pasteTakesTheClipboardDigitsAndMenuKeyAddsContact() {
        MainFragmentActivity main = start();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setText("电话：(010)1234-5678");
        CallLogFragment log = (CallLogFragment) DialSteps.child(host, CallLogFragment.class);
        log.getView().findViewById(R.id.titleTextView).performLongClick();
        host.pump(100);
        host.pick("粘贴");
        final T9SearchResultFragment search = DialSteps.search(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check stops the poll from throwing if the search fragment is not yet in
                // the dial tab, since a missing tag yields null.
                return search != null && search.isVisible() && "01012345678".equals(
                        ((TextView) search.getView().findViewById(R.id.titleTextView)).getText().toString());
            }
        }, 5000));

        // Only the key-down event is sent; pump then lets the menu popup show before popup()
        // returns it, and menu2box is its add-contact entry.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.pump(200);
        DialSteps.popup().getContentView().findViewById(R.id.menu2box).performClick();
        host.waitFor(AddContactActivity.class, 5000);
    }
}
