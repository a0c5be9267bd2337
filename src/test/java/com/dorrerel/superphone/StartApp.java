package com.dorrerel.superphone;

import android.app.Activity;

import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start (README): `mvn -B test -Dtest=StartApp`. The stand-in server is started for the JVM
 * (testing/StandInServerListener) and the app runs from its launcher under Robolectric, following
 * each screen it opens: on a first run the intro pages, then the login screen. With
 * -Drun.phone=NUMBER -Drun.password=PASSWORD it logs that account in; without, it registers a new
 * number through the app's register screens (typing the verification code the stand-in server writes
 * to its log), which logs it in. Each screen's visible texts are printed and a screenshot is saved
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final AppHost host = new AppHost();
    private int screens;

    @Test
    public void run() throws Exception {
        host.listener = new AppHost.ScreenListener() {
            @Override
            public void onScreen(Activity activity) {
                show(activity, "opened");
            }
        };
        String phone = System.getProperty("run.phone");
        String password = System.getProperty("run.password");
        if (phone != null && password != null) {
            Accounts.logIn(host, phone, password);
        } else {
            phone = Accounts.register(host);
            System.out.println("registered " + phone + " (its verification code came from the stand-in server's log)");
        }
        host.pump(3000);
        show(host.top(), "logged in");
        for (int tab : new int[] {R.id.tab_contact, R.id.tab_more, R.id.tab_dial}) {
            host.click(tab).pump(1000);
            show(host.top(), "tab " + host.top().getResources().getResourceEntryName(tab));
        }
        System.out.println("screens: " + host.shown);
    }

    private void show(Activity top, String what) {
        String name = String.format("%02d-%s", ++screens, top.getClass().getSimpleName());
        System.out.println("== " + name + " (" + what + ") ==");
        System.out.println("   " + AppHost.texts(top));
        try {
            AppHost.screenshot(top, new File("target/screens/" + name + ".png"));
        } catch (Exception e) {
            System.out.println("   (no screenshot: " + e + ")");
        }
    }
}
