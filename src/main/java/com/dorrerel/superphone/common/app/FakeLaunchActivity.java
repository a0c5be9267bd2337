/*
 * Opens the main screen with no user data, then finishes at once with no transition, so it only
 * forwards the launch.
 */
package com.dorrerel.superphone.common.app;

import android.os.Bundle;

import com.dorrerel.superphone.common.base.BaseActivity;

public class FakeLaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentLauncher.openMainWithUser(this, null, null);
        finish();
        overridePendingTransition(0, 0);
    }

}
