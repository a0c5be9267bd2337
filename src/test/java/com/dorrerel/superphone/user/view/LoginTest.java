/*
 * Logs in through LoginActivity with accounts made outside the app by
 * UserSteps.registeredElsewhere. One test sends a wrong and then a right password. It checks what
 * a refused login and an accepted one leave in PrefsStore and in the saved accounts table. The
 * other test checks the screen's own input rules and the dialog offered for an unregistered
 * number.
 */
package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.dao.UserDao;
import com.dorrerel.superphone.user.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with a password (login.php). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();

    /**
     * A wrong password shows the server's message (and leaves the cached SIP servers alone); the
     * right one saves the account and opens the main screen.
     */
    @Test
    public void logsInWithPasswordAfterAWrongOne() {
        String number = Accounts.newNumber();
        String password = UserSteps.registeredElsewhere("0086", number);
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        // The cached SIP server list must be non-empty before any login, so the later equality
        // shows that a refused login left it alone, not merely that both were empty.
        String sipServers = prefs.getString("voipList");
        assertFalse(sipServers.isEmpty());
        LoginActivity login = Accounts.openLogin(host);
        ((EditText) login.findViewById(R.id.numberEditText)).setText(number);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password + "0");
        // Appending a digit makes the password wrong but keeps its format valid, so the request
        // reaches the server.
        host.click(R.id.loginButton);
        // The toast helper waits for the server's message; the app must still be on the login
        // screen.
        UserSteps.toast(host, "密码错误，请重新输入");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("a refused login keeps the SIP server list", sipServers, prefs.getString("voipList"));

        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        // The right password; the login request and the main screen get up to 20 s.
        host.click(R.id.loginButton);
        host.waitFor(MainFragmentActivity.class, 20000);
        assertEquals(number, prefs.getString("username"));
        assertEquals(password, prefs.getString("password"));
        assertEquals("0086", prefs.getString("countryCode"));
        assertFalse(prefs.getString("token").isEmpty());
        // The accounts table's newest login must be this number, with the same user id as the
        // preferences.
        UserInfo saved = new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), RuntimeEnvironment.getApplication()).getLastLoginUser();
        assertEquals(number, saved.getLoginUserName());
        assertEquals(prefs.getString("userid"), saved.getUserId());
    }

    /**
     * The screen's rules (a Chinese number has 11 digits, a password at least 6 characters) stop
     * the request; an unregistered number (errno 404) offers to register it, and a tap on the
     * dialog's 立即注册 where it shows opens the register screen.
     */
    @Test
    public void checksInputAndOffersToRegisterAnUnknownNumber() {
        String number = Accounts.newNumber();
        LoginActivity login = Accounts.openLogin(host);
        ((EditText) login.findViewById(R.id.numberEditText)).setText(number.substring(1));
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret1");
        // The number is one digit short, so the 11-digit rule refuses it.
        host.click(R.id.loginButton);
        // The toast is read right after the click with no wait, because the refusal comes from the
        // screen before any request.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.numberEditText)).setText(number);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("12345");
        // Five characters, one under the six-character minimum.
        host.click(R.id.loginButton);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret1");
        // "secret1" passes both rules, so the request goes out for a number never registered.
        host.click(R.id.loginButton);
        CustomizeDialog dialog = UserSteps.dialog(host);
        assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).contains("号码" + number + "尚未注册，是否立即注册？"));
        // The 立即注册 label is on the button with the cancel id, so the test looks that button up by
        // its id and checks its text.
        TextView registerNow = (TextView) dialog.findViewById(R.id.control_customize_dialog_button_cancel);
        assertEquals("立即注册", registerNow.getText().toString());
        host.tap(registerNow);
        RegisterActivity register = host.waitFor(RegisterActivity.class, 5000);
        // The register screen opens with the refused number already filled in.
        assertEquals(number, ((EditText) register.findViewById(R.id.numberEditText)).getText().toString());
    }
}
