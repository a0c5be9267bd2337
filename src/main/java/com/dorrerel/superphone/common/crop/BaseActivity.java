/*
 * Activity that forwards its create, start, stop and destroy callbacks to registered
 * LifecycleListener objects, calling each one in registration order after the matching super
 * method returns.
 */
package com.dorrerel.superphone.common.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity extends Activity {
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void addListener(LifecycleListener listener) {
        // contains uses equals, so a listener already registered is not added again and is never
        // notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered by now hear onActivityCreated; one that a subclass adds in
        // onCreate after calling super.onCreate misses it.
        Iterator<LifecycleListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onActivityCreated(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks must not add or remove listeners, since the ArrayList iterator is fail-fast
        // and would throw ConcurrentModificationException.
        Iterator<LifecycleListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onActivityDestroyed(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Iterator<LifecycleListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onActivityStarted(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Iterator<LifecycleListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            LifecycleListener listener = iterator.next();
            listener.onActivityStopped(this);
        }

    }
}
