/*
 * Tests how the app learns about friends and strangers. The first two tests check that a log-in,
 * or a start with a saved session, keeps friends the server or the database already had and adds
 * phone book matches. Matches get isNew 1 and friends already known get 0. The third checks that a
 * contact page's button adds a newly registered number as a friend without an SMS, and sends an
 * invitation SMS for a number no one registered. The fourth dials an unknown account and checks
 * three things: the callee is stored as a stranger, the call record gets its user id, and
 * OnlineStatusTask answers for registered and unregistered numbers. The DAO helpers open the
 * database named by UserSession.getUsername, so they need a logged-in user.
 */
package com.dorrerel.superphone.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.OnlineStatusTask;
import com.dorrerel.superphone.friends.view.activity.FriendActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.user.dao.UserDao;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 4: friends found from the phone book. At log-in the app's service (DorrerelService,
 * FriendsRefreshTask) fetches the user's friends (contacts/getfriends.php), uploads the phone book
 * (contacts/matchfriends.php) and stores the friends; a contact's page matches that one contact
 * (friends.task.FriendSyncTask); a call looks up the callee (FriendLookupTask, get_userinfo.php)
 * and a number's online state (OnlineStatusTask, user/checkmobile.php).
 */
@RunWith(PhoneRunner.class)
public class FriendSyncTest {
    /**
     * One AppHost per test instance, because JUnit builds a new instance for each test method.
     */
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({"王小明 13610000041"})
    public void logInFetchesServerFriendsAndMatchesThePhoneBook() throws Exception {
        // 王小明's number is in @PhoneBook; 张小红's is not.
        final Accounts.Other wang = Accounts.registerElsewhere("13610000041");
        final Accounts.Other zhang = Accounts.registerElsewhere();
        Accounts.Other me = Accounts.registerElsewhere();
        // The user's account uploads 张小红 from another phone, so the server already lists zhang as
        // a friend before the app logs in.
        FriendSteps.uploadPhoneBook(me, "张小红", zhang.number);

        // Logs in as an existing account instead of registering through the app.
        Accounts.logIn(host, me.number, me.password);
        // Waits up to 20 seconds for both friends to be saved in the user's database.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2;
            }
        }, 20000));
        assertEquals("a friend from the phone book is new", 1, find(stored(), wang.userId).isNew);
        assertEquals("a friend the server had is not", 0, find(stored(), zhang.userId).isNew);
        // The phone book contact matched to an account is marked isV.
        assertTrue(ContactCacheUtils.findContactByPhone(wang.number).isV());

        host.click(R.id.tab_contact);
        // The contacts tab shows its new-friends marker while a new friend exists.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.my_wihua_friendlink_new).getVisibility());
        FriendActivity list = FriendSteps.openFriendList(host);
        List<String> names = new ArrayList<String>();
        // Collects display names in adapter order; the phone book match comes before the friend
        // from the server.
        for (int i = 0; i < FriendListTest.friendCount((ListView) list.findViewById(R.id.list_friend)); i++) {
            names.add(FriendListTest.friendOf((ListView) list.findViewById(R.id.list_friend), i).getShowName(false));
        }
        assertEquals("[王小明, 张小红]", names.toString());
    }

    @Test
    @PhoneBook({"王小明 13610000044"})
    public void startOfALoggedInUserListsStoredFriendsThenMatchesThePhoneBook() throws Exception {
        final Accounts.Other wang = Accounts.registerElsewhere("13610000044");
        final Accounts.Other zhang = Accounts.registerElsewhere();
        Accounts.Other me = Accounts.registerElsewhere();
        // What the app's last run left: the user logged in, and a friend in the user's database.
        UserInfo user = new UserInfo();
        user.setLoginUserName(me.number);
        user.setUserId(me.userId);
        user.setUserToken(me.token);
        user.setUserPassword(me.password);
        user.setUserCountry("0086");
        user.setLoginTime(String.valueOf(System.currentTimeMillis()));
        LoginApi.saveUserInfo(user);
        new UserDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext()).saveUser(user);
        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
        prefs.putBoolean("isOneAppStart", true);
        prefs.putBoolean("isShowIntroduce", false);
        DorrerelFriend stored = new DorrerelFriend();
        stored.userId = Long.parseLong(zhang.userId);
        stored.username = zhang.number;
        stored.nickname = "张小红";
        new FriendDao(DatabaseManager.getInstance().getDatabase(me.number), SuperphoneApplication.getAppContext()).saveOrUpdate(stored);

        // Launching, rather than logging in, must reach the main screen from the saved session
        // alone.
        host.launch();
        host.waitFor(MainFragmentActivity.class, 10000);
        // zhang can come only from the database and wang only from the phone book match, so both
        // must appear in memory.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendListHelper.findFriendById(Long.parseLong(zhang.userId)) != null
                        && FriendListHelper.findFriendById(Long.parseLong(wang.userId)) != null;
            }
        }, 20000));
        // The stored friend stays not new and keeps its stored nickname; the phone book match is
        // new.
        assertEquals(0, FriendListHelper.findFriendById(Long.parseLong(zhang.userId)).isNew);
        assertEquals(1, FriendListHelper.findFriendById(Long.parseLong(wang.userId)).isNew);
        assertEquals("张小红", FriendListHelper.findFriendById(Long.parseLong(zhang.userId)).getShowName(false));
    }

    @Test
    @PhoneBook({"李四 13610000042", "赵六 13610000043"})
    public void contactPageMatchesANewUserOrInvitesByText() throws Exception {
        // With no friends passed, startWithFriends only registers the user; its wait succeeds at
        // once.
        FriendSteps.startWithFriends(host);
        // li registers after the log-in sync, so the app does not know it as a friend yet.
        final Accounts.Other li = Accounts.registerElsewhere("13610000042");
        assertNull(FriendListHelper.findFriendById(Long.parseLong(li.userId)));

        FriendSteps.openContact(host, "李四");
        // The button on this contact's page matches only this one contact with the server.
        host.click(R.id.public_look_caontact_invite_join);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(stored(), li.userId) != null;
            }
        }, 15000));
        assertTrue(ContactCacheUtils.findContactByPhone(li.number).isV());
        // A number that belongs to an account is matched, and no invitation SMS is sent.
        assertTrue("no invitation to a user", !FriendSteps.textedTo(host, li.number));

        host.back();
        // 赵六's number was never registered, so the same button sends an invitation SMS instead.
        FriendSteps.openContact(host, "赵六");
        host.click(R.id.public_look_caontact_invite_join);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendSteps.textedTo(host, "13610000043");
            }
        }, 10000));
        // Only 李四's account became a new friend.
        assertEquals(1, FriendListHelper.getNewFriends().size());
    }

    @Test
    public void callLooksUpTheCalleeAndItsOnlineState() throws Exception {
        // This account's number is not in any phone book, so the app knows it only as the callee.
        final Accounts.Other li = Accounts.registerElsewhere();
        FriendSteps.startWithFriends(host);
        Accounts.waitRegistered(host);

        // Indexed by digit: c - '0' turns the character '3' into 3 and selects keys[3]. The number
        // must contain only digits.
        int[] keys = {R.id.control_dial_input_0, R.id.control_dial_input_1, R.id.control_dial_input_2,
                R.id.control_dial_input_3, R.id.control_dial_input_4, R.id.control_dial_input_5,
                R.id.control_dial_input_6, R.id.control_dial_input_7, R.id.control_dial_input_8,
                R.id.control_dial_input_9};
        for (char c : li.number.toCharArray()) {
            host.click(keys[c - '0']);
        }
        host.tap(host.top().findViewById(R.id.dialButton));
        host.waitFor(CallingClientActivity.class, 10000);
        // The callee's lookup stores it among the type 1 entries that strangers() reads.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(strangers(), li.userId) != null;
            }
        }, 10000));
        host.click(R.id.hangupButton);
        // The record counts only once it has an end time, which hanging up gives it.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record(li.number) != null;
            }
        }, 10000));
        assertEquals(li.userId, record(li.number).userid);

        // A registered number's online state includes its user id.
        assertEquals(li.userId, onlineState(li.number).get("userid"));
        // A number no one registered makes the task deliver null.
        assertNull("a number no one registered", onlineState("13610000049"));
    }

    /**
     * Runs OnlineStatusTask with a callback and waits up to 5 seconds. The anonymous callback can
     * only change final holders, so the result goes into a list and the flag into a one-element
     * array. A null result is still added to the list, which lets get(0) return null.
     */
    private Map<String, Object> onlineState(String number) {
        final List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
        final boolean[] done = new boolean[1];
        OnlineStatusTask task = new OnlineStatusTask();
        task.setCallback(new AsyncTaskBase<Void, Map<String, Object>>() {
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                answer.add(result);
                done[0] = true;
            }
        });
        task.executeTask(number);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }, 5000));
        return answer.get(0);
    }

    /**
     * Opens the FriendDao on the database of the user who is logged in now.
     */
    private static FriendDao dao() {
        return new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext());
    }

    static List<DorrerelFriend> stored() {
        return dao().listAll();
    }

    /**
     * Only entries of type 1, where the callee of an unknown number is expected to land.
     */
    static List<DorrerelFriend> strangers() {
        return dao().listByType(1);
    }

    /**
     * Compares as strings because userId is numeric here but a string in Accounts. Returns the
     * first match, or null when there is none.
     */
    static DorrerelFriend find(List<DorrerelFriend> friends, String userId) {
        for (DorrerelFriend f : friends) {
            if (String.valueOf(f.userId).equals(userId)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the first voip record for this number that has an end time, or null.
     */
    private static PtopCallRecordsInfo record(String phone) {
        CallRecordDao dao = new CallRecordDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()),
                SuperphoneApplication.getAppContext());
        for (PtopCallRecordsInfo r : dao.queryRecords("voip")) {
            if (phone.equals(r.phone) && r.endtime != null) {
                return r;
            }
        }
        return null;
    }
}
