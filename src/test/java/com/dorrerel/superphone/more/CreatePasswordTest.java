/*
 * Walks from settings to password creation for an account registered by code. A five-character
 * password must be refused with a toast while the screen stays on top. A six-character one must
 * return to settings, change the row label from set to change, and appear in the server's user
 * record, read through ProfileTest.serverRecord.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.more.view.CreatePasswordActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a user who registered by code creates a password from the settings; a short one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreatePasswordTest {
    private final AppHost host = new AppHost();

    @Test
    public void passwordIsCreatedFromTheSettings() throws Exception {
        String phone = MoreFlow.openMoreTab(host);
        CommonSettingActivity settings = MoreFlow.openSettings(host);
        // An account registered by code has no password, so the row offers to set one.
        assertEquals("设置密码", MoreTabTest.text(settings, R.id.view_call_user_update_pass_text));
        host.click(R.id.rl_user_update_pass_layout);
        CreatePasswordActivity create = host.waitFor(CreatePasswordActivity.class, 5000);
        EditText password = (EditText) create.findViewById(R.id.passwordEditText);

        password.setText("12345");
        host.click(R.id.createPwdButton);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        // Identity comparison: the creation screen itself must still be on top after the refusal.
        assertTrue(host.top() == create);

        password.setText("abc123");
        host.click(R.id.createPwdButton);
        host.waitFor(CommonSettingActivity.class, 10000);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("修改密码", MoreTabTest.text(settings, R.id.view_call_user_update_pass_text));
        // The record separates fields with &, so the value is bracketed by & on both sides and a
        // longer password can't match.
        assertTrue(ProfileTest.serverRecord(phone).contains("&password=abc123&"));
    }
}
