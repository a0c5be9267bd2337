package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;
import com.milenex.audio.SipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** SIP registration from the app's start, and what a SIP 401 and lost servers lead to. */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {
    private final AppHost host = new AppHost();

    private static PrefsStore prefs() {
        return new PrefsStore(SuperphoneApplication.getAppContext());
    }

    /**
     * With a user stored, the app's start registers it with the engine (initPjsua, initSip,
     * CallStartTask, LoginTask, userLogin against the server system/sipserv.php gave, then 200); a
     * SIP 401 logs in again over HTTP (user/login.php: a new session), fetches system/sipserv.php
     * again and registers anew.
     */
    @Test
    public void startRegistersStoredUserAndSip401LogsInAgain() {
        final String phone = Accounts.register(host);
        final Pjsua pjsua = CallSteps.startEngine();
        Accounts.waitRegistered(host);
        assertEquals("127.0.0.1:5066", pjsua.accState.domainName);

        final int logins = StandInServer.requests("user/login.php?mobile=" + phone);
        final int sipLists = StandInServer.requests("system/sipserv.php");
        final String token = prefs().getString("token");
        pjsua.onRegState(0, 401, 0, 0);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("user/login.php?mobile=" + phone) == logins + 1
                        && StandInServer.requests("system/sipserv.php") == sipLists + 1
                        && !token.equals(prefs().getString("token"))
                        && SipManager.loginState == 1 && pjsua.accState.registered == 1;
            }
        }, 20000));
    }

    /**
     * The register results the app acts on: a code it doesn't know leaves the state; a 401 whose
     * HTTP login the server refuses (a password changed elsewhere) leaves the user unregistered,
     * and a later 401 tries again; a 503 (server unreachable) moves on through the server list,
     * which here is used up, so the list is fetched again and the user registers once more.
     */
    @Test
    public void unknownCodeRefusedReloginAndServerLoss() {
        final String phone = Accounts.register(host);
        final Pjsua pjsua = CallSteps.startEngine();
        Accounts.waitRegistered(host);

        // the engine takes the 403 (it no longer counts the user registered) and tells the app
        pjsua.onRegState(0, 403, 0, 0);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pjsua.accState.registered == 0;
            }
        }, 10000));
        assertEquals(1, SipManager.loginState);

        prefs().putString("password", "not-the-password");
        final int logins = StandInServer.requests("user/login.php?mobile=" + phone);
        final int sipLists = StandInServer.requests("system/sipserv.php");
        pjsua.onRegState(0, 401, 0, 0);
        // the service's login has had its answer once it is free for the next (DorrerelService.loginLock)
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("user/login.php?mobile=" + phone) == logins + 1
                        && !(Boolean) host.service(DorrerelService.class).loginLock;
            }
        }, 10000));
        assertEquals(-1, SipManager.loginState);
        assertEquals(sipLists, StandInServer.requests("system/sipserv.php"));
        pjsua.onRegState(0, 401, 0, 0);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("user/login.php?mobile=" + phone) == logins + 2;
            }
        }, 10000));

        pjsua.onRegState(0, 503, 0, 0);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("system/sipserv.php") == sipLists + 1
                        && SipManager.loginState == 1 && pjsua.accState.registered == 1;
            }
        }, 20000));
    }
}
