/*
 * Covers three password flows, each on an account made with UserSteps.registeredElsewhere. They
 * are a reset by SMS code for a Chinese number, a reset by voice code for a US number, and a
 * change from the settings screen. Codes come from UserSteps.code, and the shared prefs field
 * reads what each flow leaves in PrefsStore once the main or settings screen shows. The change
 * test also asks the server through LoginApi which password it now accepts.
 */
package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.dao.UserDao;
import com.dorrerel.superphone.user.login.LoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password set anew by code, and a password changed. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final AppHost host = new AppHost();
    private final PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());

    /**
     * 忘记密码: an unregistered number is refused (errno 404); a registered one gets an SMS code, a
     * wrong code shows the server's message, the right one sets the password and logs in with it.
     */
    @Test
    public void resetsAForgottenPasswordByCodeAndLogsIn() {
        String number = Accounts.newNumber();
        UserSteps.registeredElsewhere("0086", number);
        LoginActivity login = Accounts.openLogin(host);
        host.click(R.id.forgetPasswordTextView);
        SetNewPwdActivity reset = host.waitFor(SetNewPwdActivity.class, 5000);
        ((EditText) reset.findViewById(R.id.numberEditText)).setText(Accounts.newNumber());
        ((EditText) reset.findViewById(R.id.passwordEditText)).setText("reset88");
        // The number field holds a fresh number that was never registered, so the reset is refused
        // and the dialog must show 号码未注册.
        host.click(R.id.nextStepButton);
        CustomizeDialog unknown = UserSteps.dialog(host);
        assertTrue(AppHost.texts(unknown).toString(), AppHost.texts(unknown).contains("号码未注册"));
        // Closes the dialog so the same reset screen can be reused with the registered number.
        unknown.findViewById(R.id.control_customize_dialog_button_ok).performClick();

        ((EditText) reset.findViewById(R.id.numberEditText)).setText(number);
        // The registered number this time, so the app goes on to the SMS code screen.
        host.click(R.id.nextStepButton);
        VerificationFromSNPActivity verify = host.waitFor(VerificationFromSNPActivity.class, 10000);
        // The code issued for this number's reset by SMS. No button is pressed afterwards:
        // entering the code is all the test does before it waits, first for the refusal of the
        // altered code.
        String code = UserSteps.code(host, "reset", number, "sms");
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(UserSteps.wrong(code));
        UserSteps.toast(host, "验证码错误");
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(code);
        // The right code sets the new password and logs in; the main screen gets up to 20 s.
        host.waitFor(MainFragmentActivity.class, 20000);
        assertEquals(number, prefs.getString("username"));
        assertEquals("reset88", prefs.getString("password"));
    }

    /** A number of another country gets its code by voice (VerificationFromSNP4ForeignActivity). */
    @Test
    public void resetsAForeignNumberByVoiceCode() {
        // Drops the first digit and registers the rest under country code 001.
        String number = Accounts.newNumber().substring(1);
        UserSteps.registeredElsewhere("001", number);
        Accounts.openLogin(host);
        // Picking 美国 on the login screen sets the country that the reset screen carries over as
        // +1.
        CountryTest.pick(host, "美国");
        ((EditText) host.top().findViewById(R.id.numberEditText)).setText(number);
        // The number typed on the top screen, the login screen, is what the reset screen starts
        // from.
        host.click(R.id.forgetPasswordTextView);
        SetNewPwdActivity reset = host.waitFor(SetNewPwdActivity.class, 5000);
        assertEquals("+1", ((TextView) reset.findViewById(R.id.countryCodeTextView)).getText().toString());
        ((EditText) reset.findViewById(R.id.passwordEditText)).setText("abroad7");
        host.click(R.id.nextStepButton);
        VerificationFromSNP4ForeignActivity verify = host.waitFor(VerificationFromSNP4ForeignActivity.class, 10000);
        ((EditText) verify.findViewById(R.id.verifyCodeEditText)).setText(UserSteps.code(host, "reset", number, "audio"));
        // The code is looked up as sent by voice ("audio"), not by SMS; entering it finishes the
        // reset and the login.
        host.waitFor(MainFragmentActivity.class, 20000);
        assertEquals("001", prefs.getString("countryCode"));
        assertEquals("abroad7", prefs.getString("password"));
    }

    /**
     * 更多 > 设置 > 修改密码: the screen's rules, the server's refusal of a wrong old password, then
     * the change, which the server keeps (the next login needs the new password); 找回密码 opens
     * the reset screen for the account.
     */
    @Test
    public void changesThePassword() {
        String number = Accounts.newNumber();
        String password = UserSteps.registeredElsewhere("0086", number);
        Accounts.logIn(host, number, password);
        host.click(R.id.tab_more).click(R.id.common_setting_layout);
        host.waitFor(CommonSettingActivity.class, 5000);
        host.click(R.id.rl_user_update_pass_layout);
        View_User_UpdatePass screen = host.waitFor(View_User_UpdatePass.class, 5000);
        EditText oldPwd = (EditText) screen.findViewById(R.id.oldPwdEditText);
        EditText newPwd = (EditText) screen.findViewById(R.id.newPwdEditText);
        // Five characters are refused first by the screen's own rule, so the toast is read at
        // once.
        oldPwd.setText("12345");
        newPwd.setText("changed9");
        host.click(R.id.commitButton);
        assertEquals("原密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // An old password equal to the new one is the next local refusal.
        oldPwd.setText("changed9");
        host.click(R.id.commitButton);
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong old password reaches the server, so its refusal is awaited
        // through the toast helper.
        oldPwd.setText(password + "0");
        host.click(R.id.commitButton);
        UserSteps.toast(host, "原密码错误");

        oldPwd.setText(password);
        host.click(R.id.commitButton);
        UserSteps.toast(host, "修改成功");
        host.waitFor(CommonSettingActivity.class, 5000);
        // The new password is expected both in the preferences and in the last login row of the
        // accounts table.
        assertEquals("changed9", prefs.getString("password"));
        assertEquals("changed9", new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), screen).getLastLoginUser().getUserPassword());
        // Logs in directly: errno 0 with the new password and 401 with the old one show the server
        // kept the change.
        assertEquals(0, new LoginApi().login(number, "0086", "changed9").get("errno"));
        assertEquals(401, new LoginApi().login(number, "0086", password).get("errno"));

        host.click(R.id.rl_user_update_pass_layout);
        host.waitFor(View_User_UpdatePass.class, 5000);
        // 找回密码 must open the reset screen with the logged-in number already filled in.
        host.click(R.id.findPasswordTextView);
        SetNewPwdActivity reset = host.waitFor(SetNewPwdActivity.class, 5000);
        assertEquals(number, ((EditText) reset.findViewById(R.id.numberEditText)).getText().toString());
    }
}
