/*
 * Exercises one contact's detail screen and each action it offers, then the detail screens of two
 * app users. The test first registers another account with a signature. It adds that user and a
 * server-seeded user to the phone and waits until both are matched as friends. On 张三, who does not
 * use the app, it then stars him, puts him in a group, sends a text, places and hangs up a call,
 * sends an invitation and opens his photo. Intents that leave the app are read from host.external,
 * newest last, through last. open goes from a row of the tab list to its detail screen.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.activity.ContactDetailActivity;
import com.dorrerel.superphone.contacts.view.activity.ShowImgActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 2: a contact's detail screen. */
@RunWith(PhoneRunner.class)
public class ContactDetailTest {
    /**
     * One host per test instance, shared by the test and the open and last helpers.
     */
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001 photo" })
    public void starGroupSmsCallInviteRemindProfileAndPhoto() throws Exception {
        // wang is another user on the server. His signature is set so that his detail screen can
        // later show it.
        Accounts.Other wang = Accounts.registerElsewhere();
        ContactSteps.setProfile(wang, "sign", "天天向上");
        final ContactsFragment tab = ContactSteps.openContactsTab(host, 1);
        // two app users among the contacts: 老王, and 老赵, whose account (seeded on the server) has
        // not been online since the server started
        PhoneContactsProvider.add("老王", wang.number);
        PhoneContactsProvider.add("老赵", "13600000001");
        // The tab must list all three contacts before the friend match is awaited.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ContactSteps.names(tab).size() == 3;
            }
        }, 10000));
        // The tab switch comes before the friend-id wait. The test expects that re-entering the
        // contacts tab matches the new contacts.
        host.click(R.id.tab_dial).click(R.id.tab_contact);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A friend id above 0 means the contact was matched to an app user.
                return MatchFriendsTest.friendId("老王") > 0 && MatchFriendsTest.friendId("老赵") > 0;
            }
        }, 10000));

        ContactDetailActivity detail = open(tab, "张三");
        assertTrue(AppHost.texts(detail).contains("13700000001"));
        // star: in the phone and among the tab's starred contacts
        host.click(R.id.public_contact_collect_icon_layout);
        // Starring writes starred = 1 to the provider at once. The tab's side of it is checked at
        // the end.
        assertEquals(Arrays.asList("1"), PhoneContactsProvider.current.column("SELECT starred FROM v_raw WHERE display_name = '张三'"));
        // groups
        host.click(R.id.groupModify);
        Dialog groups = ShadowDialog.getLatestDialog();
        ListView list = (ListView) groups.findViewById(R.id.control_dialog_list_title_listview);
        ListAdapter adapter = list.getAdapter();
        // Ticks every group titled 家庭, the same way as chooseGroup in AddEditContactTest.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SyncState) adapter.getItem(i)).name.equals("家庭")) {
                adapter.getView(i, null, list).findViewById(R.id.sub_group_list_item_all_box).performClick();
            }
        }
        groups.findViewById(R.id.control_dialog_button_ok).performClick();
        host.pump(200);
        // The detail screen's group label must read 家庭 after 200 ms of pumping.
        assertEquals("家庭", ((TextView) detail.findViewById(R.id.control_look_group_content)).getText().toString());
        // The membership row's data1 must be the _id of 家庭.
        assertEquals(PhoneContactsProvider.current.column("SELECT _id FROM groups WHERE title = '家庭'"),
                PhoneContactsProvider.current.column("SELECT data1 FROM data d JOIN v_raw r ON r._id = d.raw_contact_id"
                        + " WHERE r.display_name = '张三' AND d.mimetype = 'vnd.android.cursor.item/group_membership'"));
        // a text message to the number, and a call
        View number = ((LinearLayout) detail.findViewById(R.id.public_contact_title_phonelist_box)).getChildAt(0);
        number.findViewById(R.id.control_look_numberlist_send_message_layout).performClick();
        host.pump(100);
        // last searches from newest to oldest, so earlier intents of other kinds don't matter.
        Intent sms = last(Intent.ACTION_SENDTO);
        assertEquals("smsto:13700000001", sms.getDataString());
        number.findViewById(R.id.control_look_numberlist_left_layout).performClick();
        CallingClientActivity call = host.waitFor(CallingClientActivity.class, 5000);
        // The full text list is the failure message. The call screen must show the name and 直接拨打.
        assertTrue(AppHost.texts(call).toString(), AppHost.texts(call).containsAll(Arrays.asList("张三", "直接拨打")));
        host.click(R.id.hangupButton);
        host.waitFor(ContactDetailActivity.class, 5000);
        // he doesn't use the app: an invitation by text message, with the server's share text
        host.click(R.id.public_look_caontact_invite_join);
        // The invitation goes out only after the server's share text arrives, so the test waits up
        // to 10 s for a non-empty sms_body on the newest outgoing intent.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.external.size() > 0 && host.external.get(host.external.size() - 1).getStringExtra("sms_body") != null
                        && host.external.get(host.external.size() - 1).getStringExtra("sms_body").length() > 0;
            }
        }, 10000));
        // the app appends the download link to the server's text: it is there once
        String invite = host.external.get(host.external.size() - 1).getStringExtra("sms_body");
        assertEquals(invite, 1, invite.split("http://", -1).length - 1);
        // the photo, full screen
        host.click(R.id.public_contact_head_default);
        ShowImgActivity photo = host.waitFor(ShowImgActivity.class, 5000);
        // The photo viewer receives a content URI under the provider's contacts path.
        assertTrue(photo.getIntent().getStringExtra("url").startsWith("content://com.android.contacts/contacts/"));
        host.back();
        host.click(R.id.leftButton);
        host.waitFor(com.dorrerel.superphone.common.app.MainFragmentActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Back on the tab, 张三 is listed and his cache entry has starred = 1.
                return AppHost.texts(host.top()).contains("张三") && ContactSteps.contact("张三").starred == 1;
            }
        }, 5000));

        // a friend: his profile comes from the server
        final ContactDetailActivity friend = open(tab, "老王");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The signature set at the start comes from the server, so it is polled for up to
                // 10 s.
                return AppHost.texts(friend).contains("天天向上");
            }
        }, 10000));
        host.back();

        // a friend who is not online: a text message asking him to come online, with the server's words
        open(tab, "老赵");
        // The same button as the invitation. For a matched user who has not been online, it is
        // expected to send a reminder text instead.
        host.click(R.id.public_look_caontact_invite_join);
        boolean reminded = host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent sms = last(Intent.ACTION_SENDTO);
                // The reminder must go to 老赵's number and carry the server's wording 上线后回我吧.
                return "smsto:13600000001".equals(sms.getDataString()) && sms.getStringExtra("sms_body").contains("上线后回我吧");
            }
        }, 10000);
        assertTrue(reminded);
    }

    /**
     * Clicks the row for name in the tab list and waits up to 5 s for its detail screen. The name
     * must already be listed.
     */
    private ContactDetailActivity open(ContactsFragment tab, String name) {
        ListView list = ContactSteps.list(tab);
        int at = ContactSteps.position(tab, name);
        list.performItemClick(null, at, at);
        return host.pump(100).waitFor(ContactDetailActivity.class, 5000);
    }

    /**
     * Searches newest first. If no intent has the action, throws AssertionError listing everything
     * recorded.
     */
    private Intent last(String action) {
        for (int i = host.external.size() - 1; i >= 0; i--) {
            if (action.equals(host.external.get(i).getAction())) {
                return host.external.get(i);
            }
        }
        throw new AssertionError("no " + action + " among " + host.external);
    }
}
