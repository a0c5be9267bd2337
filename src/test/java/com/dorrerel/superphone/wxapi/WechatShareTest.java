package com.dorrerel.superphone.wxapi;

import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.view.PromotionDorreRelActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 7 of issue 6: WeChat's answer to a share (WXEntryActivity), through the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {
    private final AppHost host = new AppHost();

    /** 更多 > 推荐给好友 > 微信: WeChat answers "sent"; the app reports the share (share_2/setsharelog.php) and notes it. */
    @Test
    public void aSentShareIsReported() {
        final String number = Accounts.register(host);
        host.click(R.id.tab_more).click(R.id.recommend_layout);
        host.waitFor(PromotionDorreRelActivity.class, 5000);
        host.click(R.id.ll_more_share_weixin);
        final PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        assertTrue(host.shown.toString(), host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getBoolean(number + "wxshare");
            }
        }, 15000));
    }
}
