package com.dorrerel.superphone.testing;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The system clock as AppHost plays it (src/test/resources/robolectric.properties names this
 * shadow for every test): it follows real time, which AppHost adds as it runs the app, so a
 * background thread's SystemClock.sleep takes real time, as on a phone. Robolectric's own clock
 * would move forward by the sleep at once and come back, so that a thread sleeping in a loop (a
 * chat screen's face animations, for one) would run every timer of the app early.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealTimeSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
