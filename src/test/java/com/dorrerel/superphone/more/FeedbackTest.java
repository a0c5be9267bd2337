/*
 * Sends feedback from the more tab. Tapping the right button with the text empty must show a toast
 * and keep the screen. With contact and description filled, it must return to the main screen and
 * show the thanks toast. The text must then appear in the server's feedback.txt, under the
 * directory named by the superphone.server.data property.
 */
package com.dorrerel.superphone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.more.view.FeedbackActivity;
import com.dorrerel.superphone.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 4: feedback reaches the server; an empty text is refused on the phone. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final AppHost host = new AppHost();

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        MoreFlow.openMoreTab(host);
        host.click(R.id.user_fankui_layout);
        FeedbackActivity feedback = host.waitFor(FeedbackActivity.class, 5000);
        host.click(R.id.rightButton);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == feedback);

        // nanoTime makes the text unique per run, so an entry left in feedback.txt by an earlier
        // run can't satisfy the final check.
        String text = "拨号盘按键音太小了 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 12345");
        ((EditText) feedback.findViewById(R.id.et_description)).setText(text);
        host.click(R.id.rightButton);
        host.waitFor(MainFragmentActivity.class, 10000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The data file is read whole as UTF-8 and becomes the failure message, so a miss shows
        // what the server stored.
        String table = new String(Files.readAllBytes(new File(System.getProperty("superphone.server.data"),
                "feedback.txt").toPath()), StandardCharsets.UTF_8);
        // The expected text fixes the field order, contact before content, as the server writes
        // it.
        assertTrue(table, table.contains("contact=qq 12345&content=" + text));
    }
}
