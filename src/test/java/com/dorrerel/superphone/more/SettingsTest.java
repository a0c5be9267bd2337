/*
 * Exercises the settings screen reached through MoreFlow: the quit flow and the dial-mode choice.
 * The quit test first cancels the quit prompt, which leads to CreatePasswordActivity. After a
 * password is created it quits again and confirms, then checks that SIP is logged out, that the
 * login screen carries the same phone, and that the new password logs back in. The dial-mode test
 * saves back dial, then picks direct dial and leaves with the left button, expecting back dial
 * still selected.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.more.view.CreatePasswordActivity;
import com.dorrerel.superphone.more.view.SettingDialConfigActivity;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.view.LoginActivity;
import com.milenex.audio.SipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: settings, logging out, and the dial mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppHost host = new AppHost();

    /** A user who registered by code must set a password before quitting; quitting logs SIP out and opens login. */
    @Test
    public void quitAsksForAPasswordThenLogsOutToLogin() {
        String phone = MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.view_call_setting_quit_btn);
        // Cancelling the quit prompt is what leads to creating a password, as the wait for
        // CreatePasswordActivity on the next line expects.
        MoreFlow.answer(host, R.id.control_customize_dialog_button_cancel);
        CreatePasswordActivity create = host.waitFor(CreatePasswordActivity.class, 5000);
        ((EditText) create.findViewById(R.id.passwordEditText)).setText("secret77");
        host.click(R.id.createPwdButton);
        host.waitFor(CommonSettingActivity.class, 10000);

        host.click(R.id.view_call_setting_quit_btn);
        MoreFlow.answer(host, R.id.control_customize_dialog_button_ok);
        LoginActivity login = host.waitFor(LoginActivity.class, 10000);
        // SipManager is reached through getInstance, so its state after the confirm shows whether
        // the logout reached the SIP layer.
        assertFalse(SipManager.getInstance().isLoggedIn());
        // The login screen keeps the number of the user who quit, so only the password has to be
        // typed.
        assertEquals(phone, ((EditText) login.findViewById(R.id.numberEditText)).getText().toString());

        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret77");
        host.click(R.id.loginButton);
        // Getting back to the main screen with secret77 shows the password created earlier was
        // stored; 30 seconds is the longest wait in the test.
        host.waitFor(MainFragmentActivity.class, 30000);
        MoreFlow.settle(host);
    }

    /** The dial mode chosen is kept only when saved. */
    @Test
    public void dialModeIsKeptOnlyWhenSaved() {
        MoreFlow.openMoreTab(host);
        MoreFlow.openSettings(host);
        host.click(R.id.rl_setting_item_dial_layout);
        SettingDialConfigActivity dial = host.waitFor(SettingDialConfigActivity.class, 5000);
        // Manual choose is checked as the starting mode before anything is changed.
        assertTrue(((RadioButton) dial.findViewById(R.id.radioButton_manualChoose)).isChecked());
        ((RadioButton) dial.findViewById(R.id.radioButton_backDial)).setChecked(true);
        host.click(R.id.rightButton);
        // The toast text is the app's save-success message, and it appears only on the save path
        // through the right button.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        host.waitFor(CommonSettingActivity.class, 5000);

        host.click(R.id.rl_setting_item_dial_layout);
        dial = host.waitFor(SettingDialConfigActivity.class, 5000);
        assertTrue(((RadioButton) dial.findViewById(R.id.radioButton_backDial)).isChecked());
        ((RadioButton) dial.findViewById(R.id.radioButton_directDial)).setChecked(true);
        // Leaving through the left button after picking direct dial must discard that choice, so
        // the reopened screen still shows back dial from the earlier save.
        host.click(R.id.leftButton);
        host.waitFor(CommonSettingActivity.class, 5000);
        host.click(R.id.rl_setting_item_dial_layout);
        dial = host.waitFor(SettingDialConfigActivity.class, 5000);
        assertTrue(((RadioButton) dial.findViewById(R.id.radioButton_backDial)).isChecked());
    }
}
