package com.dorrerel.superphone.common.app;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.account.PublicDatabaseHelper;
import com.dorrerel.superphone.common.account.UserDatabaseHelper;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.push.SecretaryNotifier;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.KeySoundManager;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.activity.ContactPopActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectContactActivity;
import com.dorrerel.superphone.contacts.view.activity.SelectContactForGroupActivity;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.view.GroupChattingActivity;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.PaySuccessActivity;
import com.milenex.audio.SipManager;
import com.milenex.engine.CallEngine;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as each test starts it: Robolectric creates this class in place of the manifest's
 * application when the tests have one named Test + its name in its package. A phone starts the app
 * in a new process; here the JVM, and so the app's static state, stays from test to test, while each
 * test gets a new Application, preferences and databases. Before the app's own onCreate, the state
 * the app keeps in static fields is put back as a new process has it, through the app's own fields
 * and methods: the SIP engine ends any call and forgets its login as the app's logout does (so the
 * new start registers again), and the singletons bound to the last test's Application, user and
 * databases are dropped, to be made again from this one. When a test ends, the process would
 * die with its threads: the app's threads still at work are let finish first, so that what they
 * post to the main thread or write to the app's settings goes with this test and not into the
 * next test's set-up.
 */
public class TestSuperphoneApplication extends SuperphoneApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        freshProcess();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        waitForAppThreads();
    }

    /**
     * Lets the app's threads still at work (its start's, a test's) finish, for at most about 30 s
     * of real time (the app's clock doesn't move here).
     */
    public static void waitForAppThreads() {
        for (int waited = 0; waited < 1500 && appThreadAtWork(); waited++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Whether one of the app's threads (the test's thread group) is at work: running or waiting
     * for a lock, not idle in a looper, a queue or a sleep.
     */
    private static boolean appThreadAtWork() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getThreadGroup() == Thread.currentThread().getThreadGroup()
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private void freshProcess() {
        if (pjsua != null) {
            if (pjsua.isInCall()) {
                SipManager.getInstance().hangUp();
            }
            SipManager.getInstance().logout();
            SipManager.getInstance().deleteUserQuietly();
        }
        CallEngine groupCalls = (CallEngine) get(CallEngine.class, "instance");
        if (groupCalls != null) {
            try {
                groupCalls.release();
            } catch (IllegalArgumentException e) {
                // its receiver went with the last test's Application
            }
        }
        SipManager.stopCountdown();
        SipManager.getInstance().clearServers();
        set(SipManager.class, "instance", null);
        SipManager.loginState = -1;
        SipManager.connecting = false;
        SipManager.ready = false;
        SipManager.currentServer = null;
        pjsua = null;
        initialized = false;
        appContext = this;

        set(DatabaseManager.class, "instance", null);
        set(PublicDatabaseHelper.class, "instance", null);
        set(UserDatabaseHelper.class, "instances", new HashMap<String, UserDatabaseHelper>());
        set(UserSession.class, "preferences", new PrefsStore(this));
        set(UserSession.class, "oneTouchDao", new UserStore(this));
        set(T9MappingManager.class, "instance", null);
        set(ContactObserverManager.class, "instance", null);
        ContactObserverManager.registered = false;
        set(SecretaryNotifier.class, "instance", null);
        set(GroupManager.class, "instance", null);
        set(CallEngine.class, "instance", null);
        KeySoundManager.soundRepository = new ResourceDao(DatabaseManager.getInstance().getDefaultDatabase(), this);
        DateUtil.elapsedSeconds = 0;
        PaySuccessActivity.resultCode = 0;
        MainFragmentActivity.instance = null;
        GroupChattingActivity.instance = null;
        ContactPopActivity.instance = null;
        SelectContactActivity.instance = null;
        SelectContactForGroupActivity.instance = null;

        AppState.contacts = new CopyOnWriteArrayList<ContactInfo>();
        AppState.contactsBuffer = new ArrayList<ContactInfo>();
        AppState.isLoadingContacts = false;
        AppState.isContactsReady = false;
        AppState.isSyncing = false;
        AppState.friends = new CopyOnWriteArrayList<DorrerelFriend>();
        AppState.isFriendsLoaded = false;
        AppState.isRecordsLoaded = false;
        AppState.isNetworkReady = false;
        AppState.searchText = "";
        AppState.callRecords = new ArrayList<PtopCallRecordsInfo>();
        AppState.callRecordsBuffer = new ArrayList<PtopCallRecordsInfo>();
        AppState.isFirstRun = true;
        AppState.unreadCount = 0;
        AppState.isLoggedIn = false;
        AppState.maxGroupMembers = 10;
        AppState.badgeCounts = new HashMap<String, Integer>();
        AppState.isNotifyEnabled = true;
    }

    private static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
