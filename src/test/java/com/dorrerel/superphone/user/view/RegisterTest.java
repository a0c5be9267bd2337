/*
 * Drives registration through the app's own screens under Robolectric. Each test starts the app
 * with AppHost, reaches the register screen through openRegister, types a number, and reads the
 * codes the server sent from its log with UserSteps.code. Timeouts the app waits for are passed by
 * advancing the main looper's clock by the times in the cached server config. Results are checked
 * in the shared preferences and by logging in again with the stored password.
 */
package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntroduceUIActivity;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.login.LoginApi;
import com.milenex.net.ServerConfigUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Registering a number with a verification code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own host and prefs.
     */
    private final AppHost host = new AppHost();
    private final PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());

    /** A first run: the intro pages, then 注册. */
    private RegisterActivity openRegister() {
        host.launch();
        IntroduceUIActivity intro = host.waitFor(IntroduceUIActivity.class, 10000);
        ((ViewPager) intro.findViewById(R.id.guide_pages)).setCurrentItem(IntroduceUIActivity.introImages.length - 1);
        // pump returns the host, so the click chains onto it.
        host.pump(100).click(R.id.intro_reg_button);
        return host.waitFor(RegisterActivity.class, 10000);
    }

    /**
     * A Chinese number gets an SMS code; a wrong code shows the server's message; when no SMS came
     * within the configured time the app asks for a voice code, which registers the number, logs
     * it in with the password the server gave and opens the main screen.
     */
    @Test
    public void registersBySmsThenVoiceCode() {
        final String number = Accounts.newNumber();
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.numberEditText)).setText(number);
        host.click(R.id.registerButton);
        final VerificationActivity verify = host.waitFor(VerificationActivity.class, 10000);
        // Waits up to 15 s for the latest sms code for this number's registration in the server
        // log.
        String sms = UserSteps.code(host, "register", number, "sms");
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(UserSteps.wrong(sms));
        UserSteps.toast(host, "验证码错误");
        assertEquals("a refused registration caches no SIP servers", "", prefs.getString("voipList"));

        // The device id is taken now; a different one later shows that a new request, the voice
        // one, went out.
        final String smsDevice = verify.deviceId;
        int smsTime = new ServerConfigUpdater().loadCachedGkInfo().getSmstime();
        // idleFor moves the main looper's clock forward by smstime seconds and runs the delayed
        // tasks due by then, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(smsTime));
        String voice = UserSteps.code(host, "register", number, "audio");
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !smsDevice.equals(verify.deviceId);
            }
        }, 10000));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.incomingCallTipTextView).getVisibility());
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(voice);
        host.waitFor(MainFragmentActivity.class, 20000);
        assertEquals(number, prefs.getString("username"));
        assertEquals("0086", prefs.getString("countryCode"));
        assertFalse(prefs.getString("password").isEmpty());
        // The default is true, so this also fails when the key was never written.
        assertFalse(prefs.getBooleanOrDefault("already_set_pwd", true));
        // Proves the password the server gave is the account's real one, not only a saved value.
        assertEquals(0, new LoginApi().login(number, "0086", prefs.getString("password")).get("errno"));
    }

    /**
     * A number of another country (picked in the list) gets a voice code only
     * (Verification4ForeignActivity); when none came in time it may ask once more, and the code of
     * that call registers it.
     */
    @Test
    public void registersAForeignNumberByVoiceCode() {
        // Dropping the first digit gives a number one digit shorter than the Chinese form.
        String number = Accounts.newNumber().substring(1);
        RegisterActivity register = openRegister();
        CountryTest.pick(host, "美国");
        ((EditText) register.findViewById(R.id.numberEditText)).setText(number);
        host.click(R.id.registerButton);
        final Verification4ForeignActivity verify = host.waitFor(Verification4ForeignActivity.class, 10000);
        // The code is only awaited; the one that registers comes from the second call, and code
        // returns the last matching log line, so the later read gets the newer code.
        UserSteps.code(host, "register", number, "audio");
        final String firstDevice = verify.deviceId;
        // Voice-only screens time out after audiotime rather than smstime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(new ServerConfigUpdater().loadCachedGkInfo().getAudiotime()));
        TextView again = (TextView) verify.findViewById(R.id.contactSecretaryTextView);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(verify.getString(R.string.request_phone_verify_code_again), again.getText().toString());
        host.click(R.id.contactSecretaryTextView);
        // A new device id shows that the click sent a second code request.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !firstDevice.equals(verify.deviceId);
            }
        }, 10000));
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(UserSteps.code(host, "register", number, "audio"));
        host.waitFor(MainFragmentActivity.class, 20000);
        assertEquals(number, prefs.getString("username"));
        // "001" is the code expected after picking the country in the list.
        assertEquals("001", prefs.getString("countryCode"));
    }

    /**
     * The screen's rules (at least 4 digits; 11 for China) stop the request; a number already
     * registered (errno 302) is offered the login screen.
     */
    @Test
    public void checksTheNumberAndSendsARegisteredOneToLogin() {
        String number = Accounts.newNumber();
        // The server now knows the number while this app holds no account, so registering it must
        // hit the "already registered" path.
        UserSteps.registeredElsewhere("0086", number);
        RegisterActivity register = openRegister();
        EditText field = (EditText) register.findViewById(R.id.numberEditText);
        // "139" has 3 digits, under the 4-digit minimum, so it gets the format message.
        field.setText("139");
        host.click(R.id.registerButton);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Without its first digit the number is no longer 11 digits, which the check for China
        // rejects with another message.
        field.setText(number.substring(1));
        host.click(R.id.registerButton);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        field.setText(number);
        host.click(R.id.registerButton);
        CustomizeDialog registered = UserSteps.dialog(host);
        // The dialog's texts are the failure message, so a mismatch shows what was shown instead.
        assertTrue(AppHost.texts(registered).toString(), AppHost.texts(registered).contains("号码" + number + "已经注册，可直接登录"));
        // The cancel button, not the confirm one, is the one that leads to the login screen.
        registered.findViewById(R.id.control_customize_dialog_button_cancel).performClick();
        LoginActivity login = host.waitFor(LoginActivity.class, 5000);
        // The number typed on the register screen is carried into the login form.
        assertEquals(number, ((EditText) login.findViewById(R.id.numberEditText)).getText().toString());
    }
}
