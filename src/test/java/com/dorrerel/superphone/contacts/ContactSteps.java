package com.dorrerel.superphone.contacts;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.main.ContactsFragment;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the contacts tests do around the app: reach the contacts tab, read its list, answer dialogs. */
final class ContactSteps {

    private ContactSteps() {
    }

    /** Registers a new number through the app's screens and opens the contacts tab once the phone book is in. */
    static ContactsFragment openContactsTab(AppHost host, final int contacts) {
        Accounts.register(host);
        return contactsTab(host, contacts);
    }

    /**
     * Starts the app as a user who signed in before (the number kept in the app's settings, no server
     * call needed for what follows) and opens the contacts tab.
     */
    static ContactsFragment openAsSignedInUser(AppHost host, int contacts) {
        Accounts.signedInBefore(Accounts.newNumber());
        host.launch().waitFor(MainFragmentActivity.class, 10000);
        return contactsTab(host, contacts);
    }

    private static ContactsFragment contactsTab(AppHost host, final int contacts) {
        host.click(R.id.tab_contact);
        final ContactsFragment tab = (ContactsFragment) ((MainFragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(ContactsFragment.class.getName());
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(tab).size() == contacts && AppState.isSyncing;
            }
        }, 10000)) {
            throw new AssertionError("the contacts tab shows " + names(tab));
        }
        return tab;
    }

    static ListView list(ContactsFragment tab) {
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The contacts the tab's list shows, by name. */
    static List<String> names(ContactsFragment tab) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list(tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof ContactInfo) {
                out.add(((ContactInfo) o).contactShowName);
            }
        }
        return out;
    }

    /** The list position of the contact with this name. */
    static int position(ContactsFragment tab, String name) {
        ListAdapter adapter = list(tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof ContactInfo && ((ContactInfo) o).contactShowName.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    static ContactInfo contact(String name) {
        for (ContactInfo c : AppState.contacts) {
            if (c.contactShowName.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The texts the dialog on screen shows. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<String>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the button with this id in the dialog on screen (e.g. R.id.control_customize_dialog_button_ok). */
    static void clickDialog(AppHost host, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on screen");
        }
        dialog.findViewById(id).performClick();
        host.pump(100);
    }

    /** A finger drags down on the view from its top, as to pull a list to refresh. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        int[] ys = { 5, 60, 200, 400, 600 };
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    /** That account edits its own profile on the server (user/mod_userinfo.php): "name", "老王", ... */
    static void setProfile(Accounts.Other account, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("superphone.host") + "/user/mod_userinfo.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-API-USERID", account.userId);
        c.setRequestProperty("X-API-TOKEN", account.token);
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        if (c.getResponseCode() != 200) {
            throw new AssertionError("mod_userinfo: " + c.getResponseCode());
        }
    }
}
