package com.dorrerel.superphone;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dorrerel.superphone.common.app.IntroduceUIActivity;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;
import com.dorrerel.superphone.user.view.LoginActivity;
import com.dorrerel.superphone.user.view.RegisterActivity;
import com.dorrerel.superphone.user.view.VerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The app's start (README): `mvn -B test -Dtest=StartApp`. Starts the stand-in server, points the app
 * at it and runs the app from its launcher under Robolectric, following each screen it opens: on a
 * first run the intro pages, then the login screen. With -Drun.phone=NUMBER -Drun.password=PASSWORD
 * it logs that account in; without, it registers a new number through the app's register screens
 * (typing the verification code the stand-in server writes to its log), which logs it in. Each
 * screen's visible texts are printed and a screenshot is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final AppHost host = new AppHost();
    private int screens;

    @Test
    public void run() throws Exception {
        host.launch();
        IntroduceUIActivity intro = host.waitFor(IntroduceUIActivity.class, 10000);
        ViewPager pages = (ViewPager) intro.findViewById(R.id.guide_pages);
        for (int i = 0; i < IntroduceUIActivity.introImages.length; i++) {
            pages.setCurrentItem(i);
            host.pump(200);
            show("intro page " + (i + 1));
        }
        host.click(R.id.intro_login_button);
        LoginActivity login = host.waitFor(LoginActivity.class, 10000);
        show("login");

        String phone = System.getProperty("run.phone");
        String password = System.getProperty("run.password");
        if (phone != null && password != null) {
            ((EditText) login.findViewById(R.id.numberEditText)).setText(phone);
            ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
            host.click(R.id.loginButton);
        } else {
            phone = "139" + String.valueOf(System.currentTimeMillis()).substring(5);
            ((EditText) login.findViewById(R.id.numberEditText)).setText(phone);
            host.click(R.id.registerTextView);
            RegisterActivity register = host.waitFor(RegisterActivity.class, 10000);
            show("register");
            host.click(R.id.registerButton);
            VerificationActivity verify = host.waitFor(VerificationActivity.class, 20000);
            final String number = phone;
            host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return StandInServer.lastCode(number) != null;
                }
            }, 20000);
            show("verification");
            System.out.println("verification code from the stand-in server's log: " + StandInServer.lastCode(phone));
            ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(StandInServer.lastCode(phone));
        }
        host.waitFor(MainFragmentActivity.class, 30000);
        host.pump(3000);
        show("main");
        for (int tab : new int[] {R.id.tab_contact, R.id.tab_more, R.id.tab_dial}) {
            host.click(tab).pump(1000);
            show("main, tab " + RuntimeTab.name(tab));
        }
        System.out.println("screens: " + host.shown);
    }

    private void show(String what) throws Exception {
        Activity top = host.top();
        String name = String.format("%02d-%s", ++screens, top.getClass().getSimpleName());
        System.out.println("== " + name + " (" + what + ") ==");
        System.out.println("   " + AppHost.texts(top));
        AppHost.screenshot(top, new File("target/screens/" + name + ".png"));
    }

    private static final class RuntimeTab {
        static String name(int id) {
            return org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        }
    }
}
