package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.asynctask.FetchJsonTask;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 1: the membership offer a free user gets from the "more" tab, and the free trial. */
@RunWith(RobolectricTestRunner.class)
public class MemberOfferTest {
    private final AppHost host = new AppHost();

    /**
     * A new user (vip "0") gets the privilege list with the banner of its place and a recharge
     * button; the server's settings leave the trial off, so the button leads to the plans and no
     * trial is asked for.
     */
    @Test
    public void freeUserIsOfferedPlansNotTrial() {
        int trialRequests = MemberFlow.serverLog("get_experience_vip.php").size();
        OpenMemberActivity offer = MemberFlow.openOfferPage(host);
        final View root = offer.getWindow().getDecorView();
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.withText(root, "开通会员，拨打电话享会员资费") != null;
            }
        }, 10000);
        List<String> texts = AppHost.texts(offer);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "特权列表", "开通会员，拨打电话享会员资费", "通话优惠", "专属按键音", "会员标识", "充值")));
        assertEquals("0", MemberFlow.storedPrivilege().getVip());
        assertEquals("the server's settings (gkconfig) hold the trial off", "0",
                new PrefsStore(offer).getStringOrDefault("experience_vip", "0"));

        MemberFlow.openPlans(host, offer);
        assertEquals(trialRequests, MemberFlow.serverLog("get_experience_vip.php").size());
    }

    /**
     * The trial request as a trial-eligible user's tap sends it: the server, whose settings hold
     * the trial off, refuses (errno 1); the app grants nothing, says so and offers to buy.
     */
    @Test
    public void trialRefusedByServerGrantsNothing() {
        OpenMemberActivity offer = MemberFlow.openOfferPage(host);
        FetchJsonTask request = new FetchJsonTask();
        request.setCallback(new ExperienceVipTask(offer));
        request.execute();
        Dialog dialog = MemberFlow.dialog(host);
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppHost.withText(root, "无法领取体验会员"));
        assertNotNull(AppHost.withText(root, "您已体验过会员，不能再次领取体验会员"));
        assertEquals("0", MemberFlow.storedPrivilege().getVip());

        TextView buy = (TextView) dialog.findViewById(R.id.control_customize_dialog_button_cancel);
        assertEquals("我要购买", buy.getText().toString());
        buy.performClick();
        host.waitFor(SelectCourseActivity.class, 5000);
    }
}
