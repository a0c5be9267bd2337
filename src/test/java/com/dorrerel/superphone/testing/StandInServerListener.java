package com.dorrerel.superphone.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of the JVM (surefire's listener), so that the
 * app's hosts, fixed once its classes load, point at it in every test.
 */
public class StandInServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
