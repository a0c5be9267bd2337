/*
 * Robolectric tests of BlacklistDao on the per-account database that UserDatabaseHelper opens. The
 * first test checks that saving one userId twice updates a single row, and that deleting it
 * returns the count of rows removed. The second test writes a version-12 file by hand without the
 * group table, then checks that the helper still opens it and the blacklist stores an entry.
 */
package com.dorrerel.superphone.friends.blacklist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.account.UserDatabaseHelper;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlacklistDaoTest {

    /**
     * saveOrUpdate is expected to match on userId, so the second save replaces the name 张三 with 李四
     * instead of adding a row; deleteByUserId then reports 1 row and the lookup gives null.
     */
    @Test
    public void blockingTwiceKeepsOneRowAndUnblockRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        BlacklistDao dao = new BlacklistDao(UserDatabaseHelper.getInstance(context, "13800000000").getWritableDatabase(), context);
        BlacklistItem item = new BlacklistItem();
        item.userId = "1001";
        item.name = "张三";
        dao.saveOrUpdate(item);
        item.name = "李四";
        dao.saveOrUpdate(item);

        assertEquals(1, dao.loadAll().size());
        assertEquals("李四", dao.findByUserId("1001").name);
        assertEquals(1, dao.deleteByUserId("1001"));
        assertNull(dao.findByUserId("1001"));
    }

    /** A user database from an older version that no longer has groupInfoDB opens, and its blacklist works. */
    @Test
    public void olderUserDatabaseWithoutGroupTableOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase fails if the databases directory does not exist yet, as in a fresh
        // test environment.
        context.getDatabasePath("13800000001user.db").getParentFile().mkdirs();
        // The file name joins the account number and "user.db", and getInstance below gets the
        // same number, so the helper is expected to open this file rather than make a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("13800000001user.db"), null);
        old.execSQL("CREATE TABLE ptopCallRecords (id INTEGER PRIMARY KEY AUTOINCREMENT, phone VARCHAR)");
        old.execSQL("CREATE TABLE blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId VARCHAR, name VARCHAR, mobile VARCHAR,"
                + " imageurl VARCHAR, imageurl_large VARCHAR, mobile_format1 VARCHAR, mobile_format2 VARCHAR, remark VARCHAR,"
                + " islunar VARCHAR, online VARCHAR, birthday VARCHAR, sign VARCHAR, addtime VARCHAR)");
        // The version is stored in the file before closing it, so the helper finds a database at
        // version 12 with only these two tables.
        old.setVersion(12);
        old.close();

        BlacklistDao dao = new BlacklistDao(UserDatabaseHelper.getInstance(context, "13800000001").getWritableDatabase(), context);
        BlacklistItem item = new BlacklistItem();
        item.userId = "1002";
        item.name = "王五";
        dao.saveOrUpdate(item);
        assertEquals("王五", dao.findByUserId("1002").name);
    }
}
