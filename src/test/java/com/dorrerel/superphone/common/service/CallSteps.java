package com.dorrerel.superphone.common.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.dial.view.fragment.DialTopFragment2;
import com.dorrerel.superphone.testing.AppHost;

import java.io.File;
import java.util.concurrent.Callable;

/** What the calling tests share: the engine's start, the dial pad, the tones. */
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

    /** Types the number on the dial pad of the main screen and presses the call button. */
    static void dial(AppHost host, String number) {
        int[] keys = {R.id.control_dial_input_0, R.id.control_dial_input_1, R.id.control_dial_input_2,
                R.id.control_dial_input_3, R.id.control_dial_input_4, R.id.control_dial_input_5,
                R.id.control_dial_input_6, R.id.control_dial_input_7, R.id.control_dial_input_8,
                R.id.control_dial_input_9};
        for (char c : number.toCharArray()) {
            host.click(keys[c - '0']);
        }
        host.tap(host.top().findViewById(R.id.dialButton));
    }

    /** Runs the app until the calling service has stopped: the call is over for the app, its record saved. */
    static void waitCallOver(final AppHost host) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.service(VHuaCallingService.class) == null;
            }
        }, 10000)) {
            throw new AssertionError("the calling service did not stop");
        }
    }

    /**
     * Runs the app until the dial pad has cleared the number typed (1.5 s after the call button,
     * whether a call went out or not) and shows the call log again.
     */
    static void waitInputCleared(AppHost host) {
        final DialTopFragment2 tab = (DialTopFragment2) ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(DialTopFragment2.class.getName());
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment log = tab.getChildFragmentManager().findFragmentByTag(CallLogFragment.class.getName());
                return log != null && log.isVisible();
            }
        }, 10000)) {
            throw new AssertionError("the dial pad kept its input");
        }
    }

    /** A mobile number nobody in the tests uses, to call. */
    static String newCallee() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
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
}
