/*
 * Drives the group text-message flow end to end on one AppHost, where each step relies on the
 * screen the previous step opened. The app starts with a contact as its friend, and a meeting
 * started with that friend gives the server a group id. A broadcast carrying that id opens the
 * friend picker, and the chosen friend is texted. Sending and the app's handling of the result are
 * read back through Robolectric's SmsManager shadow.
 */
package com.dorrerel.superphone.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.friends.view.activity.SelectFriendActivity;
import com.dorrerel.superphone.friends.view.activity.SendFriendGroupSmsActivity;
import com.dorrerel.superphone.group.api.GroupCallApi;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Job 5: a text message to friends. The group message action (com.dorrerel.group.sendmsg.action,
 * taken by the manifest's GroupChatGlobalReceiver) loads the group (group/info.php) and opens the
 * friend picker with its members chosen; the picked friends get the message through the phone's
 * SMS (SendFriendGroupSmsActivity, SmsSender).
 */
@RunWith(PhoneRunner.class)
public class GroupSmsTest {
    private final AppHost host = new AppHost();

    /**
     * The phone-book entry and the account registered below share the number 13610000051, and the
     * compose screen is later expected to show this contact's name.
     */
    @Test
    @PhoneBook({"王小明 13610000051"})
    public void groupMessagePicksFriendsAndTextsThem() throws Exception {
        Accounts.Other wang = Accounts.registerElsewhere("13610000051");
        FriendSteps.startWithFriends(host, wang);
        // The nanoTime suffix gives every run a distinct meeting name; the new group's id is
        // parsed from the JSON held in the response's token field.
        String groupId = new JSONObject(new GroupCallApi(SuperphoneApplication.getAppContext())
                .startMeet("", "m" + System.nanoTime(), Collections.singletonList(wang.userId)).token).getString("groupid");

        SuperphoneApplication.getAppContext().sendBroadcast(
                new Intent("com.dorrerel.group.sendmsg.action").putExtra("groupid", groupId));
        SelectFriendActivity picker = host.waitFor(SelectFriendActivity.class, 10000);
        ListView list = (ListView) picker.findViewById(R.id.list_friend);
        // Only wang was put in the group, so the picker should list one friend, and that row
        // should already be checked.
        assertEquals(1, FriendListTest.friendCount(list));
        assertTrue(((CheckBox) FriendListTest.rowOf(list, 0).findViewById(R.id.checkbox)).isChecked());
        // Select-all leaves the choice at the one friend, so the OK button still counts 1.
        host.click(R.id.select_layout_all_button);
        assertEquals("确定(1)", ((Button) picker.findViewById(R.id.select_layout_ok_button)).getText().toString());
        host.click(R.id.select_layout_ok_button);

        final SendFriendGroupSmsActivity compose = host.waitFor(SendFriendGroupSmsActivity.class, 5000);
        // The summary gives the first recipient and the count of recipients, "王小明 等1人..." for one;
        // on failure, the message lists every text on the screen.
        assertTrue(AppHost.texts(compose).toString(), AppHost.texts(compose).contains("王小明 等1人..."));
        ((EditText) compose.findViewById(R.id.editText_description)).setText("今晚聚餐");
        host.click(R.id.view_edit_msg_button_send);
        // The shadow keeps the last text sent, and it is polled because it is null until the app
        // has sent after the click.
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sms.getLastSentTextMessageParams() != null;
            }
        }, 5000));
        assertEquals(wang.number, sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("今晚聚餐", sms.getLastSentTextMessageParams().getText());

        // Sending the message's sent PendingIntent with RESULT_OK reports success to the app,
        // after which the compose screen is expected to finish.
        sms.getLastSentTextMessageParams().getSentIntent().send(compose, Activity.RESULT_OK, null);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return compose.isFinishing() || compose.isDestroyed();
            }
        }, 5000));
    }
}
