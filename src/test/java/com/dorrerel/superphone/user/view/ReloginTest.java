/*
 * Tests the two ways the app logs in again on its own. One test plants an account in an old
 * "public" SQLite database and expects the splash to log it in, save it and delete that database.
 * The other spoils the saved token during a password change and expects a fresh login followed by
 * a successful retry. Both tests get their account from UserSteps.registeredElsewhere, so the
 * server knows it before the app does.
 */
package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.view.CommonSettingActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Logging in again without the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore(app);

    /**
     * An install updated from the old version: the splash finds the account in the old "public"
     * database, logs it in (LoginCallbackTask, SplashLoginCallback), saves it and drops that database.
     */
    @Test
    public void splashLogsInTheAccountOfTheOldDatabase() {
        final String number = Accounts.newNumber();
        String password = UserSteps.registeredElsewhere("0086", number);
        // Both flags are set before launch so this run skips the intro; the test then waits for
        // the main screen directly.
        prefs.putBoolean("isOneAppStart", true);
        prefs.putBoolean("isShowIntroduce", false);
        SQLiteDatabase old = app.openOrCreateDatabase("public", Context.MODE_PRIVATE, null);
        // From the inserted values: d1 holds the number, d5 the password, d12 the country code.
        old.execSQL("CREATE TABLE ext1_table_3 (d1 TEXT, d5 TEXT, d9 INTEGER, d12 TEXT)");
        // A decoy row comes before the real account, and only the account of the second row passes
        // the checks, so the app must not simply take the first row.
        old.execSQL("INSERT INTO ext1_table_3 (d1, d5, d9, d12) VALUES (?, ?, ?, ?)", new Object[] {"13900000000", "old", 1, "0086"});
        old.execSQL("INSERT INTO ext1_table_3 (d1, d5, d9, d12) VALUES (?, ?, ?, ?)", new Object[] {number, password, 2, "0086"});
        // Closed before launch so the app can open the database itself and delete its file.
        old.close();

        host.launch();
        host.waitFor(MainFragmentActivity.class, 10000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The account is saved and the old database file is gone; polled because both
                // happen after the main screen shows.
                return number.equals(prefs.getString("username")) && !app.getDatabasePath("public").exists();
            }
        }, 15000));
        assertEquals(password, prefs.getString("password"));
        assertFalse(prefs.getString("token").isEmpty());
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The account must also become the last login user in the app's default database.
                return number.equals(new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), app).getLastLoginUser().getLoginUserName());
            }
        }, 5000));
    }

    /** A request refused with HTTP 489 (the session expired) logs in again and is sent once more. */
    @Test
    public void expiredSessionLogsInAgainAndResends() {
        String number = Accounts.newNumber();
        String password = UserSteps.registeredElsewhere("0086", number);
        Accounts.logIn(host, number, password);
        host.click(R.id.tab_more).click(R.id.common_setting_layout);
        host.waitFor(CommonSettingActivity.class, 5000);
        host.click(R.id.rl_user_update_pass_layout);
        View_User_UpdatePass screen = host.waitFor(View_User_UpdatePass.class, 5000);

        // A spoiled token makes the next request be refused as an expired session.
        prefs.putString("token", "expired");
        ((EditText) screen.findViewById(R.id.oldPwdEditText)).setText(password);
        ((EditText) screen.findViewById(R.id.newPwdEditText)).setText("renewed1");
        host.click(R.id.commitButton);
        // Success here means the request went through again after the new login.
        UserSteps.toast(host, "修改成功");
        assertEquals("renewed1", prefs.getString("password"));
        // The new login replaced the spoiled token with a fresh one.
        assertNotEquals("expired", prefs.getString("token"));
        assertFalse(prefs.getString("token").isEmpty());
    }
}
