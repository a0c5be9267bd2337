package com.dorrerel.superphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.dial.view.activity.CallingClientActivity;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.dorrerel.superphone.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Callable;

/**
 * The in-call strip and the calling notification while the in-call screen is
 * away, and the profile and privilege refresh the main screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallStripTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * During a call the user folds the in-call screen away: the strip shows the call's time; with
     * the app in the background the calling notification names the callee instead; tapping it
     * brings the in-call screen back and clears it; tapping the strip does the same.
     */
    @Test
    public void foldedCallShowsStripThenNotificationAndComesBack() {
        Accounts.register(host);
        Accounts.waitRegistered(host);
        String callee = CallSteps.newCallee();
        CallSteps.dial(host, callee);
        host.waitFor(CallingClientActivity.class, 10000);
        final VHuaCallingService service = host.service(VHuaCallingService.class);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLastStateCode() == 9;
            }
        }, 10000));

        ShadowSettings.setCanDrawOverlays(true);
        host.click(R.id.collapseButton);
        host.waitFor(MainFragmentActivity.class, 5000);
        service.onUnbind(new Intent(SuperphoneApplication.getAppContext(), VHuaCallingService.class));
        assertTrue(stripShown(service));
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.tipTextView.getText().toString().matches(".*\\d+:\\d+.*");
            }
        }, 3000));

        host.home();
        NotificationManager nm = (NotificationManager) SuperphoneApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification calling = shadowOf(nm).getNotification(2015);
        assertNotNull(calling);
        assertTrue(String.valueOf(calling.extras.getCharSequence(Notification.EXTRA_TITLE)),
                String.valueOf(calling.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(callee));
        assertFalse(stripShown(service));

        try {
            calling.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        host.waitFor(CallingClientActivity.class, 5000);
        final NotificationManager notifications = nm;
        assertTrue("the in-call notice goes with the call screen back", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(2015) == null;
            }
        }, 10000));

        host.back();
        host.waitFor(MainFragmentActivity.class, 5000);
        service.onUnbind(new Intent(SuperphoneApplication.getAppContext(), VHuaCallingService.class));
        service.tipTextView.getRootView().performClick();
        host.waitFor(CallingClientActivity.class, 5000);
        assertEquals(9, service.getLastStateCode());
        host.click(R.id.hangupButton);
        host.waitFor(MainFragmentActivity.class, 5000);
    }

    /** Whether the in-call strip is in the window manager. */
    private static boolean stripShown(VHuaCallingService service) {
        return service.tipTextView.getRootView().getParent() != null;
    }

    /**
     * The main screen refreshes the user's profile (user/get_userinfo.php, kept in the profile
     * store) and, as none is kept yet, the privileges (payment/my_privilege.php): a user who paid
     * nothing is no member.
     */
    @Test
    public void mainScreenRefreshesProfileAndPrivilege() {
        final String phone = Accounts.register(host);
        final String userId = UserSession.getUserId();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.requests("user/get_userinfo.php?userid=" + userId) > 0
                        && new UserStore(SuperphoneApplication.getAppContext()).findUserInfo(phone) != null
                        && new PrefsStore(SuperphoneApplication.getAppContext()).getString(userId + "MemberPrivilege").length() > 0;
            }
        }, 15000));
        assertEquals("0", new MemberPrivilegeStore(SuperphoneApplication.getAppContext()).loadPrivilege(userId).getVip());
    }
}
