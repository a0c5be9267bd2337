package com.dorrerel.superphone.friends;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.account.PublicDatabaseHelper;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.PhoneRunner;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.share.UserSession;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * PhoneRunner (the phone's contacts before the app starts, @PhoneBook), on an app whose database
 * handles and stored user are those of a new process: DatabaseManager and PublicDatabaseHelper keep
 * the first database they open for the life of the JVM, so without this a test's app would start
 * on an earlier test's public database, logged in as its user, and sync that user's friends with
 * this test's phone book. UserSession reads the preferences of the app it first saw.
 */
public class FriendsRunner extends PhoneRunner {

    public FriendsRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        clear(sandbox.bootstrappedClass(DatabaseManager.class), "instance", null);
        clear(sandbox.bootstrappedClass(PublicDatabaseHelper.class), "instance", null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class<?> app = sandbox.bootstrappedClass(SuperphoneApplication.class);
        Object context = app.getMethod("getAppContext").invoke(null);
        Class<?> contextType = sandbox.bootstrappedClass(android.content.Context.class);
        Class<?> session = sandbox.bootstrappedClass(UserSession.class);
        clear(session, "preferences", sandbox.bootstrappedClass(PrefsStore.class).getConstructor(contextType).newInstance(context));
        clear(session, "oneTouchDao", sandbox.bootstrappedClass(UserStore.class).getConstructor(contextType).newInstance(context));
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
