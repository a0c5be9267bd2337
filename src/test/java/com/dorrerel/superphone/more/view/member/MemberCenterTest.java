/*
 * Checks the member center after MemberFlow pays for a plan, and the expiry text that a single
 * privilege row shows. The first test reads all texts, then collects the contentText of each
 * PriviligeLayout in view order with a recursive walk. It then climbs from a label to its row to
 * open the detail page. The second test binds Privilege objects straight to a new PriviligeLayout,
 * with no screen involved, for an empty date, a date two days ahead, one two days past, and today.
 */
package com.dorrerel.superphone.more.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.layout.PriviligeLayout;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Job 2: the member center, filled from the server's my_privilege.php and ad_top_banner.php. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
    private final AppHost host = new AppHost();

    /**
     * After a payment the stand-in answered paid (the server confirmed nothing), the member center
     * shows what the server says: no membership (open, not renew), no balance, no coupon, no
     * privilege bought, and the banner of its place; a privilege row opens its detail page.
     */
    @Test
    public void showsTheServersMembershipAndOpensPrivileges() {
        MemberCenterActivity center = MemberFlow.openMemberCenter(host);
        List<String> texts = AppHost.texts(center);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的账户", "消费明细",
                "开通特权，按键音与键盘皮肤随意用", "账号：", UserSession.getUsername(), "账户余额：", "0元",
                "优惠券：", "0张", "开通会员", "按键音：", "键盘皮肤：", "按键音特权", "键盘皮肤特权")));
        // Exactly two rows, both unpurchased, in layout order; collect finds them by type, not by
        // id.
        assertEquals(Arrays.asList(" 未购买", " 未购买"), contents(center.getWindow().getDecorView()));
        // The stored membership still says vip 0, even though the payment was answered as done.
        assertEquals("the server still says no member", "0", MemberFlow.storedPrivilege().getVip());

        View row = AppHost.withText(center.getWindow().getDecorView(), "键盘皮肤：");
        // Climbs from the label until its parent is a PriviligeLayout, so the click goes to that
        // layout's direct child, which opens the detail page.
        while (!(row.getParent() instanceof PriviligeLayout)) {
            row = (View) row.getParent();
        }
        row.performClick();
        VipDetailActivity detail = host.waitFor(VipDetailActivity.class, 5000);
        assertEquals("键盘皮肤特权", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
    }

    /** A privilege row: never bought, bought and running, bought and past its expiry day. */
    @Test
    public void privilegeRowShowsItsExpiry() {
        // Locale.ROOT keeps the formatted dates independent of the JVM's default locale.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, used to step two days either
        // side of now.
        long dayMillis = 24L * 60 * 60 * 1000;
        // An empty expiry is the never-bought case.
        assertEquals(" 未购买", bind(""));
        String later = day.format(new Date(System.currentTimeMillis() + 2 * dayMillis));
        // A future day is shown as the date itself after a leading space, e.g. now plus two days
        // formatted as yyyy-MM-dd.
        assertEquals(" " + later, bind(later));
        assertEquals(" 已过期", bind(day.format(new Date(System.currentTimeMillis() - 2 * dayMillis))));
        // Today's date already counts as expired, the same as a day in the past.
        assertEquals("from the start of its expiry day", " 已过期", bind(day.format(new Date())));
    }

    /**
     * Builds a fresh layout on each call from the application context, so the cases share no
     * state, and returns only the contentText.
     */
    private static String bind(String expTime) {
        Privilege privilege = new Privilege();
        privilege.setPrivilege_name("按键音");
        privilege.setExp_time(expTime);
        PriviligeLayout layout = new PriviligeLayout(RuntimeEnvironment.getApplication());
        layout.bindPrivilege(privilege);
        return ((TextView) layout.findViewById(R.id.contentText)).getText().toString();
    }

    private static List<String> contents(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    /**
     * Depth-first walk: a PriviligeLayout adds its text and is not descended into, while any other
     * ViewGroup passes each child on in order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof PriviligeLayout) {
            out.add(((TextView) v.findViewById(R.id.contentText)).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
