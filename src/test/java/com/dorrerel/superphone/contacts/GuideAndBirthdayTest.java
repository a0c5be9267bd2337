/*
 * Two independent tests. The first checks that the contacts guide overlay shows on the first visit
 * to the tab only, and that a preference flag records this. The second feeds a birthday message to
 * the SIP engine's pager callback, waits for the notification it posts, fires that notification's
 * intent, and closes the greeting screen it opens.
 */
package com.dorrerel.superphone.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.contacts.PhoneRunner.PhoneBook;
import com.dorrerel.superphone.contacts.view.activity.MyBirthdayNotifyActivity;
import com.dorrerel.superphone.testing.Accounts;
import com.dorrerel.superphone.testing.AppHost;
import com.milenex.audio.SipManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 9: the contacts guide on the first visit of the tab, and the birthday greeting. */
@RunWith(PhoneRunner.class)
public class GuideAndBirthdayTest {
    private final AppHost host = new AppHost();

    @Test
    @PhoneBook({ "张三 13700000001" })
    public void guideOnTheFirstVisitOnly() {
        // Registers a new number, so the tab is visited for the first time.
        Accounts.register(host);
        host.click(R.id.tab_contact);
        // The guide belongs to the main screen, so the same view is checked again after switching
        // tabs.
        final View guide = host.top().findViewById(R.id.ll_contact_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // icon, line, then the tip text; once it shows, a touch anywhere closes the guide
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tip text appears last, after the icon and line, so the touch must wait for
                // it.
                return guide.findViewById(R.id.iv_text_content).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Checked without a pump: handling the down event itself hides the guide.
        assertEquals(View.GONE, guide.getVisibility());
        // Leaving and returning to the tab must not show the guide again.
        host.click(R.id.tab_dial).click(R.id.tab_contact);
        assertEquals(View.GONE, guide.getVisibility());
        // Read with a default of true, so false means the app stored the flag, not that it was
        // missing.
        assertFalse(new PrefsStore(RuntimeEnvironment.getApplication()).getBooleanOrDefault("contact_animation_flag2", true));
    }

    @Test
    public void birthdayGreetingFromTheNotification() throws Exception {
        Accounts.register(host);
        // the server's birthday message comes in through the SIP engine
        JSONObject push = new JSONObject();
        push.put("errno", 0);
        // A nanoTime suffix gives the message a different id on each run.
        push.put("MsgID", "birthday" + System.nanoTime());
        push.put("cmd", "happy_birthday");
        push.put("content", "祝你生日快乐！");
        // The notification is later found by its ticker text, which must equal this title.
        push.put("data", new JSONObject().put("title", "生日快乐"));
        // The body is the JSON as UTF-8, Base64-encoded on one line (NO_WRAP), passed as a page
        // from the given SIP address.
        SipManager.getInstance().getPjsua().onPager("sip:8000", "sip:me",
                Base64.encodeToString(push.toString().getBytes("UTF-8"), Base64.NO_WRAP), "");
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 10 seconds, since the notification is posted after the pager callback is
        // handled.
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return birthday(shadowOf(notifications).getAllNotifications()) != null;
            }
        }, 10000));
        // a tap on it opens the greeting, with its music; a tap on the greeting closes it
        birthday(shadowOf(notifications).getAllNotifications()).contentIntent.send();
        MyBirthdayNotifyActivity greeting = host.waitFor(MyBirthdayNotifyActivity.class, 5000);
        assertTrue(host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked on the top screen until the greeting's text image shows.
                return host.top().findViewById(R.id.textImage).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        ((ViewGroup) greeting.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the greeting's content root closes it and returns to the main screen.
        host.waitFor(MainFragmentActivity.class, 5000);
    }

    private static Notification birthday(List<Notification> posted) {
        for (Notification n : posted) {
            // String.valueOf turns a null ticker into the text "null", so a notification without a
            // ticker never matches and never throws.
            if ("生日快乐".equals(String.valueOf(n.tickerText))) {
                return n;
            }
        }
        // Returns null when no posted notification matches, which the poll above treats as not yet
        // posted.
        return null;
    }
}
