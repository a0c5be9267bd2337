package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.AppUpdateTest;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Job 1, the free trial: the server's operators offer it (experience_vip "1", as the app reads it
 * from gkconfig.php at its start, so set before the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTrialTest {
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void serverOffersTheTrial() throws Exception {
        AppUpdateTest.setConfig("experience_vip", "1");
    }

    @AfterClass
    public static void serverStopsTheTrial() throws Exception {
        AppUpdateTest.setConfig("experience_vip", "0");
    }

    /**
     * A new user's button below the privileges asks for the trial; the server grants a month, which
     * the app keeps, and the dialog's button opens the member center.
     */
    @Test
    public void trialOfferedByServerIsGranted() throws Exception {
        OpenMemberActivity offer = MemberFlow.openOfferPage(host);
        offer.findViewById(R.id.openMemberButton).performClick();
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(MemberFlow.storedPrivilege().getVip());
            }
        }, 20000));
        long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .parse(MemberFlow.storedPrivilege().getExpire_time()).getTime() - System.currentTimeMillis();
        assertEquals("a month's trial", 30, Math.round(left / 86400000.0));
        ShadowDialog.getLatestDialog().findViewById(R.id.iknowButton).performClick();
        host.waitFor(MemberCenterActivity.class, 10000);
    }
}
