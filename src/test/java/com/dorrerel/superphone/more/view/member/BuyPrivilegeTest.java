/*
 * Walks from the member center's banner through the privilege list in OpenVipActivity, a
 * privilege's detail page and its rate page, to the pay screen for that privilege.
 * MemberFlow.openMemberCenter brings a registered user to the center first. The lists and pages
 * fill from network replies, so each stage waits with host.until before reading texts. The result
 * of the list wait is not asserted; the containsAll check after it is what fails if the content
 * never arrives.
 */
package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.WebPagesTest;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 3: buying a privilege (privilege_list.php) from the member center's banner. */
@RunWith(RobolectricTestRunner.class)
public class BuyPrivilegeTest {
    private final AppHost host = new AppHost();

    /**
     * The member center's banner opens the privileges on sale; a privilege shows its items and its
     * rate page, and an item leads to paying for it for the number given.
     */
    @Test
    public void privilegeChosenFromTheListLeadsToPaying() throws Exception {
        MemberCenterActivity center = MemberFlow.openMemberCenter(host);
        // withText returns null when no view shows the text, so a changed banner text fails here
        // with a NullPointerException rather than an assertion.
        AppHost.withText(center.getWindow().getDecorView(), "开通特权，按键音与键盘皮肤随意用").performClick();
        final OpenVipActivity privileges = host.waitFor(OpenVipActivity.class, 5000);
        final ListView list = (ListView) privileges.findViewById(R.id.privilegeList);
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly two list entries and the header text together.
                return list.getAdapter().getCount() == 2
                        && AppHost.withText(privileges.getWindow().getDecorView(), "会员特权，开通即用") != null;
            }
        }, 10000);
        List<String> texts = AppHost.texts(privileges);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("开通特权", "会员特权，开通即用",
                "按键音", "个性按键音", "拨号时使用个性按键音", "键盘皮肤", "个性拨号键盘")));

        // performItemClick needs a row view, so getView with a null convertView builds one for
        // position 1, the second privilege, and 1 is passed as its id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        VipDetailActivity detail = host.waitFor(VipDetailActivity.class, 5000);
        texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("键盘皮肤特权", "键盘皮肤", "开通后可使用全部键盘皮肤",
                UserSession.getUsername(), "30天", "5元", "全部键盘皮肤随意使用", "购买", "资费说明")));
        // the rights button opens the rate page the privilege names
        host.click(R.id.rightButton);
        ViewCostActivity rates = host.waitFor(ViewCostActivity.class, 5000);
        String url = shadowOf((WebView) rates.findViewById(R.id.webView)).getLastLoadedUrl();
        // Unlike the help pages in WebPagesTest, this rate URL carries no user id.
        assertEquals("http://pay.example/payment/rateplan.php", url);
        assertTrue(WebPagesTest.page(url).contains("元/分钟"));
        // The left button returns from the rate page to the detail screen, which the next wait
        // confirms.
        host.click(R.id.leftButton);
        host.waitFor(VipDetailActivity.class, 5000);

        // The purchasable item is looked up on the detail screen kept from before the rate page.
        View item = detail.findViewById(R.id.outBox);
        item.performClick();
        final SelectPayWayActivity pay = host.waitFor(SelectPayWayActivity.class, 5000);
        // product_more_info turning visible marks that the pay screen has its product details, so
        // the texts below are read only after that.
        host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.product_more_info).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        assertEquals("键盘皮肤特权 30天", ((TextView) pay.findViewById(R.id.product_info_name)).getText().toString());
        assertEquals("30天内可使用全部键盘皮肤。", ((TextView) pay.findViewById(R.id.detail_info)).getText().toString());
        // The 5-yuan price of the privilege is shown with the currency sign and two decimals, as
        // 5.00.
        assertEquals("应付：￥5.00", ((TextView) pay.findViewById(R.id.final_price)).getText().toString());
    }
}
