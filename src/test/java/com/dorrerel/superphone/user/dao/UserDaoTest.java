/*
 * Checks UserDao against the app's default database. Saving a number twice keeps one row,
 * getLastLoginUser follows the newest login time, and updatePassword changes only the named
 * account. Rows are read with raw SQL through dao.rawQuery, so counts and columns are checked
 * apart from the DAO's own readers.
 */
package com.dorrerel.superphone.user.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.user.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved accounts (table myuserdb) that logins write and the splash and services read. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /** One row per number, updated on each login; the last login is the newest; a password change touches one account. */
    @Test
    public void keepsOneRowPerNumberAndKnowsTheLastLogin() {
        UserDao dao = new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // The logins are 2 s and 1 s in the past, so second is the newer and must come back as the
        // last login.
        UserInfo first = user(Accounts.newNumber(), now - 2000);
        UserInfo second = user(Accounts.newNumber(), now - 1000);
        dao.saveUser(first);
        dao.saveUser(second);
        assertEquals(second.getLoginUserName(), dao.getLastLoginUser().getLoginUserName());

        first.setUserToken("token2");
        // Moving first's login time to now makes it newer than second's now-1000, so the last
        // login turns back to first.
        first.setLoginTime(String.valueOf(now));
        dao.saveUser(first);
        UserInfo last = dao.getLastLoginUser();
        assertEquals(first.getLoginUserName(), last.getLoginUserName());
        assertEquals("token2", last.getUserToken());
        // After a second save of the same number there is still one row, so the save updated the
        // number's row instead of adding one.
        assertEquals("1", value(dao, "SELECT COUNT(*) FROM myuserdb WHERE loginUsername = ?", first.getLoginUserName()));

        dao.updatePassword("changed", second.getLoginUserName());
        assertEquals("changed", value(dao, "SELECT userPassword FROM myuserdb WHERE loginUsername = ?", second.getLoginUserName()));
        // The last login is first, whose password stays "pw"; only second's row took "changed".
        assertEquals("pw", dao.getLastLoginUser().getUserPassword());
        // A UserInfo with no number set is expected to be refused.
        assertFalse(dao.saveUser(new UserInfo()));
    }

    private static UserInfo user(String number, long loginTime) {
        UserInfo user = new UserInfo();
        user.setLoginUserName(number);
        user.setUserCountry("0086");
        user.setUserPassword("pw");
        user.setUserToken("token");
        user.setLoginTime(String.valueOf(loginTime));
        return user;
    }

    /**
     * Returns column 0 of the first row of a one-parameter query; the finally block closes the
     * cursor even when the read throws.
     */
    private static String value(UserDao dao, String sql, String number) {
        Cursor cursor = dao.rawQuery(sql, new String[] {number});
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
