package com.dorrerel.superphone.friends.blacklist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorrerel.superphone.common.account.UserDatabaseHelper;
import com.dorrerel.superphone.friends.entity.BlacklistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlacklistDaoTest {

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
}
