package com.dorrerel.superphone.dial;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.common.service.VHuaCallingService;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.PhoneContactsProvider;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;
import com.dorrerel.superphone.dial.view.fragment.T9SearchResultFragment;
import com.dorrerel.superphone.testing.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the dial tests share: the engine, the dial tab's parts, lists and dialogs. */
final class DialSteps {
    private static final int[] KEYS = {R.id.control_dial_input_0, R.id.control_dial_input_1, R.id.control_dial_input_2,
            R.id.control_dial_input_3, R.id.control_dial_input_4, R.id.control_dial_input_5,
            R.id.control_dial_input_6, R.id.control_dial_input_7, R.id.control_dial_input_8,
            R.id.control_dial_input_9};

    private DialSteps() {
    }

    /** Taps these digits on the dial pad and the call button at its place under it. */
    static void call(AppHost host, String digits) {
        type(host, digits);
        host.tap(host.top().findViewById(R.id.dialButton));
    }

    /** Calls these digits from the dial pad, waits until the call is answered and hangs up. */
    static void callAndHangUp(AppHost host, String digits) {
        call(host, digits);
        host.waitFor(CallingClientActivity.class, 10000);
        waitState(host, 9);
        host.click(R.id.hangupButton);
    }

    /** Runs the app until the calling service reports this state code; returns the service. */
    static VHuaCallingService waitState(AppHost host, final int code) {
        final VHuaCallingService[] service = new VHuaCallingService[1];
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                service[0] = host.service(VHuaCallingService.class);
                return service[0] != null && service[0].getLastStateCode() == code;
            }
        }, 10000)) {
            throw new AssertionError("the call never reached state " + code + " (it is at "
                    + (service[0] == null ? "no service" : "" + service[0].getLastStateCode()) + ")");
        }
        return service[0];
    }

    /**
     * The answered call has lasted this long: the app times calls on the wall clock (accepttime,
     * DateUtil.formatDuration), which a test can't let run for minutes, so the answer time is set
     * back and the service's one-second ticker measures from it.
     */
    static void answeredSecondsAgo(AppHost host, VHuaCallingService service, final int seconds) {
        service.getCallRecord().accepttime = "" + (Long.parseLong(service.getCallRecord().accepttime) - seconds * 1000L);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DateUtil.elapsedSeconds >= seconds;
            }
        }, 5000)) {
            throw new AssertionError("the call's ticker did not count " + seconds + " s");
        }
    }

    /** The engine reports a call coming in from this user (as the SIP server hands it in). */
    static void incomingCall(String userId, String phone) {
        SuperphoneApplication.pjsua.onIncomingCall(0, userId, phone, phone);
    }

    /** The engine reports a state of the call it has (as the SIP server would), e.g. 3: the callee is offline. */
    static void callState(int state) {
        Pjsua pjsua = SuperphoneApplication.pjsua;
        pjsua.onCallState(pjsua.accState.processingCallId, state, 0, "");
    }

    /** Runs the app until the phone book's contact with this raw id is in the T9 index with this number. */
    static void waitIndexed(AppHost host, final long id, final String number) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Integer> tids = T9MappingManager.getInstance().findTidsByContactKey("1" + id);
                return !tids.isEmpty() && number.equals(T9MappingManager.getInstance().getMapping(tids.get(0)).phone);
            }
        }, 15000)) {
            throw new AssertionError("the phone book's " + number + " was not indexed");
        }
    }

    /**
     * Saves the account in the phone book and lets the app find it a friend as a user does: the
     * contacts tab uploads the new contact (UploadLocalContactsTask, contacts/matchfriends.php);
     * then back to the dial tab.
     */
    static void befriend(AppHost host, String name, final Accounts.Other account) {
        waitIndexed(host, PhoneContactsProvider.add(name, account.number), account.number);
        host.click(R.id.tab_contact);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendListHelper.findFriendById(Long.parseLong(account.userId)) != null;
            }
        }, 15000)) {
            throw new AssertionError("the app did not find " + account.number + " a friend");
        }
        // the tab's first-visit guide covers the screen until a touch closes it, once it has shown
        final View guide = host.top().findViewById(R.id.ll_contact_guide_layout);
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.findViewById(R.id.iv_text_content).getVisibility() == View.VISIBLE;
            }
        }, 5000)) {
            throw new AssertionError("the contacts guide did not show");
        }
        host.tap(guide);
        host.click(R.id.tab_dial);
    }

    /** Taps these digits on the dial pad. */
    static void type(AppHost host, String digits) {
        for (char c : digits.toCharArray()) {
            host.click(KEYS[c - '0']);
        }
    }

    /** A mobile number nobody in the tests uses. */
    static String newNumber() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    static DialTopFragment2 dialTab(AppHost host) {
        FragmentActivity main = host.waitFor(MainFragmentActivity.class, 5000);
        return (DialTopFragment2) main.getSupportFragmentManager().findFragmentByTag(DialTopFragment2.class.getName());
    }

    static Fragment child(AppHost host, Class<? extends Fragment> type) {
        return dialTab(host).getChildFragmentManager().findFragmentByTag(type.getName());
    }

    static ListView callLog(AppHost host) {
        return (ListView) child(host, CallLogFragment.class).getView().findViewById(R.id.list);
    }

    static T9SearchResultFragment search(AppHost host) {
        return (T9SearchResultFragment) child(host, T9SearchResultFragment.class);
    }

    /** The texts of each row of a list, as the list shows them. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<List<String>>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(AppHost.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** Runs the app until the list has at least one row. */
    static void waitAnyRow(AppHost host, final ListView list) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        }, 10000)) {
            throw new AssertionError("the list shows no rows");
        }
    }

    /** Runs the app until the list has this many rows. */
    static void waitRows(AppHost host, final ListView list, final int count) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        }, 10000)) {
            throw new AssertionError("expected " + count + " rows, the list shows " + rows(list));
        }
    }

    /** Long-presses a row of a list and runs the app a little. */
    static void longPress(AppHost host, ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        host.pump(100);
    }

    /** Taps the OK button of the confirm dialog on top. */
    static void confirm(AppHost host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(100);
    }

    /** The texts of the dialog on top. */
    static List<String> dialogTexts() {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The calling service's float window when it is on the screen, else null. */
    static View floatWindow(VHuaCallingService service) {
        android.view.WindowManager wm = (android.view.WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        org.robolectric.shadows.ShadowWindowManagerImpl shadow = org.robolectric.shadow.api.Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            if (v.findViewById(R.id.callingTipTextView) != null) {
                return v;
            }
        }
        return null;
    }

    /** Whether a text on the screen contains this. */
    static boolean shows(Activity activity, String text) {
        for (String t : AppHost.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
