/*
 * Drives a friend's detail page end to end through AppHost. Each test registers another account
 * whose number is in @PhoneBook, waits in FriendSteps.startWithFriends until the app lists that
 * account as a friend, then opens the friend list and taps its row to reach FriendDetailActivity.
 * The first test checks the profile fields the other account set, the SMS intent, and a call that
 * must reach pjsua's in-call state and end on hang-up. The second marks the friend offline, then
 * checks the invitation SMS, blocking and unblocking against the server's blacklist, and deletion
 * both on screen and on the server. Each step relies on the screen the step before it left on top.
 */
package com.dorrerel.superphone.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 2: a friend's page (FriendDetailActivity, opened from a row of the friend list): the
 * friend's profile from user/get_userinfo.php, a free call, an SMS, the invitation SMS for a friend
 * who is offline (its text from share_2/call_report.php), blocking and unblocking
 * (contacts/addblacklist.php, delblacklist.php) and deleting the friend (contacts/delfriends.php).
 */
@RunWith(PhoneRunner.class)
public class FriendDetailTest {
    /**
     * JUnit builds a new test instance for each test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({"王小明 13610000021"})
    public void profileCallAndSms() throws Exception {
        Accounts.Other wang = Accounts.registerElsewhere("13610000021");
        // Key/value pairs posted as that account before the user logs in, so the detail page can
        // only show them by fetching them from the server.
        FriendSteps.setProfile(wang, "name", "小明", "sign", "天天向上", "province", "广东", "city", "深圳", "sex", "1");
        FriendSteps.startWithFriends(host, wang);
        FriendActivity friends = FriendSteps.openFriendList(host);
        // List positions include the list's header views, so position 2 is the first friend row;
        // FriendListTest.friendCount counts friends without the headers.
        host.tapRow((ListView) friends.findViewById(R.id.list_friend), 2);
        FriendDetailActivity detail = host.waitFor(FriendDetailActivity.class, 5000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("王小明"));
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains(wang.number));
        // The signature comes from a server fetch after the page opens, so the test polls for it.
        // The name and number above are expected as soon as the page opens.
        assertTrue(FriendSteps.waitForText(host, detail, "天天向上", 5000));
        // Province and city are shown joined with no separator, "广东" + "深圳".
        assertTrue(AppHost.texts(detail).contains("广东深圳"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.center_contact_sex).getVisibility());
        // The friend has just registered, so it is listed as online and the invite button stays
        // hidden.
        assertEquals("an online friend needs no invitation", View.GONE,
                detail.findViewById(R.id.public_look_caontact_invite_join).getVisibility());

        host.click(R.id.control_look_numberlist_send_message_layout);
        // The SMS goes to another app; lastExternal returns the newest SENDTO intent the host
        // recorded.
        Intent sms = FriendSteps.lastExternal(host, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + wang.number, sms.getDataString());

        // The call is placed only after Accounts.waitRegistered has waited for the app's own
        // account to register.
        Accounts.waitRegistered(host);
        host.click(R.id.control_look_numberlist_left_layout);
        host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService calling = host.service(VHuaCallingService.class);
        // A call started from the friend page must report call type 5 in the calling service.
        assertEquals(5, calling.getCallType());
        // Polls pjsua for up to 10 seconds until it reports an active call.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SuperphoneApplication.pjsua.isInCall();
            }
        }, 10000));
        host.click(R.id.hangupButton);
        // Hanging up returns to the detail page, and by then pjsua must no longer be in a call.
        host.waitFor(FriendDetailActivity.class, 10000);
        assertFalse(SuperphoneApplication.pjsua.isInCall());
    }

    @Test
    @PhoneBook({"王小明 13610000022"})
    public void inviteBlockUnblockAndDelete() throws Exception {
        final Accounts.Other wang = Accounts.registerElsewhere("13610000022");
        // The user's own number is kept because the invitation text must start with it.
        String me = FriendSteps.startWithFriends(host, wang);
        // The stand-in server counts an account as online for ten minutes after it registers, so a
        // friend registered by the test is listed online; this is the entry of an offline friend.
        FriendListHelper.findFriendById(Long.parseLong(wang.userId)).isOnline = "0";
        // The list is opened after the entry's online flag is changed, so the detail page reads
        // the offline entry.
        FriendActivity friends = FriendSteps.openFriendList(host);
        host.tapRow((ListView) friends.findViewById(R.id.list_friend), 2);
        FriendDetailActivity detail = host.waitFor(FriendDetailActivity.class, 5000);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.public_look_caontact_invite_join).getVisibility());
        host.click(R.id.public_look_caontact_invite_join);
        // The failure message prints every intent sent to other apps.
        assertTrue(host.external.toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendSteps.textedTo(host, wang.number);
            }
        }, 5000));
        Intent invite = FriendSteps.lastExternal(host, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + wang.number, invite.getDataString());
        // The body starts with "我是" and the user's number. If the check fails, the assertion
        // message shows the whole body.
        assertTrue(invite.getStringExtra("sms_body"), invite.getStringExtra("sms_body").startsWith("我是" + me));

        // The right button opens a popup menu; clickInMenu taps an item in it.
        host.click(R.id.rightButton);
        clickInMenu(R.id.addToBlacklistMenuOutterBox);
        FriendSteps.confirmDialog(host);
        // After the label "已屏蔽" appears, the server is asked directly and must hold exactly this
        // friend.
        assertTrue(FriendSteps.waitForText(host, detail, "已屏蔽", 5000));
        List<BlacklistItem> blocked = serverBlacklist();
        assertEquals(1, blocked.size());
        assertEquals(wang.userId, blocked.get(0).userId);

        host.click(R.id.rightButton);
        // Unblocking has no confirm dialog, unlike blocking and deleting.
        clickInMenu(R.id.delFromBlacklistMenuOutterBox);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls whatever activity is on top until the blocked label is gone.
                return !AppHost.texts(host.top()).contains("已屏蔽");
            }
        }, 5000));
        assertEquals(0, serverBlacklist().size());

        host.click(R.id.rightButton);
        clickInMenu(R.id.delContactMenuOutterBox);
        FriendSteps.confirmDialog(host);
        // Deleting closes the detail page and returns to FriendActivity. The friend must then
        // leave both the list and the server's friend list.
        host.waitFor(FriendActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendListTest.friendCount((ListView) host.top().findViewById(R.id.list_friend)) == 0;
            }
        }, 5000));
        assertEquals(0, new ServerDataParser().parseFriendList(
                new ServerApi(SuperphoneApplication.getAppContext()).getFriends("0").token).size());
    }

    /**
     * Robolectric's application shadow records the newest popup window. The menu must be showing
     * before its item is clicked, and the 100 ms pump lets the click's handlers run.
     */
    private void clickInMenu(int id) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(id).performClick();
        host.pump(100);
    }

    /**
     * Asks the server itself rather than the app's state, and parses the answer's token field into
     * blacklist entries. A ServerApi is built on the app context before the static getBlacklist
     * call.
     */
    static List<BlacklistItem> serverBlacklist() {
        new ServerApi(SuperphoneApplication.getAppContext());
        return new ServerDataParser().parseBlacklist(ServerApi.getBlacklist().token);
    }
}
