package com.dorrerel.superphone.common.crop;

/**
 * Told of the lifecycle of the crop BaseActivity it was added to.
 */
public interface LifecycleListener {

    void onActivityCreated(BaseActivity activity);

    void onActivityDestroyed(BaseActivity activity);

    void onActivityStarted(BaseActivity activity);

    void onActivityStopped(BaseActivity activity);
}
