/*
 * Checks that the assistant's text appears in the chat, that tapping the picture on its row opens
 * its profile with its name, region, signature and send button, and that the send button returns
 * to the chat.
 */
package com.dorrerel.superphone.chat;

import static org.junit.Assert.assertTrue;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.view.SecretaryDetailActivity;
import com.dorrerel.superphone.chat.view.ViewChatingActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 6: the assistant's profile, opened from its picture beside its message. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryProfileTest {
    private final ChatFlow flow = new ChatFlow();

    @Test
    public void assistantProfileFromItsPicture() throws Exception {
        ViewChatingActivity chat = flow.open();
        flow.incoming("Text", "欢迎使用");
        // Row 0 only exists once the message is on screen, so the click waits for its text.
        flow.waitText(chat, "欢迎使用");
        flow.row(0).findViewById(R.id.chating_item_header).performClick();
        final SecretaryDetailActivity profile = flow.host.waitFor(SecretaryDetailActivity.class, 5000);
        // The profile's texts may come later, so the test polls for them and prints what was shown
        // if they never come.
        assertTrue(AppHost.texts(profile).toString(), flow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.texts(profile).containsAll(Arrays.asList("小秘书资料", "示例助手", "地区", "签名", "发消息"));
            }
        }));
        // "发消息" (send a message) goes back to the chat
        flow.host.click(R.id.btn_send_message);
        flow.host.waitFor(ViewChatingActivity.class, 5000);
    }
}
