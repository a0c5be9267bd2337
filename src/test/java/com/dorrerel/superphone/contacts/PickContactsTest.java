/*
 * Drives the pick-contacts flow from the contacts tab: its left button opens a popup whose
 * menu1box entry starts SelectContactActivity, rows are ticked through their row views, and the
 * flow goes on to the chosen-list screen and then the group message screen. Sending is checked two
 * ways: the rows the app inserts under the sms content URIs, as the resolver's shadow records
 * them, and the sent intents of the SmsManager shadow, after which the progress dialog's title
 * must report completion. The second test checks that typing in the picker's search narrows its
 * list.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.ProgressDialog2;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.activity.SelectContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectedContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SendGroupSmsActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 4: pick contacts and send them a text message from the phone. */
@RunWith(PhoneRunner.class)
public class PickContactsTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001", "李四 13700000002", "王五 13700000003" })
    public void groupSmsToPickedContacts() throws Exception {
        ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 3);
        tab.getView().findViewById(R.id.leftButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1box).performClick();
        SelectContactActivity select = host.pump(100).waitFor(SelectContactActivity.class, 5000);
        ListView list = (ListView) select.findViewById(R.id.list_contact);
        // Two ticks, so the count button reads 2.
        tick(list, "张三");
        tick(list, "王五");
        assertEquals("2", ((TextView) select.findViewById(R.id.select_layout_number_button)).getText().toString());
        // the chosen ones, on a screen of their own; on from there to the message
        host.click(R.id.select_layout_number_button);
        SelectedContactActivity chosen = host.waitFor(SelectedContactActivity.class, 5000);
        ListView chosenList = (ListView) chosen.findViewById(R.id.list_contact);
        assertEquals(2, chosenList.getAdapter().getCount());
        // 全选 there ticks its rows, 取消 unticks them; after 全选 the count button hands them back to the picker
        host.click(R.id.rightButton);
        // The chosen list shows its rows in its own order, not in the order they were ticked.
        assertEquals(Arrays.asList("王五", "张三"), ticked(chosenList));
        host.click(R.id.rightButton);
        assertEquals(0, ticked(chosenList).size());
        host.click(R.id.rightButton).click(R.id.select_layout_number_button);
        host.waitFor(SelectContactActivity.class, 5000);
        // The picker's list object from before still holds both ticks once the chosen screen hands
        // them back.
        assertEquals(Arrays.asList("王五", "张三"), ticked(list));
        host.click(R.id.select_layout_ok_button);
        SendGroupSmsActivity sms = host.waitFor(SendGroupSmsActivity.class, 5000);
        String hint = ((TextView) sms.findViewById(R.id.view_select_input_text)).getText().toString();
        // The hint gives the number of recipients, two here.
        assertTrue(hint, hint.contains("等2人"));
        ((EditText) sms.findViewById(R.id.editText_description)).setText("周末聚会");
        host.click(R.id.view_edit_msg_button_send);

        // the phone sends one message to each (the app keeps each in the phone's SMS store) and its
        // radio reports each sent
        final ShadowContentResolver phone = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        final List<String> sentTo = new ArrayList<String>();
        // Sending ends in the background, so the inserts are polled; the list is cleared on each
        // poll so that rows are not counted twice.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                sentTo.clear();
                for (ShadowContentResolver.InsertStatement row : phone.getInsertStatements()) {
                    if (row.getUri().toString().startsWith("content://sms") && "周末聚会".equals(row.getContentValues().getAsString("body"))) {
                        sentTo.add(row.getContentValues().getAsString("address"));
                    }
                }
                return sentTo.size() == 2;
            }
        }, 5000));
        // The messages follow the list order, so the last one the SmsManager shadow kept is to the
        // first seeded number.
        assertEquals(Arrays.asList("13700000003", "13700000001"), sentTo);
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13700000001", last.getDestinationAddress());
        // Only the last message's parameters are at hand, so its sent intent is fired twice with
        // RESULT_OK to report both messages as sent.
        last.getSentIntent().send(Activity.RESULT_OK);
        last.getSentIntent().send(Activity.RESULT_OK);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送完成".equals(((ProgressDialog2) ShadowDialog.getLatestDialog()).getTitle());
            }
        }, 5000));
    }

    /** Typing in the picker's search keeps only the matching rows. */
    @Test
    @PhoneBook({ "张三 13700000001", "李四 13700000002", "王五 13700000003" })
    public void searchNarrowsThePickList() {
        ContactsFragment tab = ContactSteps.openAsSignedInUser(host, 3);
        tab.getView().findViewById(R.id.leftButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1box).performClick();
        SelectContactActivity select = host.pump(100).waitFor(SelectContactActivity.class, 5000);
        final ListView list = (ListView) select.findViewById(R.id.list_contact);
        ((EditText) select.findViewById(R.id.searchEditText)).setText("王五");
        // The wait's result is not checked; the assertion below shows the actual list if the
        // narrowing never happens.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GroupsTest.names(list).equals(Arrays.asList("王五"));
            }
        }, 5000);
        assertEquals(Arrays.asList("王五"), GroupsTest.names(list));
    }

    /** The names of the rows of a pick list that show their tick. */
    private static List<String> ticked(ListView list) {
        // getView with no view to reuse builds a fresh row for each index, so the tick read is the
        // adapter's current state.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).isChecked()) {
                out.add(((ContactInfo) list.getAdapter().getItem(i)).contactShowName);
            }
        }
        return out;
    }

    /** Ticks the entry of the contact with this name in a pick list. */
    static void tick(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ContactInfo) adapter.getItem(i)).contactShowName.equals(name)) {
                // Clicks the row's contactlist_all_box rather than its checkbox, and only for the
                // first row with that name.
                adapter.getView(i, null, list).findViewById(R.id.contactlist_all_box).performClick();
                return;
            }
        }
        // Fails the test when no row shows this name.
        throw new AssertionError(name + " is not in the list");
    }
}
