package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 3: buying a plan (product_list.php, check_register.php) for one's own number or another's. */
@RunWith(RobolectricTestRunner.class)
public class BuyPlanTest {
    private final AppHost host = new AppHost();

    /**
     * The plans on sale, with the user's own number filled in and the banner of the plans' place
     * (the offer page below keeps its own); a plan leads to paying for it.
     */
    @Test
    public void plansListedAndChosenForOwnNumber() {
        final OpenMemberActivity offer = MemberFlow.openOfferPage(host);
        final SelectCourseActivity plans = MemberFlow.openPlans(host, offer);
        // the banners of the plans' place have come (the pager holds the next one beside the first)
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.withText(plans.getWindow().getDecorView(), "为亲友充值，通话更省钱") != null;
            }
        }, 10000));
        assertNotNull(AppHost.withText(offer.getWindow().getDecorView(), "开通会员，拨打电话享会员资费"));
        List<String> texts = AppHost.texts(plans);
        assertFalse(texts.toString(), texts.contains("开通会员，拨打电话享会员资费"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("开通会员", "资费说明", "为亲友充值，通话更省钱",
                UserSession.getUsername(), "包月套餐 30天", "30元", "30天会员，拨打电话享会员资费",
                "包季套餐 90天", "80元", "包年套餐 365天", "300元")));

        MemberFlow.choosePlan(host, plans, "包季套餐");
        SelectPayWayActivity pay = host.waitFor(SelectPayWayActivity.class, 5000);
        assertEquals("包季套餐 90天", ((TextView) pay.findViewById(R.id.product_info_name)).getText().toString());
        assertEquals("80元", ((TextView) pay.findViewById(R.id.price_text)).getText().toString());
    }

    /**
     * The number checks before paying: none, too short, and a number no user has (the server's
     * check_register.php says so), which is offered an invitation by SMS instead.
     */
    @Test
    public void numberMustBeAUsersNumber() {
        SelectCourseActivity plans = MemberFlow.openPlans(host, MemberFlow.openOfferPage(host));
        plans.findViewById(R.id.tipTextView).performClick();
        EditText number = (EditText) plans.findViewById(R.id.numberEditText);
        assertEquals("", number.getText().toString());
        MemberFlow.choosePlan(host, plans, "包月套餐");
        assertEquals("请输入充值号码", ShadowToast.getTextOfLatestToast());
        number.setText("1380");
        MemberFlow.choosePlan(host, plans, "包月套餐");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        String stranger = Accounts.newNumber();
        number.setText(stranger);
        MemberFlow.choosePlan(host, plans, "包月套餐");
        Dialog dialog = MemberFlow.dialog(host);
        assertNotNull(AppHost.withText(dialog.getWindow().getDecorView(),
                "号码" + stranger + "还没有注册，邀请对方注册后才能为其购买"));
        dialog.findViewById(R.id.control_customize_dialog_button_ok).performClick();
        host.pump(200);
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + stranger, sms.getDataString());
        assertTrue(host.top() instanceof SelectCourseActivity);
    }
}
