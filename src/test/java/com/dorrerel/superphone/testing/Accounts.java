package com.dorrerel.superphone.testing;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.calmevik.dorrerel.sua.Pjsua;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.TestSuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.app.IntroduceUIActivity;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.user.view.LoginActivity;
import com.dorrerel.superphone.user.view.VerificationActivity;
import com.milenex.audio.SipManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Makes a logged-in user the way a person does on a first run: intro, login, register, code, main. */
public final class Accounts {
    private static long last;

    private Accounts() {
    }

    /**
     * The app's settings as a user who signed in before left them (past the intro, this number
     * kept), written once the app's start has copied its last login into them (UserInfoSyncTask),
     * as they stood before this start on a phone.
     */
    public static void signedInBefore(String number) {
        TestSuperphoneApplication.waitForAppThreads();
        PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
        store.putBoolean("isOneAppStart", true);
        store.putBoolean("isShowIntroduce", false);
        store.putString("username", number);
    }

    /** A mobile number no other test uses. */
    public static synchronized String newNumber() {
        long n = Math.max(System.currentTimeMillis() % 100000000L, last + 1);
        last = n;
        return "139" + String.format("%08d", n);
    }

    /** Another person's account, registered on their own phone: its user id, number, session token and password. */
    public static final class Other {
        public String userId;
        public String number;
        public String token;
        public String password;
    }

    /** Registers a new number the way another person's phone does (see below). */
    public static Other registerElsewhere() throws Exception {
        return registerElsewhere(newNumber());
    }

    /**
     * Registers this number through the server's register calls, as the app sends them, without the
     * app's screens (another person's phone); returns the account the server made.
     */
    public static Other registerElsewhere(String number) throws Exception {
        HttpConfig sent = new ServerApi(SuperphoneApplication.getAppContext()).sendRegisterCode(number, "0086", "0");
        String deviceId = new JSONObject(sent.token).getString("deviceid");
        JSONObject answer = new JSONObject(ServerApi.registerQuick(number, "0086", deviceId, StandInServer.lastCode(number), "1").token);
        Other other = new Other();
        other.number = number;
        other.userId = answer.getString("userid");
        other.token = answer.getString("token");
        other.password = answer.getString("passwd");
        return other;
    }

    /** A first run: the app launched (unless it runs already), the intro pages, then 登录. */
    public static LoginActivity openLogin(AppHost host) {
        if (host.top() == null) {
            host.launch();
        }
        IntroduceUIActivity intro = host.waitFor(IntroduceUIActivity.class, 10000);
        ((ViewPager) intro.findViewById(R.id.guide_pages)).setCurrentItem(IntroduceUIActivity.introImages.length - 1);
        host.pump(100).click(R.id.intro_login_button);
        return host.waitFor(LoginActivity.class, 10000);
    }

    /** From a first run, logs this number in on the login screen; ends on the main screen. */
    public static MainFragmentActivity logIn(AppHost host, String number, String password) {
        LoginActivity login = openLogin(host);
        ((EditText) login.findViewById(R.id.numberEditText)).setText(number);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        host.click(R.id.loginButton);
        return host.waitFor(MainFragmentActivity.class, 30000);
    }

    /** Launches the app on a first run and registers a new number through its screens; returns it. */
    public static String register(AppHost host) {
        final String phone = newNumber();
        LoginActivity login = openLogin(host);
        ((EditText) login.findViewById(R.id.numberEditText)).setText(phone);
        host.click(R.id.registerTextView).click(R.id.registerButton);
        VerificationActivity verify = host.waitFor(VerificationActivity.class, 20000);
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.lastCode(phone) != null;
            }
        }, 20000);
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(StandInServer.lastCode(phone));
        host.waitFor(MainFragmentActivity.class, 30000);
        return phone;
    }

    /**
     * Runs the app until it has registered the logged-in user with the SIP engine (SipManager's login
     * state), as a user waits for the app to be online before a call or a message.
     */
    public static void waitRegistered(AppHost host) {
        final String userId = UserSession.getUserId();
        if (!host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Pjsua pjsua = SuperphoneApplication.pjsua;
                return SipManager.getInstance().isLoggedIn() && pjsua.accState.registered == 1
                        && userId.equals(pjsua.accState.userName);
            }
        }, 30000)) {
            Pjsua pjsua = SuperphoneApplication.pjsua;
            throw new AssertionError("the app did not register user " + userId + " (the engine has "
                    + (pjsua == null ? "no start" : pjsua.accState.userName + ", registered " + pjsua.accState.registered)
                    + ", loginState " + SipManager.loginState + ")");
        }
    }

    /** The logged-in user's call records with this number. */
    public static List<PtopCallRecordsInfo> records(String phone) {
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
}
