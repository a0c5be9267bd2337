package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.FeedbackActivity;
import com.dorrerel.superphone.more.view.PersonalInfoActivity;
import com.dorrerel.superphone.more.view.PromotionDorreRelActivity;
import com.dorrerel.superphone.more.view.member.OpenMemberActivity;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 1: the "more" tab shows the user's header, no VIP badge for a free user, and opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private final AppHost host = new AppHost();

    @Test
    public void showsTheUserAndOpensEachEntry() {
        String phone = MoreFlow.openMoreTab(host);
        final Activity main = host.top();
        assertEquals("账号：" + phone, text(main, R.id.tv_account));
        assertTrue("the header shows the stored profile", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未设置".equals(text(main, R.id.tv_nicename));
            }
        }, 10000));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.vip_logs_box)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_recommend_new).getVisibility());

        // 会员中心 opens the offer for a free user once the membership the main screen asks for
        // (my_privilege.php) is stored: until then the app holds one with an empty vip.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(new MemberPrivilegeStore(main).loadPrivilege(UserSession.getUserId()).getVip());
            }
        }, 10000));
        host.click(R.id.memberCenterBar);
        host.waitFor(OpenMemberActivity.class, 5000);
        back();
        host.click(R.id.rl_setting_personal_info);
        host.waitFor(PersonalInfoActivity.class, 5000);
        back();
        host.click(R.id.recommend_layout);
        host.waitFor(PromotionDorreRelActivity.class, 5000);
        back();
        assertEquals(View.GONE, main.findViewById(R.id.img_recommend_new).getVisibility());
        host.click(R.id.user_fankui_layout);
        host.waitFor(FeedbackActivity.class, 5000);
        back();
        MoreFlow.openSettings(host);
    }

    /** Leaves the screen on top, back to the main screen. */
    private void back() {
        host.top().finish();
        host.waitFor(MainFragmentActivity.class, 5000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
