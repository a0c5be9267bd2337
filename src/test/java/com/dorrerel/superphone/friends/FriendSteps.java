package com.dorrerel.superphone.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.CryptoUtil;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.activity.ContactDetailActivity;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * What the friends tests need around the app: other registered accounts (made through the server's
 * register calls as the app sends them), what those accounts do on their own phones (profile
 * changes, phone book uploads, sent to the server as that account), the log-in, and the taps on
 * lists, menus and dialogs. The user's phone book is PhoneRunner's @PhoneBook.
 */
final class FriendSteps {

    private FriendSteps() {
    }

    /** That account edits its own profile (user/mod_userinfo.php), e.g. "name", "王小明", "birthday", "1990-05-03". */
    static void setProfile(Accounts.Other account, String... fields) throws Exception {
        post(account, "user/mod_userinfo.php", fields);
    }

    /**
     * That account uploads a phone book from another phone (contacts/matchfriends.php, as
     * ServerApi.matchFriends sends it): name, number, name, number, ...
     */
    static void uploadPhoneBook(Accounts.Other account, String... namesAndNumbers) throws Exception {
        JSONObject book = new JSONObject();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            book.put(CryptoUtil.decrypt(namesAndNumbers[i + 1]), namesAndNumbers[i]);
        }
        post(account, "contacts/matchfriends.php", "contacts",
                Base64.getEncoder().encodeToString(book.toString().getBytes("UTF-8")), "isvip", "1");
    }

    /** A form POST to the server as that account; fails unless the answer's errno is 0. */
    private static void post(Accounts.Other account, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("superphone.host")
                + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-API-USERID", account.userId);
        c.setRequestProperty("X-API-TOKEN", account.token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        String body = new String(readAll(c.getInputStream()), "UTF-8");
        if (new JSONObject(body).getInt("errno") != 0) {
            throw new AssertionError(path + ": " + body);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * A new number registers through the app's screens (its phone book, @PhoneBook of
     * PhoneRunner, holds the friends' numbers); the app's sync at log-in (DorrerelService,
     * FriendsRefreshTask) uploads the phone book (contacts/matchfriends.php): waits until these
     * accounts are the user's friends in the app, and returns the user's number.
     */
    static String startWithFriends(AppHost host, final Accounts.Other... friends) {
        String me = Accounts.register(host);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Accounts.Other friend : friends) {
                    if (FriendListHelper.findFriendById(Long.parseLong(friend.userId)) == null) {
                        return false;
                    }
                }
                return true;
            }
        }, 20000)) {
            throw new AssertionError("the friends among the phone book did not arrive: " + AppState.friends.size());
        }
        return me;
    }

    /** Whether the app asked the phone's SMS app to text this number. */
    static boolean textedTo(AppHost host, String number) {
        for (Intent intent : host.external) {
            if (Intent.ACTION_SENDTO.equals(intent.getAction()) && intent.getDataString().startsWith("smsto:" + number)) {
                return true;
            }
        }
        return false;
    }

    /** The last intent the app sent to another app with this action. */
    static Intent lastExternal(AppHost host, String action) {
        for (int i = host.external.size() - 1; i >= 0; i--) {
            if (action.equals(host.external.get(i).getAction())) {
                return host.external.get(i);
            }
        }
        throw new AssertionError("no " + action + " intent among " + host.external);
    }

    /** From the contacts tab: opens the page of the phone book contact with this name. */
    static ContactDetailActivity openContact(AppHost host, String name) {
        host.click(R.id.tab_contact);
        ContactsFragment tab = (ContactsFragment) ((MainFragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(ContactsFragment.class.getName());
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactInfo && ((ContactInfo) item).contactShowName.equals(name)) {
                list.performItemClick(null, i, i);
                return host.pump(100).waitFor(ContactDetailActivity.class, 5000);
            }
        }
        throw new AssertionError(name + " is not in the contacts tab");
    }

    /** From the main screen: the contacts tab, then its "我的好友" row. */
    static FriendActivity openFriendList(AppHost host) {
        host.click(R.id.tab_contact);
        host.click(R.id.my_wihua_friendlink);
        return host.waitFor(FriendActivity.class, 5000);
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    static void pullDown(AppHost host, ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 900; y += 40) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            host.pump(20);
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        host.pump(100);
    }

    /** Long-presses the list row at this adapter position. */
    static void longPressRow(AppHost host, ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getAdapter().getItemId(position));
        host.pump(100);
    }

    /** Taps the OK button of the confirm dialog on top. */
    static void confirmDialog(AppHost host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(100);
    }

    /** Runs the app until the screen shows this text. */
    static boolean waitForText(AppHost host, final Activity activity, final String text, long millis) {
        return host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(activity).contains(text);
            }
        }, millis);
    }
}
