package com.dorrerel.superphone.contacts;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * Runs a test on a phone that has its contacts provider (PhoneContactsProvider) before the app
 * starts, holding the contacts a test method names with @PhoneBook. Same sandbox as every other test.
 */
public class PhoneRunner extends RobolectricTestRunner {

    /**
     * The phone's contacts when the app starts, one a string: "name number ...", where a word may
     * instead be org=COMPANY, note=NOTE, birthday=yyyy-MM-dd, group=TITLE or photo.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface PhoneBook {
        String[] value();
    }

    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        PhoneBook book = method.getAnnotation(PhoneBook.class);
        sandbox.bootstrappedClass(PhoneContactsProvider.class).getMethod("install", String[].class)
                .invoke(null, (Object) (book == null ? new String[0] : book.value()));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
