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
        statusBar();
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

    /**
     * A phone shows a status bar, which gives the screens their top inset (the app's screens keep
     * their content below it), so the screenshots show the titles as a phone does; Robolectric's
     * screen has none unless asked (its SystemUi isn't public). Only the start has it: Robolectric
     * gives every window that inset, a dialog in the middle of the screen too.
     */
    private static void statusBar() {
        try {
            Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
            Class<?> behavior = Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior");
            java.lang.reflect.Method forDisplay = ui.getDeclaredMethod("systemUiForDefaultDisplay");
            java.lang.reflect.Method set = ui.getDeclaredMethod("setStatusBarBehavior", behavior);
            java.lang.reflect.Field standard = ui.getDeclaredField("STANDARD_STATUS_BAR");
            forDisplay.setAccessible(true);
            set.setAccessible(true);
            standard.setAccessible(true);
            set.invoke(forDisplay.invoke(null), standard.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
