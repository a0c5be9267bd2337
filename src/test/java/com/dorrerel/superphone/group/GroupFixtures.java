package com.dorrerel.superphone.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import com.dorrerel.superphone.group.api.GroupCallApi;
import com.dorrerel.superphone.group.view.GroupChatRecordActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the group tests need around the app: other registered accounts (made through the server's
 * register calls as the app sends them), whose numbers are in the user's phone book as the app
 * uploads it (ServerApi.matchFriends, contacts/matchfriends.php), so they are the user's friends;
 * a group on the server as the call engine leaves it, a group call row in the call log as the group
 * screens record it, and the taps on the call log and on dialogs.
 */
final class GroupFixtures {

    private GroupFixtures() {
    }

    /**
     * A user registered through the app's screens, on its main screen, whose phone book holds the
     * numbers of these many other accounts, once the app has registered the user with the SIP engine
     * (a group call goes through it); returns the friends.
     */
    static List<Accounts.Other> loginWithFriends(AppHost host, int friends) throws Exception {
        List<Accounts.Other> accounts = new ArrayList<Accounts.Other>();
        String[] numbers = new String[friends];
        for (int i = 0; i < friends; i++) {
            accounts.add(Accounts.registerElsewhere());
            numbers[i] = accounts.get(i).number;
        }
        Accounts.register(host);
        uploadPhoneBook(numbers);
        Accounts.waitRegistered(host);
        return accounts;
    }

    /** The user's phone book, uploaded as the app uploads it (ServerApi.matchFriends): the accounts among these numbers are friends. */
    static void uploadPhoneBook(String... numbers) throws Exception {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        for (String number : numbers) {
            ContactInfo contact = new ContactInfo();
            contact.contactShowName = "好友" + number.substring(number.length() - 4);
            ContactItemInfo phone = new ContactItemInfo();
            phone.content = number;
            contact.phoneList = new ArrayList<ContactItemInfo>();
            contact.phoneList.add(phone);
            contacts.add(contact);
        }
        HttpConfig answer = new ServerApi(SuperphoneApplication.getAppContext()).matchFriends(contacts, 1);
        if (new JSONObject(answer.token).getInt("errno") != 0) {
            throw new AssertionError("matchfriends: " + answer.token);
        }
    }

    /**
     * A group of the user and these users, with one finished group call, as the call engine leaves
     * them on the server (startmeet, the user joining and leaving); returns {groupid, meetcallid}.
     */
    static String[] makeGroup(String... userIds) throws Exception {
        GroupCallApi api = new GroupCallApi(SuperphoneApplication.getAppContext());
        String meetCallId = "meet_" + UserSession.getUserId() + "_" + System.nanoTime();
        JSONObject started = new JSONObject(api.startMeet("", meetCallId, Arrays.asList(userIds)).token);
        api.setMeetStatus(meetCallId, UserSession.getUserId(), "join");
        api.setMeetStatus(meetCallId, UserSession.getUserId(), "leave");
        return new String[] {started.getString("groupid"), meetCallId};
    }

    /** That account's own request to the server (a GET of this path, e.g. "group/meetstatus.php?..."); returns the answer. */
    static JSONObject asAccount(Accounts.Other account, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("superphone.host") + "/" + path).openConnection();
        c.setRequestProperty("X-API-USERID", account.userId);
        c.setRequestProperty("X-API-TOKEN", account.token);
        InputStream in = c.getInputStream();
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    /** The group as the server has it for the user (group/info.php). */
    static JSONObject serverGroup(String groupId) throws Exception {
        return new JSONObject(new GroupCallApi(SuperphoneApplication.getAppContext()).getGroup(groupId).token);
    }

    /** The meeting's members as the server has them (group/meet.php): user id to call status. */
    static Map<String, String> serverMeeting(String meetCallId) throws Exception {
        JSONObject body = new JSONObject(new GroupCallApi(SuperphoneApplication.getAppContext()).getMeet(meetCallId).token);
        Map<String, String> members = new HashMap<String, String>();
        JSONObject meet = body.optJSONObject("meet");
        if (meet != null) {
            JSONArray users = meet.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                members.put(users.getJSONObject(i).getString("userid"), users.getJSONObject(i).getString("callstatus"));
            }
        }
        return members;
    }

    /** Stores a group call record as the group screens store one when a call ends (CallRecordDao.saveRecord). */
    static PtopCallRecordsInfo saveGroupRecord(String groupId, String meetCallId, String name) {
        PtopCallRecordsInfo record = new PtopCallRecordsInfo();
        record.calltype = "group";
        record.status = "callout";
        record.userid = groupId;
        record.distinct_id = meetCallId;
        record.callid = "" + System.nanoTime();
        record.nickname = name;
        record.phone = "共2人";
        record.starttime = "" + (System.currentTimeMillis() - 60000);
        record.accepttime = record.starttime;
        record.endtime = "" + System.currentTimeMillis();
        new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext()).saveRecord(record);
        return record;
    }

    /** The call ids of the group call records stored on the phone. */
    static List<String> storedGroupRecords() {
        List<String> ids = new ArrayList<String>();
        for (PtopCallRecordsInfo record : new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext()).queryRecords("group")) {
            ids.add(record.callid);
        }
        return ids;
    }

    /** The call log's list on the main screen's dial tab. */
    static ListView callLog(AppHost host) {
        FragmentActivity main = host.waitFor(MainFragmentActivity.class, 5000);
        Fragment dial = main.getSupportFragmentManager().findFragmentByTag(DialTopFragment2.class.getName());
        Fragment log = dial.getChildFragmentManager().findFragmentByTag(CallLogFragment.class.getName());
        return (ListView) log.getView().findViewById(R.id.list);
    }

    /** Waits for the call log's first row to be a group call, the newest. */
    static void waitForGroupRow(AppHost host) {
        final ListView list = callLog(host);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0
                        && "group".equals(((PtopCallRecordsInfo) list.getAdapter().getItem(0)).calltype);
            }
        }, 5000)) {
            throw new AssertionError("no group row in the call log");
        }
    }

    /** Long-presses the call log's first row and picks the menu item with this text. */
    static void longPressFirstRow(AppHost host, String item) {
        ListView list = callLog(host);
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        host.pump(100).pick(item);
    }

    /** Taps the row's own detail button (the right icon of the row); returns the record page once it shows the group. */
    static GroupChatRecordActivity2 openFirstRowDetail(AppHost host) {
        ListView list = callLog(host);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.control_calllist_rightico).performClick();
        final GroupChatRecordActivity2 record = host.waitFor(GroupChatRecordActivity2.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.findViewById(R.id.ll_group_chat_layout).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        return record;
    }

    /** Waits until the call log has no row of this group record left, then checks the database has none. */
    static void waitRecordGone(AppHost host, final PtopCallRecordsInfo saved) {
        final ListView log = callLog(host);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < log.getAdapter().getCount(); i++) {
                    if (saved.callid.equals(((PtopCallRecordsInfo) log.getAdapter().getItem(i)).callid)) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000));
        assertFalse(storedGroupRecords().contains(saved.callid));
    }

    /** Taps the OK button of the confirm dialog on top. */
    static void confirmDialog(AppHost host) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(100);
    }

    /** The texts of a view and its children. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText() != null) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static boolean shows(Activity activity, String text) {
        for (String t : AppHost.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
