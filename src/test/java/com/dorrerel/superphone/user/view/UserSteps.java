package com.dorrerel.superphone.user.view;

import android.app.Dialog;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;
import com.dorrerel.superphone.user.login.UserApi;
import com.dorrerel.superphone.user.model.UserInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the user-area tests share: the login screen from a first run, accounts, codes, dialogs, toasts. */
final class UserSteps {
    private UserSteps() {
    }

    /**
     * Registers a number the way another phone would (the app's register requests, no screen of
     * this app): returns the password the server gave it. The app here knows no account (the
     * requests leave only the SIP server list cached, as every registration does).
     */
    static String registeredElsewhere(String country, String number) {
        Map<String, Object> sent = new UserApi().queryDevice(number, country, "0");
        String deviceId = (String) sent.get("deviceid");
        Map<String, Object> registered = new UserApi().fetchContactList(number, country, deviceId,
                StandInServer.lastCode(number), "1");
        if (!"0".equals(registered.get("errno"))) {
            throw new AssertionError("could not register " + number + ": " + registered);
        }
        return ((UserInfo) registered.get("usinfo")).getUserPassword();
    }

    /** Waits for the code the server would text (purpose register/reset, type sms/audio) and returns it. */
    static String code(AppHost host, final String purpose, final String number, final String type) {
        final String[] found = new String[1];
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                found[0] = lastCode(purpose, number, type);
                return found[0] != null;
            }
        }, 15000)) {
            throw new AssertionError("no " + type + " code for " + purpose + " of " + number);
        }
        return found[0];
    }

    private static String lastCode(String purpose, String number, String type) throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("superphone.server.data"), "server.log").toPath(),
                StandardCharsets.UTF_8);
        Pattern p = Pattern.compile("VERIFICATION CODE for " + purpose + " of \\S+ " + Pattern.quote(number)
                + " \\(" + type + "\\): (\\d+)");
        String code = null;
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** A code that is not the one the server sent. */
    static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Runs the app until this toast shows; fails with the last toast otherwise. */
    static void toast(AppHost host, final String text) {
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 15000)) {
            throw new AssertionError("expected the toast " + text + " but the last was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The CustomizeDialog showing last, once it shows. */
    static CustomizeDialog dialog(AppHost host) {
        final CustomizeDialog[] found = new CustomizeDialog[1];
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0; i--) {
                    if (shown.get(i) instanceof CustomizeDialog && shown.get(i).isShowing()) {
                        found[0] = (CustomizeDialog) shown.get(i);
                        return true;
                    }
                }
                return false;
            }
        }, 15000)) {
            throw new AssertionError("no dialog showed; last toast " + ShadowToast.getTextOfLatestToast());
        }
        return found[0];
    }

}
