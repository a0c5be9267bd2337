/*
 * Drives the app from the more tab into the promotion screen, taps the WeChat share and then the
 * QQ share, and polls for evidence of each. Every check runs through host.until with a 10-second
 * limit, so the assertions wait for asynchronous work instead of reading state once. The WeChat
 * check needs a log line under the WXAPI tag carrying the share link, plus a per-phone wxshare
 * flag in PrefsStore. A second poll reads sharelog.txt in the directory named by the
 * superphone.server.data system property.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.PromotionDorreRelActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Job 7: sharing the app to WeChat with the server's share text; the share is recorded. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Test
    public void appIsSharedToWeChatAndQq() throws Exception {
        final String phone = MoreFlow.openMoreTab(host);
        host.click(R.id.recommend_layout);
        host.waitFor(PromotionDorreRelActivity.class, 5000);
        // The same link is matched for both WeChat and QQ, and it embeds the user id as
        // UserSession reports it at this point.
        final String link = "weixinshare.html?t=1&u=" + UserSession.getUserId();

        host.click(R.id.ll_more_share_weixin);
        assertTrue("the share reaches WeChat", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold in the same poll; the flag key is the phone number
                // with wxshare appended, e.g. 13800000000 gives 13800000000wxshare.
                return logged("WXAPI", link) && new PrefsStore(RuntimeEnvironment.getApplication()).getBoolean(phone + "wxshare");
            }
        }, 10000));
        assertTrue("the share is recorded", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File log = new File(System.getProperty("superphone.server.data"), "sharelog.txt");
                // isFile is checked first so a file not yet written yields false and a retry, not
                // an exception. The trailing & stops a user id from matching a longer id that
                // starts with it, e.g. userid=12 inside userid=123.
                return log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                        .contains("userid=" + UserSession.getUserId() + "&");
            }
        }, 10000));

        host.waitFor(PromotionDorreRelActivity.class, 5000);
        host.click(R.id.ll_more_share_qq);
        assertTrue("the share reaches QQ", host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The QQ share is judged only from the Tencent log tag; no preference flag or
                // share log is checked for it.
                return logged("Tencent", link);
            }
        }, 10000));
    }

    /**
     * Returns true on the first log item under the tag whose message contains the text; a tag with
     * no log items yields false.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
