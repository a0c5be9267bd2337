package com.dorrerel.superphone.user.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.service.InCallFloatWindowService;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/**
 * Is a number an app user who is online (UserApi.queryOnline, user/checkmobile.php)?
 * The float window shown during a phone call on Wi-Fi asks it (InCallFloatWindowService; nothing in
 * the app starts that service, so the test starts it as the system would for a call).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLookupTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Calling an online user shows the float window; calling a number no user has stops the service. */
    @Test
    public void floatWindowShowsForAnOnlineUserOnly() {
        Accounts.register(host);
        String friend = Accounts.newNumber();
        UserSteps.registeredElsewhere("0086", friend);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        app.startService(new Intent(app, InCallFloatWindowService.class).putExtra("phone_num", friend));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return floatWindowShown();
            }
        }, 10000));
        final InCallFloatWindowService service = host.service(InCallFloatWindowService.class);
        assertFalse(shadowOf(service).isStoppedBySelf());

        app.startService(new Intent(app, InCallFloatWindowService.class).putExtra("phone_num", Accounts.newNumber()));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf() && !floatWindowShown();
            }
        }, 10000));
    }

    private boolean floatWindowShown() {
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.callByVhuaTipCloseBtn) != null) {
                return true;
            }
        }
        return false;
    }
}
