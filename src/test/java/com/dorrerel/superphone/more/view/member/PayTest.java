package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.AppHost;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 4: paying for a plan; the pay stand-ins answer unpaid unless a test sets them. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final AppHost host = new AppHost();

    @After
    public void resetPayStandIns() {
        PayTask.setResultStatusForTest(null);
        WXAPIFactory.setPayErrCodeForTest(null);
    }

    /**
     * The pay screen shows the plan and its price from the server; each pay way commits an order
     * that stays unpaid, and the stand-in's unpaid answer ends in 支付失败 on the same screen. Only
     * with the Alipay stand-in set to answer paid does the success screen show.
     */
    @Test
    public void unpaidAnswersFailAndOnlyPaidShowsSuccess() {
        SelectPayWayActivity pay = MemberFlow.openPayWay(host);
        String phone = UserSession.getUsername();
        List<String> texts = AppHost.texts(pay);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("选择支付方式", "包月套餐 30天", "30元",
                "开通后30天内享受会员资费与会员特权。", "应付：￥30.00", "支付宝支付", "微信支付")));

        MemberFlow.payWith(host, pay, R.string.pay_way_alipay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertSame(pay, host.top());
        MemberFlow.payWith(host, pay, R.string.pay_way_weixin);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertSame("WeChat's answer comes back to the paying screen (onNewIntent)", pay, host.top());
        assertFalse(pay.isFinishing());
        assertEquals(1, MemberFlow.serverLog("(unpaid): user " + UserSession.getUserId() + " buys 1 x 1001 for " + phone
                + ", 30.00 yuan, paymode 1").size());
        assertEquals(1, MemberFlow.serverLog("(unpaid): user " + UserSession.getUserId() + " buys 1 x 1001 for " + phone
                + ", 30.00 yuan, paymode 4").size());

        PayTask.setResultStatusForTest("9000");
        MemberFlow.payWith(host, pay, R.string.pay_way_alipay);
        PaySuccessActivity success = host.waitFor(PaySuccessActivity.class, 5000);
        assertEquals(Arrays.asList("关闭", "支付成功", "充值成功，会员已开通", phone), AppHost.texts(success));
    }
}
