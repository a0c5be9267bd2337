package com.dorrerel.superphone.common.service;

import android.view.View;
import android.widget.ListView;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the calling tests share: the engine's start, its registration, the dial pad, records, the server's log. */
final class CallSteps {
    private CallSteps() {
    }

    /**
     * Starts the SIP engine again as the app's start does in SuperphoneApplication.onCreate
     * (initPjsua: a new Pjsua, SipManager.initSip, CallStartTask, LoginTask), here with a user
     * stored.
     */
    static Pjsua startEngine() {
        SuperphoneApplication.pjsua = null;
        SuperphoneApplication.getInstance().initPjsua();
        return SuperphoneApplication.pjsua;
    }

    /** Runs the app until the engine has registered the logged-in user. */
    static void waitRegistered(AppHost host) {
        final Pjsua pjsua = SuperphoneApplication.pjsua;
        final String userId = UserSession.getUserId();
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SipManager.loginState == 1 && pjsua.accState.registered == 1
                        && userId.equals(pjsua.accState.userName);
            }
        }, 20000)) {
            throw new AssertionError("the engine did not register user " + userId + " (it has "
                    + pjsua.accState.userName + ", registered " + pjsua.accState.registered + ", loginState "
                    + SipManager.loginState + ")");
        }
    }

    /** Types the number on the dial pad of the main screen and presses the call button. */
    static void dial(AppHost host, String number) {
        int[] keys = {R.id.control_dial_input_0, R.id.control_dial_input_1, R.id.control_dial_input_2,
                R.id.control_dial_input_3, R.id.control_dial_input_4, R.id.control_dial_input_5,
                R.id.control_dial_input_6, R.id.control_dial_input_7, R.id.control_dial_input_8,
                R.id.control_dial_input_9};
        for (char c : number.toCharArray()) {
            host.click(keys[c - '0']);
        }
        host.click(R.id.dialButton);
    }

    /** A mobile number nobody in the tests uses, to call. */
    static String newCallee() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The user's call records with this number. */
    static List<PtopCallRecordsInfo> records(String phone) {
        List<PtopCallRecordsInfo> out = new ArrayList<PtopCallRecordsInfo>();
        CallRecordDao dao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext());
        for (PtopCallRecordsInfo r : dao.queryRecords("p2p")) {
            if (phone.equals(r.phone)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Whether the engine was asked to play this tone (Pjsua copies each tone into its sound folder first). */
    static boolean tonePlayed(int rawRes) {
        return new File(SuperphoneApplication.getInstance().getFilesDir(), "notice_snd/" + rawRes + ".wav").exists();
    }

    /** Forgets the tones played so far. */
    static void clearTones() {
        File[] files = new File(SuperphoneApplication.getInstance().getFilesDir(), "notice_snd").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** The items of the menu dialog on top. */
    static List<String> menuItems() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the item with this text in the menu dialog on top. */
    static void pick(AppHost host, String text) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialogmenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(item).contains(text)) {
                list.performItemClick(item, i, i);
                host.pump(100);
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + menuItems());
    }
}
